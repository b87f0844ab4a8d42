/*
 * Retrofit interface that fetches one predefined room's details. The fixed query string selects
 * the server task, and id is added as a query parameter; a call runs only when executed or
 * enqueued.
 */
package link.admin_side.manage.rooms

import link.admin_side.manage.rooms.data.RoomInfo
import link.general.models.BaseResponse
import link.general.models.BaseRoomResponse
import link.general.models.RoomChildrenInfo

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface RoomsRemoteDataSource {
	@GET("?option=com_sted_mobile&controller=predefined_room&task=get_room_info")
	fun getRoomInfo(@Query("id") id: Long): Call<BaseResponse<BaseRoomResponse<RoomInfo<RoomChildrenInfo>>>>
}
