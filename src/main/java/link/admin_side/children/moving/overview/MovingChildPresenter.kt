/*
 * Sends the admin requests for the moving-children screen through an AsyncHttpClient and reports
 * each outcome through viewState. Each method posts to the same index.php endpoint with a
 * different task value. It shows progress on start and hides it on success or failure.
 * parseResponse reads result.complete from the body as an Int. onSuccess treats 1 as done for
 * moves, deletions and new-move data, while the list request hands the raw body to the view
 * whatever that value is.
 */
package link.admin_side.children.moving.overview

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.admin_side.children.moving.data.MovingChildrenItems
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

/**
 * Moxy supplies the viewState used below through this annotation.
 */
@InjectViewState
class MovingChildPresenter : MvpPresenter<MovingChildContract>() {

    /**
     * Fetches the overview list; here the auth values go in the POST body instead of being
     * appended to the URL.
     */
    fun getMovingOverview(asyncHttpClient: AsyncHttpClient) {
        val authRequestParams = TotalApp.getAuthRequestParams()

        val url = "${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=waiting&task=main"
        LogApp.debug("departChild", "getDepartedOverview Request $url${TotalApp.getAuthToken()}")

        asyncHttpClient.post(url, authRequestParams, object : BaseResponseHandler<Int>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Int) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // The parsed complete value is not checked here, so a body with complete 0 still
                // reaches the success callback as raw text.
                viewState.showMovingChildrenListSuccess(rawJsonResponse)
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Int?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("departChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                // Progress is hidden before the error callback here, while the success paths pass
                // on the result first and hide progress afterwards.
                viewState.hideProgress()
                viewState.showMovingChildrenListError(rawJsonData)
            }

            // A body without result.complete makes getJSONObject or getInt throw, and nothing in
            // this method catches it.
            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Int {
                LogApp.debug("departChild", "getGroups Response $rawJsonData")
                val response = JSONObject(rawJsonData)
                return response.getJSONObject("result").getInt("complete")
            }
        })
    }


    /**
     * Posts the item id as a form field, with the auth token appended directly onto the URL.
     */
    fun moveChildren(asyncHttpClient: AsyncHttpClient, id: String) {

        val params = RequestParams()
        params.put("id", id)

        val url = "${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=waiting&task=moved_to_active${TotalApp.getAuthToken()}"
        LogApp.debug("departChild", "getDepartedOverview Request $url&$params")

        asyncHttpClient.post(url, params, object : BaseResponseHandler<Int>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Int) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // Example: {"result":{"complete":1}} calls moveChildSuccess with the raw text;
                // complete 0 or an unreadable body falls to the error branch.
                if (response == 1) {
                    viewState.moveChildSuccess(rawJsonResponse)
                } else {
                    // A null body gets the generic "Error" text. Otherwise result.message from the
                    // body is shown, or the generic text if it cannot be read.
                    if (rawJsonResponse != null) {
                        // Example: {"result":{"complete":0,"message":"Group full"}} shows "Group
                        // full", while {"result":{"complete":0}} shows "Error".
                        val message = try {
                            JSONObject(rawJsonResponse).getJSONObject("result").getString("message")
                        } catch (e: Exception) {
                            "Error"
                        }
                        viewState.moveChildError(message)
                    } else {
                        viewState.moveChildError("Error")
                    }
                }
                // Progress is hidden after either branch, so every onSuccess outcome clears it.
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Int?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("departChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                // The raw failure body, which may be null, is passed as the error text without the
                // message extraction used in onSuccess.
                viewState.moveChildError(rawJsonData)
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Int {
                LogApp.debug("departChild", "getGroups Response $rawJsonData")
                // Unlike the other requests, any parse failure here becomes 0, so a non-JSON body
                // lands in the error branch of onSuccess instead of throwing.
                return try {
                    val response = JSONObject(rawJsonData)
                    response.getJSONObject("result").getInt("complete")
                } catch (e: Exception) {
                    0
                }

            }
        })
    }


    /**
     * setUseJsonStreamer makes RequestParams send the id as a JSON body instead of form fields.
     */
    fun deleteItem(asyncHttpClient: AsyncHttpClient, id: String) {
        val params = RequestParams()
        params.put("id", id)
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)

        val url = "${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=waiting&task=delete${TotalApp.getAuthToken()}"
        LogApp.debug("departChild", "getDepartedOverview Request $url&$params")

        asyncHttpClient.post(url, params, object : BaseResponseHandler<Int>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Int) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == 1) {
                    // On success the view receives the id it asked to delete, not the server text.
                    viewState.removeChildSuccess(id)
                } else {
                    // Any complete value other than 1 passes the whole raw body on as the error
                    // text.
                    viewState.removeChildError(rawJsonResponse)
                }
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Int?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("departChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                viewState.removeChildError(rawJsonData)
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Int {
                LogApp.debug("departChild", "getGroups Response $rawJsonData")
                val response = JSONObject(rawJsonData)
                return response.getJSONObject("result").getInt("complete")
            }
        })
    }


    /**
     * Posts without parameters; child is not sent and only comes back to the view with the success
     * result.
     */
    fun getMovingData(asyncHttpClient: AsyncHttpClient, child: MovingChildrenItems.MovingChildItem?) {

        val url = "${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=waiting&task=new_movement${TotalApp.getAuthToken()}"

        LogApp.debug("departChild", "getDepartedOverview Request $url")

        asyncHttpClient.post(url, object : BaseResponseHandler<Int>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Int) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == 1) {
                    // Example: complete 1 forwards the raw body together with child; any other
                    // value sends the raw body as the error and drops child.
                    viewState.scheduleNewMoveSuccess(rawJsonResponse, child)
                } else {
                    viewState.scheduleNewMoveError(rawJsonResponse)
                }
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Int?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("departChild", "getGroups throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                viewState.scheduleNewMoveError(rawJsonData)
            }

            // Malformed bodies throw from here, as in getMovingOverview; only moveChildren
            // converts them to 0.
            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Int {
                LogApp.debug("departChild", "getGroups Response $rawJsonData")
                val response = JSONObject(rawJsonData)
                return response.getJSONObject("result").getInt("complete")
            }
        })
    }
}
