package link.parent_side.contracts.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/** Each call returns a new ContractOverviewView$$State that records commands for the view. */
public class ContractOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ContractOverviewView$$State();
    }
}
