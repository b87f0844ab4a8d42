/*
 * Tells the Moxy framework how to fill the presenter field of EditStepActivity. The list holds one
 * PresenterField, named "presenter" with a null tag and of class AOLSelectPresenter. Its
 * providePresenter method gets the instance from the activity, and its bind method stores that
 * instance in the activity.
 */
package link.admin_side.progress.next_steps_new.view.edit;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.outcomes_new.ui.AOLSelectPresenter;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class EditStepActivity$$PresentersBinder extends PresenterBinder<EditStepActivity> {
    @Override
    public List<PresenterField<? super EditStepActivity>> getPresenterFields() {
        List<PresenterField<? super EditStepActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<EditStepActivity>("presenter", null, AOLSelectPresenter.class) {
            @Override
            public void bind(EditStepActivity target, MvpPresenter presenter) {
                // The cast holds for the AOLSelectPresenter that providePresenter returns. The
                // field is written from this class, so it must not become private.
                target.presenter = (AOLSelectPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(EditStepActivity target) {
                // All creation and setup of the presenter is left to
                // EditStepActivity.providePresenter.
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
