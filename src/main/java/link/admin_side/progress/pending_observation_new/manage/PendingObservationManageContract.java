/*
 * Declares the calls by which the presenter reports each outcome of the manage screen to its view,
 * one method per success or error, with results and errors as strings. Under
 * AddToEndSingleStrategy each method keeps only its latest call for a reattached view.
 */
package link.admin_side.progress.pending_observation_new.manage;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** The pending-observations manage screen, as its presenter drives it. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface PendingObservationManageContract extends BaseContract {
    void onGotUserData(String result);

    void itemsDeleted(String result);

    void showErrorPhotoRemove(String error);

    void showErrorPhotoUpdate(String error);

    void photoDeleted(String result);

    void photoUpdated(String result);

    void showErrorDeleteObservation(String error);

    void showTimeoutException(String error);

    void showObservationError(String error, String initialData);

    void showChanged(String result);
}
