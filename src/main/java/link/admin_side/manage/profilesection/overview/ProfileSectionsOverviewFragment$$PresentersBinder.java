/*
 * Supplies the fragment's presenter to Moxy: it declares one presenter field named "presenter"
 * with a null tag. providePresenter builds a new ProfileSectionsOverviewPresenter each time Moxy
 * asks for one, and bind casts the presenter it gets into the fragment's field.
 */
package link.admin_side.manage.profilesection.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ProfileSectionsOverviewFragment$$PresentersBinder extends PresenterBinder<ProfileSectionsOverviewFragment> {
    @Override
    public List<PresenterField<? super ProfileSectionsOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super ProfileSectionsOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterField<ProfileSectionsOverviewFragment>("presenter", null, ProfileSectionsOverviewPresenter.class) {
            @Override
            public void bind(ProfileSectionsOverviewFragment target, MvpPresenter presenter) {
                // Assigns the field directly, so it must stay non-private and be reachable from
                // this package.
                target.presenter = (ProfileSectionsOverviewPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(ProfileSectionsOverviewFragment target) {
                return new ProfileSectionsOverviewPresenter();
            }
        });
        return presenters;
    }
}
