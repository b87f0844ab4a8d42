/*
 * Sends the year-view requests for a child's individual plan through AsyncHttpClient and reports
 * back through the Moxy view state. Each of the four methods posts form parameters to a different
 * task of the same controller, shows progress when the request starts and hides it on success or
 * failure. Every parser reads result.complete from the reply, and the matching view callback fires
 * only when that flag came back true. The raw JSON string, not a parsed model, is what reaches the
 * view. Extra arguments such as type, value, key and card are never sent to the server; they are
 * only handed back to the view or used locally when the reply arrives.
 */
package link.admin_side.progress.nextsteps.ilp.year

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.admin_side.progress.nextsteps.ilp.data.StepMonthItem
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.ui.view.ViewCard

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class StepYearActivityPresenter(private val asyncHttpClient: AsyncHttpClient)
    : MvpPresenter<StepYearActivityContract>(){

    /**
     * Loads a child's plan by child id. The type argument is not sent and is only echoed to
     * onGotData, so getData("12", 3) posts child_id=12 and, if complete is true, calls
     * onGotData(raw, 3).
     */
    fun getData(id : String,type : Int){
        val params = RequestParams()
        params.add("child_id",id)

        // The auth token is concatenated straight after the task parameter, with no separator
        // added here.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=view" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean?>(){
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("actdel","" + rawJsonData)
                val jsonResponse = JSONObject(rawJsonData)
                val jsonResult = jsonResponse.getJSONObject("result")
                // A false complete flag yields false, which onSuccess treats as no data, so it
                // only hides progress.
                if(jsonResult.getBoolean("complete"))
                    return true
                return false
            }

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            // Failure only logs and hides the spinner, and the view gets no error callback from
            // this method.
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("actdel","throwable " + throwable + " rawJsonData " + rawJsonData)
                viewState.hideProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // Compared with true because response is nullable, so a null result is handled the
                // same as false.
                if(response == true)
                    viewState.onGotData(rawJsonResponse,type)
            }
        })
    }

    /**
     * child_id carries nextStepsItemId and week_id carries id. On completion the view gets the
     * deleted week id back.
     */
    fun delete(nextStepsItemId: String, id: String) {
        val params = RequestParams()
        params.add("child_id", nextStepsItemId)
        params.add("week_id", id)

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=delete_plan" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean?>(){
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("plan","" + rawJsonData)
                val jsonResponse = JSONObject(rawJsonData)
                val jsonResult = jsonResponse.getJSONObject("result")
                // Returns the flag directly, which has the same effect as the if/else form used in
                // getData.
                return jsonResult.getBoolean("complete")
            }

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("plan","throwable " + throwable + " rawJsonData " + rawJsonData)
                viewState.hideProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                if(response == true)
                    viewState.onDeleted(id)
            }
        })
    }

    /**
     * Fetches one month of steps for the given date. The value, key and type arguments are not
     * sent and come back unchanged in onGotMonthSteps, while card is only used to re-enable its
     * action buttons.
     */
    fun getMonthSteps(nextStepsItemId: String, date : String,value : StepMonthItem.WeekStep,key : String,card : ViewCard,type : String){

        val params = RequestParams()
        params.add("child_id",nextStepsItemId)
        params.add("date",date)
        LogApp.debug("nextadd","date " + date)
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=individual_month" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean?>(){
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("nextadd","" + rawJsonData)
                val jsonResponse = JSONObject(rawJsonData)
                val jsonResult = jsonResponse.getJSONObject("result")
                if(jsonResult.getBoolean("complete"))
                    return true
                return false
            }

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                LogApp.debug("actdel","throwable " + throwable + " rawJsonData " + rawJsonData)
                // Buttons button1View and button4View are re-enabled here and again in onSuccess,
                // so they come back whatever the result, even when complete is false.
                val actionButtons = card.actionButtons
                actionButtons.button1View.isEnabled = true
                actionButtons.button4View.isEnabled = true
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                 viewState.hideProgress()
                // Month data reaches the view before the buttons are re-enabled below, so the view
                // handles the reply while the buttons still hold their earlier state.
                if(response == true)
                    viewState.onGotMonthSteps(rawJsonResponse, value, key, type)
                val actionButtons = card.actionButtons
                actionButtons.button1View.isEnabled = true
                actionButtons.button4View.isEnabled = true
            }
        })
    }

    /**
     * The date argument is posted under the key year, and nothing here checks or reformats it.
     */
    fun getYearSteps(nextStepsItemId: String, date: String) {
        val params = RequestParams()
        params.add("child_id",nextStepsItemId)
        params.add("year",date)
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=individual_year" + TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean?>(){
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("nextadd","" + rawJsonData)
                val jsonResponse = JSONObject(rawJsonData)
                val jsonResult = jsonResponse.getJSONObject("result")
                return jsonResult.getBoolean("complete")
            }

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("actdel","throwable " + throwable + " rawJsonData " + rawJsonData)
                viewState.hideProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                 viewState.hideProgress()
                // Only a true complete flag forwards the raw reply, and the requested year is not
                // passed back with it.
                if(response == true)
                    viewState.onGotYearSteps(rawJsonResponse)
            }
        })
    }
}
