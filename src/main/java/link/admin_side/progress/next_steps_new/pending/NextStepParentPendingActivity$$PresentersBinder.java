/*
 * Tells Moxy how to fill NextStepParentPendingActivity's presenter field: one PresenterField with
 * tag "presenter", no presenter id, and type NextStepParentPendingPresenter.
 */
package link.admin_side.progress.next_steps_new.pending;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class NextStepParentPendingActivity$$PresentersBinder extends PresenterBinder<NextStepParentPendingActivity> {
    @Override
    public List<PresenterField<? super NextStepParentPendingActivity>> getPresenterFields() {
        List<PresenterField<? super NextStepParentPendingActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<NextStepParentPendingActivity>("presenter", null, NextStepParentPendingPresenter.class) {
            @Override
            public void bind(NextStepParentPendingActivity target, MvpPresenter presenter) {
                // Assigns the field directly, so that field must stay visible to this package.
                target.presenter = (NextStepParentPendingPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(NextStepParentPendingActivity target) {
                // Delegates to the activity's providePresenter method whenever Moxy needs a new
                // presenter instance.
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
