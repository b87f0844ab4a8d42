/*
 * Declares the screen contract its presenter drives: showing and hiding progress, plus paired
 * error and result callbacks for loading, saving, deleting and month selection. The state class in
 * this package implements it to queue and replay calls.
 */
package link.admin_side.progress.next_steps_new.ilp.manage;

import link.general.ui.activity.BottomSheetMonthWeekDialog;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Every method inherits this strategy, so only the latest call of each method is kept for replay.
 */
@StateStrategyType(value = AddToEndSingleStrategy.class)
interface NextStepIlpManage extends MvpView {
    void showProgress();

    void hideProgress();

    void showNSDataError(String message);

    void showNSDataResult(String date);

    void showIlpDataError(String message);

    void showIlpDataResult(String date);

    void showSaveIlpError(String message);

    void showSaveIlpResult(String date);

    void showDeleteNSError(String message);

    void showDeleteNSResult(String date);

    void showIlpMonthError(String message);

    void showIlpMonthResult(String date, String task,
                            BottomSheetMonthWeekDialog monthWeekDialog);
}
