/*
 * Sends add, edit and list requests for risk areas to the server and reports each outcome to the
 * screen through viewState. Each method builds form parameters, posts them with the injected
 * AsyncHttpClient and supplies an anonymous BaseResponseHandler. That handler's parseResponse
 * turns the body into a Boolean taken from result.complete. onStart shows progress, while
 * onSuccess and onFailure hide it and then choose a success callback, a specific error callback or
 * showError. Because viewState queues calls, results that arrive with no view attached are
 * delivered once a view attaches.
 */
package link.admin_side.daily.dailychecklist.risks

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams
import com.loopj.android.http.ResponseHandlerInterface

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class SettingsAddEditRiskPresenter(private val asyncHttpClient: AsyncHttpClient) :
        MvpPresenter<SettingsAddEditRiskContract>() {

    /**
     * The file field is added only when imageBase64 is non-null, so adding without an image posts
     * just the name.
     */
    fun addRiskArea(name: String?, imageBase64: String?) {
        val params = RequestParams()
        params.add("name", name)
        if (imageBase64 != null) {
            params.add("file", imageBase64)
        }
        // The address is built from TotalApp.baseUrl, with the task value choosing the operation,
        // and TotalApp.authToken is appended directly to the query.
        asyncHttpClient.post(TotalApp.baseUrl + "/index.php?option=com_sted_mobile&" +
                "controller=daily_risk&task=risk_area_create&device=m" + TotalApp.authToken,
                params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?,
                                   response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // The Boolean from parseResponse arrives here as response. Only true counts as
                // success; false or null goes to onAddRiskAreaError with the raw body, or with the
                // text ERROR when the body is null.
                if (response == true) {
                    viewState.onAddedRiskArea()
                } else {
                    viewState.onAddRiskAreaError(rawJsonResponse ?: "ERROR")
                }
            }

            // Failed requests end here. The throwable's message is shown, falling back to ERROR
            // when there is no throwable or message.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?,
                                   rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("risk", "throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            // Expects a body such as {"result":{"complete":true}}, which yields true. The same
            // parsing is repeated in all three requests.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("SettingsAddRisk", "$rawJsonData")
                val json =  JSONObject(rawJsonData)
                return json.getJSONObject("result").getBoolean("complete")
            }
        } as ResponseHandlerInterface?)
    }

    /**
     * Unlike addRiskArea, this uses put and also sends the item's id and its current image under
     * file_hidden. A new image goes under file only when imageBase64 is non-null.
     */
    fun editRiskArea(areaItem: RiskAreaList.AreaItem, name: String?, imageBase64: String?) {
        val params = RequestParams()
        params.put("name", name)
        params.put("file_hidden", areaItem.image)
        params.put("area_id", areaItem.id)
        if (imageBase64 != null) {
            params.put("file", imageBase64)
        }
        asyncHttpClient.post(TotalApp.baseUrl + "/index.php?option=com_sted_mobile&" +
                "controller=daily_risk&task=risk_area_edit&device=m" + TotalApp.authToken,
                params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?,
                                   response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // A false or null result shows a generic ERROR message rather than the raw body,
                // unlike the add path.
                if (response == true) {
                    viewState.onEditedRiskArea()
                } else {
                    viewState.showError("ERROR")
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?,
                                   rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("risk", "throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("SettingsAddRisk", "$rawJsonData")
                val json =  JSONObject(rawJsonData)
                return json.getJSONObject("result").getBoolean("complete")
            }
        } as ResponseHandlerInterface?)
    }


    /**
     * Sends an empty parameter set. Its address differs from the other two requests in the task
     * value and in having no device=m part.
     */
    fun getRiskAreas() {
        val params = RequestParams()

        asyncHttpClient.post(TotalApp.baseUrl + "/index.php?option=com_sted_mobile&" +
                "controller=daily_risk&task=risk_area" + TotalApp.authToken,
                params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?,
                                   response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // The parsed Boolean only confirms completion, and the whole raw body goes to
                // onGotRiskAreas for the view to read the list. The !! relies on a body being
                // present whenever this branch is reached.
                if (response == true) {
                    viewState.onGotRiskAreas(rawJsonResponse!!)
                } else {
                    viewState.showError("ERROR")
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?,
                                   rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("SettingsAddRisk", "throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            // Only result.complete is read here; the rest of the body passes unparsed to the view
            // through onSuccess.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("SettingsAddRisk", " rawJsonData $rawJsonData")
                val json =  JSONObject(rawJsonData)
                return json.getJSONObject("result").getBoolean("complete")
            }
        } as ResponseHandlerInterface?)
    }



}
