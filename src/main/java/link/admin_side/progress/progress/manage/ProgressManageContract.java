/*
 * Declares the view calls of the progress manage presenter: saving or removing an achieved date
 * and showing progress each have a success and an error method, and the widget parameters name the
 * fields the view should update.
 */
package link.admin_side.progress.progress.manage;

import android.widget.EditText;
import android.widget.TextView;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** A child's progress in the old progress screens: achieved dates, copied notes, loaded areas. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ProgressManageContract extends BaseContract {
    void onDateAchieveSaved(TextView txtAdmin);

    void onDateAchieveSaveError(String error);

    void onRemovedAchieve(EditText editText, TextView txtDate, TextView txtAdmin);

    void onRemoveAchieveError(String error);

    void onNoteCopied();

    void showProgressSuccess(String result);

    void showProgressError(String error);
}
