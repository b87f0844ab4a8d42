/*
 * Loads the progress of the parent's children from the server and drives the view through
 * viewState. loadProgress posts a JSON-streamed request. On start the handler shows progress.
 * parseResponse reduces the body to its data.complete flag. onSuccess hides progress, stores any
 * registration data in the shared TotalApp.regParentItems, and may ask for the accept dialog. It
 * then parses the same data object into a name-sorted child list for the view. onFailure only logs
 * and hides progress.
 */
package link.parent_side.progress

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils
import link.parent_side.progress.model.ProgressChildItem
import link.parent_side.register.RegParentItems

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONException
import org.json.JSONObject

/**
 * With this annotation viewState is a Moxy proxy that forwards each command to the attached view.
 */
@InjectViewState
class ParentProgressOverviewPresenter(private val appContext: Context, val gson: Gson) : MvpPresenter<ParentProgressOverviewContract>() {
    fun loadProgress() {
        val requestClient: AsyncHttpClient = NetworkUtils.getAsyncHttp(appContext)

        val rParams = RequestParams()
        // The parameters are sent as a streamed JSON body rather than form-encoded.
        rParams.setContentEncoding("application/json")
        rParams.setUseJsonStreamer(true)

        LogApp.debug("actdel", "REQ " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=children")

        requestClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=children" + TotalApp.getAuthToken(), rParams, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)

                viewState.hideProgress()

                // Only a response whose complete flag is true and that has a body is processed;
                // otherwise only the progress indicator is hidden.
                if (response == true && rawJsonResponse != null) {
                    var dataObject: JSONObject? = null
                    try {
                        val jsonOBJSource = JSONObject(rawJsonResponse)
                        dataObject = jsonOBJSource.getJSONObject("data")
                        // A present, non-null register object replaces the global registration
                        // data; if it is absent, the previous value is kept.
                        if (!dataObject.isNull("register")) {
                            TotalApp.regParentItems =
                                    GsonBuilder()
                                            .create()
                                            .fromJson(dataObject.getJSONObject("register")
                                                    .toString(), RegParentItems::class.java)
                        }
                        if (TotalApp.regParentItems != null) {
                            if (!TotalApp.regParentItems.ActiveChildrenList.isEmpty()) {
                                // If any active child has a non-empty registerList, the dialog is
                                // shown once; if none does, the global is cleared when the last
                                // index is reached. Sizes 0, 2, 0 show the dialog at index 1,
                                // while sizes 0, 0, 0 clear it at index 2. An empty list does
                                // neither.
                                for (i in TotalApp.regParentItems.ActiveChildrenList.indices) {
                                    if ((TotalApp.regParentItems.ActiveChildrenList[i].registerList?.size ?: 0) > 0) {
                                        viewState.showRegisterAcceptDialog()
                                        break
                                    } else if (i == TotalApp.regParentItems.ActiveChildrenList.size - 1) {
                                        TotalApp.regParentItems = null
                                        break
                                    }
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        // dataObject stays null only if reading data failed, and then no list is
                        // shown; a failure later, in the register parsing, still lets the list
                        // below be built.
                        e.printStackTrace()
                    }
                    if (dataObject != null) {
                        // The injected gson maps the same data object onto ProgressChildItem,
                        // whose result list is shown.
                        val progressChildItem = gson.fromJson(dataObject.toString(), ProgressChildItem::class.java)

                        // Sorting is in place with case-sensitive String.compareTo, so "Bob" sorts
                        // before "anna".
                        progressChildItem.result.sortWith(Comparator { o1, o2 -> o1.first_name.compareTo(o2.first_name) })

                        viewState.showProgressList(progressChildItem.result)
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)

                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData + " / " + statusCode)

                viewState.hideProgress()
            }

            // The returned flag is the Boolean response that onSuccess checks. Failure bodies are
            // parsed the same way, since isFailure is ignored.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("actdel", "RESP " + rawJsonData)

                val jsonOBJSource = JSONObject(rawJsonData)
                return jsonOBJSource.getJSONObject("data").getBoolean("complete")
            }
        })
    }
}
