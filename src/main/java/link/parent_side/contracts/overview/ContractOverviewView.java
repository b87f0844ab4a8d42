package link.parent_side.contracts.overview;

import link.general.ui.interfaces.BaseContract;
import link.parent_side.contracts.overview.data.ContractsResponse;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** The parent's contracts overview: the children, their rooms and their contracts in one result. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ContractOverviewView extends BaseContract {
    void showResult(ContractsResponse result);
}
