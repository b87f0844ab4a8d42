/*
 * Sends a room create or update to the server and reports the outcome through the view state.
 * saveRoom gathers the form fields into POST parameters. The response handler turns the reply into
 * one completion flag: progress is shown at the start, then the view gets either the raw reply on
 * success or an error message.
 */
package link.admin_side.manage.rooms.manage

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class RoomsAddEditPresenter(private val asyncHttpClient: AsyncHttpClient) :
		MvpPresenter<RoomsAddEditContract>() {

	/**
	 * action becomes the task parameter. The image and id are sent only when non-null, so a call
	 * with a null id sends no id parameter at all.
	 */
	fun saveRoom(
			action: String, imageBase64: String?, id: String?, title: String, capacity: String,
			from: String, to: String, ratio: String
	) {
		val params = RequestParams()
		params.put("task", action)
		if (imageBase64 != null) {
			params.put("image", imageBase64)
		}
		if (id != null)
			params.add("id", id)
		params.put("title", title)
		params.put("capacity", capacity)
		params.put("from", from)
		params.put("to", to)
		params.put("ratio", ratio)
		// The auth token string is joined directly after the path; no separator is added here.
		asyncHttpClient.post(
				TotalApp.getBaseUrl()
						+ "/index.php?option=com_sted_mobile&controller=predefined_room"
						+ TotalApp.getAuthToken(), params,
				object : BaseResponseHandler<Boolean>() {

					override fun onStart() {
						super.onStart()
						viewState.showProgress()
					}

					override fun onSuccess(
							statusCode: Int,
							headers: Array<out Header>?,
							rawJsonResponse: String?,
							response: Boolean?
					) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response)
						// Only a parsed true counts as success. Both false and null fall through
						// to the generic error.
						if (response == true)
							viewState.onRecordAdded(rawJsonResponse)
						else viewState.showError("ERROR")
					}

					override fun onFailure(
							statusCode: Int,
							headers: Array<Header?>?,
							throwable: Throwable?,
							rawJsonData: String?,
							errorResponse: Boolean?
					) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
						viewState.showError(throwable?.localizedMessage ?: "ERROR")
					}

					// For {"result":{"complete":true}} this returns true. A reply without result
					// or complete makes JSONObject throw, and that exception propagates out of
					// this method.
					@Throws(Throwable::class)
					override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
						val jsonObject = JSONObject(rawJsonData)
						val result = jsonObject.getJSONObject("result")
						return result.getBoolean("complete")
					}
				})
	}
}
