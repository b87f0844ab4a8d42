/*
 * Tells Moxy how to fill AddEditViewILPActivity's presenter field: one PresenterField with tag
 * "presenter", no presenter id, and type NextStepIlpCreatePresenter.
 */
package link.admin_side.progress.next_steps_new.ilp.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class AddEditViewILPActivity$$PresentersBinder extends PresenterBinder<AddEditViewILPActivity> {
    @Override
    public List<PresenterField<? super AddEditViewILPActivity>> getPresenterFields() {
        List<PresenterField<? super AddEditViewILPActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<AddEditViewILPActivity>("presenter", null, NextStepIlpCreatePresenter.class) {
            @Override
            public void bind(AddEditViewILPActivity target, MvpPresenter presenter) {
                // Assigns the field directly, which works only because the field is not private.
                target.presenter = (NextStepIlpCreatePresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(AddEditViewILPActivity target) {
                // Delegates to the activity's @ProvidePresenter method, so the presenter is built
                // with that activity as its context.
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
