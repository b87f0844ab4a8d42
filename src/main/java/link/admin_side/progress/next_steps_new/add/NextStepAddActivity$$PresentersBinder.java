/*
 * Gives Moxy the one presenter field of NextStepAddActivity: an anonymous PresenterField under the
 * tag "presenter". Moxy uses it to create a NextStepAddPresenter and assign it to the activity.
 */
package link.admin_side.progress.next_steps_new.add;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class NextStepAddActivity$$PresentersBinder extends PresenterBinder<NextStepAddActivity> {
    @Override
    public List<PresenterField<? super NextStepAddActivity>> getPresenterFields() {
        List<PresenterField<? super NextStepAddActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<NextStepAddActivity>("presenter", null, NextStepAddPresenter.class) {
            @Override
            public void bind(NextStepAddActivity target, MvpPresenter presenter) {
                // This class assigns the field directly, so the activity's presenter field must be
                // visible within the package.
                target.presenter = (NextStepAddPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(NextStepAddActivity target) {
                return new NextStepAddPresenter();
            }
        });
        return presenters;
    }
}
