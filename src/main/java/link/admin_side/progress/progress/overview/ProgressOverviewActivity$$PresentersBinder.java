/*
 * Tells Moxy how to give ProgressOverviewActivity its presenter: one field, tagged "presenter", is
 * created through providePresenter when Moxy has none stored and written into the activity by
 * bind.
 */
package link.admin_side.progress.progress.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ProgressOverviewActivity$$PresentersBinder extends PresenterBinder<ProgressOverviewActivity> {
    @Override
    public List<PresenterField<? super ProgressOverviewActivity>> getPresenterFields() {
        List<PresenterField<? super ProgressOverviewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<ProgressOverviewActivity>("presenter", null, ProgressOverviewPresenter.class) {
            @Override
            public void bind(ProgressOverviewActivity target, MvpPresenter presenter) {
                // Assigns the field directly, so presenter in the activity must stay visible to
                // this package.
                target.presenter = (ProgressOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(ProgressOverviewActivity target) {
                return new ProgressOverviewPresenter();
            }
        });
        return presenters;
    }
}
