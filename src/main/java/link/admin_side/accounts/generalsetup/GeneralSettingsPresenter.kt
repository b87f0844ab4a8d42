/*
 * Loads and saves the bookkeeping general setup over HTTP for a Moxy view. getData sends a GET to
 * the general_setup task and hands the raw JSON body to the view. The section-based saveData
 * collects each section's getData map into one form POST to general_setup_save, and the vararg
 * overload makes that request. Both requests handle responses the same way: showProgress on start,
 * hideProgress on any outcome, and success only when the body's result.complete flag is true.
 * Otherwise the view gets an error message. The calls are asynchronous, so results arrive later
 * through viewState callbacks.
 */
package link.admin_side.accounts.generalsetup

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.admin_side.accounts.generalsetup.sections.ContractedRates
import link.admin_side.accounts.generalsetup.sections.DayRates
import link.admin_side.accounts.generalsetup.sections.FoodAndDrinkSettings
import link.admin_side.accounts.generalsetup.sections.GeneralSettings
import link.admin_side.accounts.generalsetup.sections.PaymentSettings
import link.admin_side.accounts.generalsetup.sections.SchoolRates
import link.admin_side.accounts.generalsetup.sections.VehicleSettings
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

/**
 * Requests go through the client passed in; the presenter creates none of its own.
 */
@InjectViewState
class GeneralSettingsPresenter(private val asyncHttpClient: AsyncHttpClient) :
    MvpPresenter<GeneralSettingsContract>() {

    fun getData() {
        // Kotlin's index operator here calls AsyncHttpClient.get with the URL and the handler; the
        // auth token is appended directly after the query string, with no separator added here.
        asyncHttpClient[
                TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=bookkeeping&task=general_setup&device=m"
                        + TotalApp.getAuthToken(),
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
                        viewState.hideProgress()
                        // Comparing with true also treats a null parsed flag as failure.
                        if (response == true) {
                            // The view gets the raw body, not the parsed flag, and must read the
                            // settings from it itself.
                            viewState.onGotBookGeneral(rawJsonResponse!!)
                        } else {
                            viewState.showError("ERROR")
                        }
                    }

                    override fun onFailure(
                        statusCode: Int, headers: Array<out Header>?, throwable: Throwable?,
                        rawJsonData: String?, errorResponse: Boolean?
                    ) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        viewState.hideProgress()
                        // Falls back to the generic message when there is no throwable or it has
                        // no message.
                        viewState.showError(throwable?.localizedMessage ?: "ERROR")
                    }

                    // Only result.complete is read; a body without that object or key makes
                    // JSONObject throw instead of returning false.
                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        LogApp.debug("TAGbook", " rawJsonData $rawJsonData")
                        return JSONObject(rawJsonData).getJSONObject("result")
                            .getBoolean("complete")

                    }
                }]
    }

    fun saveData(
        generalSettings: GeneralSettings,
        contractedRates: ContractedRates,
        dayRates: DayRates,
        schoolRates: SchoolRates,
        paymentSettings: PaymentSettings,
        vehicleSettings: VehicleSettings,
        foodAndDrinkSettings: FoodAndDrinkSettings,
        base64: String?
    ) {

        // Argument order decides which section wins on a shared key, because later maps overwrite
        // earlier ones in the request.
        saveData(base64, generalSettings.getData(), contractedRates.getData(), dayRates.getData(), schoolRates.getData(),
            paymentSettings.getData(), foodAndDrinkSettings.getData(), vehicleSettings.getData())
    }

    /**
     * Posts the sections' values as one form request; a section whose getData gave null adds no
     * parameters. The logo is sent only when base64 is given.
     */
    fun saveData(base64: String?, vararg sections: Map<String, String>?) {
        val requestParams = RequestParams().apply {
            // RequestParams.put replaces an existing key. For example, if two sections both gave
            // max_time, the later section's value is the one sent.
            sections.forEach { data -> data?.forEach { (key, value) -> put(key, value) } }
            // add appends the logo rather than replacing a value, and no logo is sent when base64
            // is null.
            base64?.let { add("logo", base64) }
        }

        asyncHttpClient.post(
            TotalApp.getBaseUrl()
                    + "/index.php?option=com_sted_mobile&controller=bookkeeping&task=general_setup_save&device=m"
                    + TotalApp.getAuthToken(),
            requestParams,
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
                    viewState.hideProgress()
                    // On success the view is only told the save finished; nothing from the
                    // response is passed on.
                    if (response == true) {
                        viewState.onBookViewSaved()
                    } else {
                        viewState.showError("ERROR")
                    }
                }

                override fun onFailure(
                    statusCode: Int, headers: Array<out Header>?, throwable: Throwable?,
                    rawJsonData: String?, errorResponse: Boolean?
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    viewState.hideProgress()
                    viewState.showError(throwable?.localizedMessage ?: "ERROR")
                }

                // Success depends on the same result.complete flag that the load request checks.
                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                    LogApp.debug("TAGbook", "bookViewSave parseResponse $rawJsonData")
                    return JSONObject(rawJsonData).getJSONObject("result")
                        .getBoolean("complete")
                }
            })
    }

}
