package link.admin_side.contracts.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Gives ContractOverviewPresenter a new ContractOverviewContract$$State (Moxy looks this class up by name). */
public class ContractOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ContractOverviewContract$$State();
    }
}
