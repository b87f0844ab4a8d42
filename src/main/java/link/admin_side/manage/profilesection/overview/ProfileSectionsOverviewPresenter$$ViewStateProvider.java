package link.admin_side.manage.profilesection.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new ProfileSectionsOverviewContract$$State that records commands for the view. */
public class ProfileSectionsOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProfileSectionsOverviewContract$$State();
    }
}
