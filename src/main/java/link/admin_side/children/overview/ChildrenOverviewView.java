/*
 * Declares the callbacks of the all-children overview as success/error pairs, one pair for each of
 * the list, profile, rooms, view, access, remove, move and restore requests. Progress and the
 * generic showError come from BaseContract. The interface-level AddToEndSingleStrategy applies to
 * every method here, and that is why the generated state class queues each one with that strategy.
 */
package link.admin_side.children.overview;

import link.admin_side.children.data.Child;
import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/** What ChildrenOverviewPresenter reports to the all-children overview; every body is passed raw. */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ChildrenOverviewView extends BaseContract {

    void showChildListSuccess(String json);

    void showChildListError(String error);

    void showProfileSuccess(String json);

    void showProfileError(String error);

    void showRoomsSuccess(String json);

    void showRoomsError(String error);

    /**
     * Unlike the other results, this one also carries an int and the Child, alongside the raw
     * body.
     */
    void showViewChildSuccess(String json, int type, Child child);

    void showViewChildError(String error);

    void showAccessChildSuccess(String json, boolean isCopy, Child child);

    void showAccessChildError(String error);

    void removeChildSuccess(String json);

    void removeChildError(String error);

    void moveChildSuccess(String json);

    void moveChildError(String error);

    void restoreChildSuccess(String json);

    void restoreChildError(String error);
}
