/*
 * Lets Moxy create and inject the fragment's presenter. The one field entry, tagged "presenter",
 * builds a fresh ProgressOverviewPresenter in providePresenter, and bind writes the instance Moxy
 * keeps into the fragment's presenter field.
 */
package link.admin_side.progress.progress.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ProgressOverviewFragment$$PresentersBinder extends PresenterBinder<ProgressOverviewFragment> {
    @Override
    public List<PresenterField<? super ProgressOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super ProgressOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<ProgressOverviewFragment>("presenter", null, ProgressOverviewPresenter.class) {
            @Override
            public void bind(ProgressOverviewFragment target, MvpPresenter presenter) {
                // The target field cannot be private and must be typed as
                // ProgressOverviewPresenter, because this binder assigns it directly from the same
                // package.
                target.presenter = (ProgressOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(ProgressOverviewFragment target) {
                return new ProgressOverviewPresenter();
            }
        });
        return presenters;
    }
}
