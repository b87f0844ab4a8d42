/*
 * Tells Moxy how to create PendingObservationManageActivity's single presenter and put it into the
 * activity. The activity's own providePresenter builds it, and bind assigns it to the "presenter"
 * field.
 */
package link.admin_side.progress.pending_observation_new.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class PendingObservationManageActivity$$PresentersBinder extends PresenterBinder<PendingObservationManageActivity> {
    @Override
    public List<PresenterField<? super PendingObservationManageActivity>> getPresenterFields() {
        List<PresenterField<? super PendingObservationManageActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<PendingObservationManageActivity>("presenter", null, PendingObservationManagePresenter.class) {
            @Override
            public void bind(PendingObservationManageActivity target, MvpPresenter presenter) {
                // This assignment needs the activity's presenter field to be visible from this
                // package, so it cannot be private.
                target.presenter = (PendingObservationManagePresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(PendingObservationManageActivity target) {
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
