/*
 * Connects BottlesOverviewActivity's presenter field to Moxy. The one entry names "presenter" and
 * BottlesOverviewPresenter. bind stores the kept presenter into the activity, and providePresenter
 * builds one with the no-argument constructor.
 */
package link.admin_side.daily.bottles.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of BottlesOverviewActivity (Moxy looks this class up by name). */
public class BottlesOverviewActivity$$PresentersBinder extends PresenterBinder<BottlesOverviewActivity> {

    @Override
    public List<PresenterField<? super BottlesOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super BottlesOverviewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<BottlesOverviewActivity>("presenter", null, BottlesOverviewPresenter.class) {
            @Override
            public void bind(BottlesOverviewActivity target, MvpPresenter presenter) {
                // The cast matches the class declared in the entry above.
                target.presenter = (BottlesOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(BottlesOverviewActivity target) {
                return new BottlesOverviewPresenter();
            }
        });
        return presenters;
    }
}
