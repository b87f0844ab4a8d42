/*
 * Sends progress changes from the admin progress screen to the server and reports the outcome to
 * the Moxy viewState. Saving and removing an achieved date are form posts through one shared
 * AsyncHttpClient to the same endpoint, and they differ only in the action value. Copying a note
 * goes through a Retrofit service built on each call. Each request shows progress when it starts
 * and hides it when it ends. The view widgets passed in are handed back unchanged on success, so
 * the view can update the row they belong to.
 */
package link.admin_side.progress.progress.manage

import android.content.Context
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams
import link.admin_side.progress.progress.data.NoteCopyData
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils
import moxy.InjectViewState
import moxy.MvpPresenter
import org.apache.http.Header
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.MalformedURLException

@InjectViewState
class ProgressManagePresenter(context: Context) : MvpPresenter<ProgressManageContract>() {
    /**
     * This client is built once from the constructor context and shared by both form posts.
     */
    private val asyncHttpClient: AsyncHttpClient = NetworkUtils.getAsyncHttp(context)

    /**
     * The action comes from the caller, while removeAchieve always sends "2". The success callback
     * gets back only txtAdmin.
     */
    fun saveDateAchieve(childId: String, action: String, date: String, type: String, tab: String, itemid: String, txtAdmin: TextView) {
        val rpm = RequestParams()
        rpm.add("action", action)
        rpm.add("date", date)
        rpm.add("type", type)
        rpm.add("tab", tab)
        rpm.add("chid", childId)
        rpm.add("itemid", itemid)
        // The log line appends the params as a query string and leaves out the auth token that the
        // real post URL carries.
        LogApp.debug("progressCreate", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=dateAchievedNewprogress" + "&" + rpm)
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=dateAchievedNewprogress" + TotalApp.getAuthToken(), rpm,
                object : BaseResponseHandler<Boolean>() {
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    // response is the value returned by parseResponse. Anything other than true,
                    // including null, is reported as an error together with the raw body.
                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        if (response == true) {
                            viewState.onDateAchieveSaved(txtAdmin)
                        } else {
                            viewState.onDateAchieveSaveError(rawJsonResponse)
                        }
                        viewState.hideProgress()
                    }

                    // Here progress is hidden before the error is reported. removeAchieve does
                    // these two steps in the opposite order.
                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData)
                        viewState.hideProgress()
                        viewState.onDateAchieveSaveError(rawJsonData)
                    }

                    @Throws(Throwable::class)
                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                        LogApp.debug("progressCreate", "" + rawJsonData)
                        val result = JSONObject(rawJsonData)
                                .getJSONObject("result")
                        return result.getBoolean("complete")

                    }
                })
    }

    /**
     * Posts the same fields as saveDateAchieve but with action fixed to "2". On success, all three
     * widgets go back to the view so it can clear the row.
     */
    fun removeAchieve(childId: String, date: String, type: String, tab: String, itemid: String,
                      editText: EditText, txtDate: TextView, txtAdmin: TextView) {
        val rpm = RequestParams()
        rpm.add("action", "2")
        rpm.add("date", date)
        rpm.add("type", type)
        rpm.add("tab", tab)
        rpm.add("chid", childId)
        rpm.add("itemid", itemid)
        asyncHttpClient.post(
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=dateAchievedNewprogress" + TotalApp.getAuthToken(),
            rpm,
                object : BaseResponseHandler<Boolean>() {
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        if (response == true) {
                            viewState.onRemovedAchieve(editText, txtDate, txtAdmin)
                        } else {
                            viewState.onRemoveAchieveError(rawJsonResponse)
                        }
                        viewState.hideProgress()
                    }

                    override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData)
                        viewState.onRemoveAchieveError(rawJsonData)
                        viewState.hideProgress()
                    }

                    @Throws(Throwable::class)
                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                        LogApp.debug("actdel", "" + rawJsonData)
                        val result = JSONObject(rawJsonData).getJSONObject("result")
                        return result.getBoolean("complete")

                    }
                })
    }

    fun copyProgressNote(id: String, progressItemsPaths: Array<String>) {
        // Progress is shown before the client is built, so the view stays in the loading state
        // through the setup below.
        viewState.showProgress()

        val remoteServiceFactory = RemoteServiceFactory
        val okHttpClient = remoteServiceFactory.provideInterceptor()

        // Report and fall back to a default domain when none is configured
        if (TextUtils.isEmpty(remoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + remoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // The fallback is written into the factory's domain field, so later calls that read it
            // use the same domain.
            remoteServiceFactory.domain = "nursery-app.example"
        }

        val retrofit = Retrofit.Builder()
                .baseUrl(remoteServiceFactory.protocol + remoteServiceFactory.domain)
                .client(remoteServiceFactory.makeOkHttpClient(okHttpClient))
                .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
                .build()

        retrofit
            .create(ProgressRemoteDataSource::class.java)
            .copyProgressNote(NoteCopyData(id, progressItemsPaths))
            .enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    // The body is only logged. The view is told the note was copied whatever the
                    // body contains.
                    LogApp.debug(javaClass.simpleName, "res: ${response.body()}")
                    viewState.onNoteCopied()
                }
        })
    }
}
