/*
 * Lets Moxy create and assign the presenter of DailyNotesViewActivity. One PresenterField with tag
 * "presenter" makes a new DailyNotesViewPresenter on request, and bind writes the instance Moxy
 * passes into the activity's field.
 */
package link.admin_side.daily.daily_notes.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of DailyNotesViewActivity (Moxy looks this class up by name). */
public class DailyNotesViewActivity$$PresentersBinder extends PresenterBinder<DailyNotesViewActivity> {

    @Override
    public List<PresenterField<? super DailyNotesViewActivity>> getPresenterFields() {
        List<PresenterField<? super DailyNotesViewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<DailyNotesViewActivity>("presenter", null, DailyNotesViewPresenter.class) {
            @Override
            public void bind(DailyNotesViewActivity target, MvpPresenter presenter) {
                // The activity's presenter field must stay reachable from this package and be of
                // type DailyNotesViewPresenter for this assignment.
                target.presenter = (DailyNotesViewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(DailyNotesViewActivity target) {
                return new DailyNotesViewPresenter();
            }
        });
        return presenters;
    }
}
