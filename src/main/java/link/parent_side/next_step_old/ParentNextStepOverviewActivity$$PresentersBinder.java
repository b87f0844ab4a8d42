/*
 * Connects ParentNextStepOverviewActivity to its presenter through one field description.
 * providePresenter is called when the framework needs a new instance, and bind writes the kept
 * instance into the activity's presenter field.
 */
package link.parent_side.next_step_old;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/** Assigns the screen's presenter field and says how to create that presenter. */
public class ParentNextStepOverviewActivity$$PresentersBinder extends PresenterBinder<ParentNextStepOverviewActivity> {
    @Override
    public List<PresenterField<? super ParentNextStepOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super ParentNextStepOverviewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<ParentNextStepOverviewActivity>("presenter", null, ParentNextStepPresenter.class) {
            @Override
            public void bind(ParentNextStepOverviewActivity target, MvpPresenter presenter) {
                target.presenter = (ParentNextStepPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(ParentNextStepOverviewActivity target) {
                // Creation is delegated to the activity, because ParentNextStepPresenter has no
                // no-argument constructor and needs an AsyncHttpClient passed in.
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
