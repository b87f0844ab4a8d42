/*
 * Tells Moxy that AdministratorsOverviewFragment holds one presenter, in its adminPresenter field
 * under the tag "adminPresenter". Moxy gets the presenter from providePresenter and passes it to
 * bind, which stores it in that field.
 */
package link.admin_side.staff.administartors.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class AdministratorsOverviewFragment$$PresentersBinder extends PresenterBinder<AdministratorsOverviewFragment> {
    @Override
    public List<PresenterField<? super AdministratorsOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super AdministratorsOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<AdministratorsOverviewFragment>("adminPresenter", null, AdminOverviewPresenter.class) {
            @Override
            public void bind(AdministratorsOverviewFragment target, MvpPresenter presenter) {
                target.adminPresenter = (AdminOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(AdministratorsOverviewFragment target) {
                // The fragment builds its own presenter. The cast in bind throws
                // ClassCastException if the fragment returns anything other than an
                // AdminOverviewPresenter.
                return target.providePresenter();
            }
        });
        return presenters;
    }
}
