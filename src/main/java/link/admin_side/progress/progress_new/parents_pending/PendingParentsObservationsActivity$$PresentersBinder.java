/*
 * Lets Moxy create and inject the activity's single presenter. The entry tagged
 * "presenterByParents" gets its instance from the activity's own providePresenter method, and bind
 * assigns it to the activity's presenterByParents field.
 */
package link.admin_side.progress.progress_new.parents_pending;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class PendingParentsObservationsActivity$$PresentersBinder extends PresenterBinder<PendingParentsObservationsActivity> {
    @Override
    public List<PresenterField<? super PendingParentsObservationsActivity>> getPresenterFields() {
        List<PresenterField<? super PendingParentsObservationsActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<PendingParentsObservationsActivity>("presenterByParents", null, PendingParentsObservationsPresenter.class) {
            @Override
            public void bind(PendingParentsObservationsActivity target, MvpPresenter presenter) {
                target.presenterByParents = (PendingParentsObservationsPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(PendingParentsObservationsActivity target) {
                // providePresenter and presenterByParents must both be visible in this package,
                // since the binder reaches them directly.
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
