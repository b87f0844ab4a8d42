/*
 * Tells Moxy how to fill DailyThisWeekActivity's presenter field. The single PresenterField tagged
 * "presenter" asks the activity itself for a new presenter, and bind stores the instance Moxy
 * supplies.
 */
package link.admin_side.daily.dailychecklist.daily;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Binds the @InjectPresenter field "presenter" of DailyThisWeekActivity (Moxy looks this class up by name). */
public class DailyThisWeekActivity$$PresentersBinder extends PresenterBinder<DailyThisWeekActivity> {

    @Override
    public List<PresenterField<? super DailyThisWeekActivity>> getPresenterFields() {
        List<PresenterField<? super DailyThisWeekActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<DailyThisWeekActivity>("presenter", null, DailyThisWeekPresenter.class) {
            @Override
            public void bind(DailyThisWeekActivity target, MvpPresenter presenter) {
                target.presenter = (DailyThisWeekPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(DailyThisWeekActivity target) {
                // Delegating to the activity lets the presenter be built with the AsyncHttpClient
                // that the activity creates from itself.
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
