/*
 * Tells Moxy that ProfileManageActivity holds one presenter, in its presenter field under the tag
 * "presenter". Moxy gets the presenter from providePresenter and passes it to bind, which assigns
 * it.
 */
package link.admin_side.staff.profile;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ProfileManageActivity$$PresentersBinder extends PresenterBinder<ProfileManageActivity> {
    @Override
    public List<PresenterField<? super ProfileManageActivity>> getPresenterFields() {
        List<PresenterField<? super ProfileManageActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<ProfileManageActivity>("presenter", null, ProfileManagePresenter.class) {
            @Override
            public void bind(ProfileManageActivity target, MvpPresenter presenter) {
                target.presenter = (ProfileManagePresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(ProfileManageActivity target) {
                // Each call builds a new ProfileManagePresenter with no arguments, so the
                // presenter cannot take anything from the activity when it is created.
                return new ProfileManagePresenter();
            }
        });
        return presenters;
    }
}
