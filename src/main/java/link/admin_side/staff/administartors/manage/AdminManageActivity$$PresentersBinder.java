/*
 * Registers AdminManageActivity's single presenter field with Moxy. providePresenter builds a new
 * AdminManagePresenter, and bind stores the presenter Moxy supplies in the activity's
 * package-visible presenter field, which is why that field cannot be private.
 */
package link.admin_side.staff.administartors.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class AdminManageActivity$$PresentersBinder extends PresenterBinder<AdminManageActivity> {
    @Override
    public List<PresenterField<? super AdminManageActivity>> getPresenterFields() {
        // Capacity one, because the activity has a single injected presenter.
        List<PresenterField<? super AdminManageActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<AdminManageActivity>("presenter", null, AdminManagePresenter.class) {
            @Override
            public void bind(AdminManageActivity target, MvpPresenter presenter) {
                target.presenter = (AdminManagePresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(AdminManageActivity target) {
                return new AdminManagePresenter();
            }
        });
        return presenters;
    }
}
