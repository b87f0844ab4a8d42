/*
 * Declares the commands the rooms overview presenter sends to its view: a success and an error
 * callback for each of the room list, admin list, room reassignment and room removal.
 * AddToEndSingleStrategy keeps only the latest call of each command and replays it when a view
 * attaches.
 */
package link.admin_side.manage.rooms.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Интерфейс для общения Presenter->View
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface RoomsOverviewContract: BaseContract {

    fun showRoomListResult(result: String?)

    fun showRoomListError(result: String?)

    fun showAdminsResult(result: String?)

    fun showAdminsError(result: String?)

    fun showRoomChangedResult(result: String?)

    fun showRoomChangedError(result: String?)

    fun showRemoveRoomResult(result: String?)

    /**
     * Also carries the id of the room whose removal failed.
     */
    fun showRemoveRoomError(error: String?, removeId: String)
}
