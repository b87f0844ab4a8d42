/*
 * Sends authenticated POST requests to the server through one shared AsyncHttpClient for four room
 * actions: listing rooms, listing administrators, reassigning a room and deleting a room. Each
 * handler calls showProgress on start and hideProgress on finish. It reads one boolean from the
 * JSON "result" object and passes the raw response text to the matching view command. getRooms
 * also waits on a CountDownLatch before parsing, so another part of the program must count it down
 * before the room list can arrive.
 */
package link.admin_side.manage.rooms.overview

import com.loopj.android.http.AsyncHttpClient

import java.util.concurrent.CountDownLatch

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class RoomsOverviewPresenter(private val asyncHttpClient: AsyncHttpClient):
        MvpPresenter<RoomsOverviewContract>() {

    /**
     * The view gets the raw JSON body rather than the parsed flag. A response with complete=false
     * still goes to showRoomListResult.
     */
    fun getRooms(downLatch: CountDownLatch) {

        val requestParams = TotalApp.getAuthRequestParams()

        val url = TotalApp.getBaseUrl()+ "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m"

        asyncHttpClient.post(url, requestParams, object: BaseResponseHandler<Boolean>(){

            override fun onStart() {
                super.onStart()

                viewState.showProgress()
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("RoomList", "getChildrenList rawJsonData " + rawJsonData)
                // The response is only parsed once the caller releases the latch
                downLatch.await()
                // getJSONObject and getBoolean throw JSONException when "result" or "complete" is
                // missing or has the wrong type. A malformed body therefore throws instead of
                // giving false.
                val result = JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
                return result
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)

                viewState.hideProgress()
                // Falls back to "ERROR" when there is no throwable or it has no message.
                viewState.showRoomListError(throwable?.localizedMessage ?: "ERROR")
            }


            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)

                viewState.showRoomListResult(rawJsonResponse)
                viewState.hideProgress()
            }
        })
    }

    /**
     * Unlike the other requests, this one reads the "success" key, not "complete".
     */
    fun getAdmins() {

        val requestParams = TotalApp.getAuthRequestParams()

        val url = TotalApp.getBaseUrl()+ "/index.php?option=com_sted_mobile&controller=administrators&task=list_administrators"

        asyncHttpClient.post(url, requestParams, object: BaseResponseHandler<Boolean>(){

            override fun onStart() {
                super.onStart()

                viewState.showProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)

                // On failure the progress indicator is hidden, but the view gets no error command.
                viewState.hideProgress()
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("RoomList", "getAdmins rawJsonData " + rawJsonData)
                val result = JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
                return result
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)

                // A null parsed flag counts as false. For example, a response with success=false
                // is sent to showAdminsError with the same raw text.
                if (response ?: false) {
                    viewState.showAdminsResult(rawJsonResponse)
                }
                else {
                    viewState.showAdminsError(rawJsonResponse)
                }
                viewState.hideProgress()
            }
        })
    }

    /**
     * The room named by removeId goes to the server as "rid", and changeId goes as "list".
     */
    fun changeRoom(removeId: String, changeId: String) {

        val requestParams = TotalApp.getAuthRequestParams()
        requestParams.put("rid", removeId)
        requestParams.put("list", changeId)

        val url = TotalApp.getBaseUrl()+ "/index.php?option=com_sted_mobile&task=reassign_save&controller=predefined_room"

        asyncHttpClient.post(url, requestParams, object: BaseResponseHandler<Boolean>(){

            override fun onStart() {
                super.onStart()

                viewState.showProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)

                viewState.hideProgress()
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("RoomList", "changeRoom rawJsonData " + rawJsonData)
                val result = JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
                return result
            }

            // The result is chosen from the "complete" flag. When it is false, the raw body is
            // passed to showRoomChangedError.
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)

                if (response ?: false) {
                    viewState.showRoomChangedResult(rawJsonResponse)
                }
                else {
                    viewState.showRoomChangedError(rawJsonResponse)
                }
                viewState.hideProgress()
            }
        })
    }

    /**
     * The request body is sent as JSON through the streamer instead of form fields, with "id"
     * added next to the auth parameters.
     */
    fun deleteRoomItem(id: String) {

        val requestParams = TotalApp.getAuthRequestParams()
        requestParams.put("id", id)
        requestParams.setContentEncoding("application/json")
        requestParams.setUseJsonStreamer(true)

        val url = TotalApp.getBaseUrl()+ "/index.php?option=com_sted_mobile&controller=predefined_room&task=delRoom"

        asyncHttpClient.post(url, requestParams, object: BaseResponseHandler<Boolean>(){

            override fun onStart() {
                super.onStart()

                viewState.showProgress()
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("RoomList", "deleteRoomItem Response " + rawJsonData)

                val jsonObject = JSONObject(rawJsonData)
                val result = jsonObject.getJSONObject("result").getBoolean("complete")
                return result
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)

                if (response ?: false) {
                    viewState.showRemoveRoomResult(rawJsonResponse)
                }
                else {
                    // The id is passed back so the view can tell which room's removal was
                    // rejected.
                    viewState.showRemoveRoomError(rawJsonResponse, id)
                }
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                // A transport or parse failure uses the general showError from BaseContract, not
                // showRemoveRoomError, and falls back to "ERROR".
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }
        })
    }
}
