/*
 * Tells Moxy how to fill StepYearActivity's presenter field. It declares one PresenterField, named
 * "presenter" with no tag, and assigns the presenter to the activity in bind.
 */
package link.admin_side.progress.nextsteps.ilp.year;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class StepYearActivity$$PresentersBinder extends PresenterBinder<StepYearActivity> {
    @Override
    public List<PresenterField<? super StepYearActivity>> getPresenterFields() {
        List<PresenterField<? super StepYearActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<StepYearActivity>("presenter", null, StepYearActivityPresenter.class) {
            @Override
            public void bind(StepYearActivity target, MvpPresenter presenter) {
                target.presenter = (StepYearActivityPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(StepYearActivity target) {
                // Delegating to the activity's provider means the presenter is built with the HTTP
                // client from NetworkUtils for that activity.
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
