package link.admin_side.manage.diaryhelpers.overview;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** What HelpersOverviewPresenter reports; each result is the server's raw answer. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface HelpersOverviewView extends BaseContract {

    void showRemoveHelperError(String error);

    void showRemoveHelperResult(String result);

    void showHelperListError(String error);

    /** The helpers list (DiaryHelpers). */
    void showHelperListResult(String result);

    void showHelperChangedError(String error);

    void showHelperChangedResult(String result);
}
