/*
 * Loads a sleep overview for the view and saves new sleep records, reporting each outcome through
 * the Moxy view state. getOverviewData picks one of two loaders from the isParent flag fixed at
 * construction: admin users get a Retrofit call against the RemoteServiceFactory domain, and
 * parents get an AsyncHttpClient GET against the TotalApp base URL. Both loaders hand the view a
 * JSON string, so the view parses one format whichever path ran. addRecord uses the same Retrofit
 * setup as the admin loader and hands the reply to AddRecordCallback.
 */
package link.admin_side.daily.sleeping.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpClient

import java.net.MalformedURLException

import link.admin_side.daily.sleeping.SleepingRemoteDataSource
import link.admin_side.daily.sleeping.data.SleepToSave
import link.admin_side.daily.sleeping.data.SleepingModels
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import org.apache.http.Header
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The presenter does not own the AsyncHttpClient it is given; only the parent path uses it.
 */
@InjectViewState
class SleepingOverviewPresenter(private val asyncHttpClient: AsyncHttpClient, private val isParent: Boolean) : MvpPresenter<SleepingOverviewContract>() {

    fun getOverviewData() {
        if (isParent) getOverviewDataParent()
        else getOverviewDataAdmin()
    }

    /**
     * A new Retrofit client and service are built on every call, with the base URL formed from the
     * factory's protocol and domain.
     */
    private fun getOverviewDataAdmin() {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance()
                    .recordException(MalformedURLException("Empty domain in "
                            + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // RemoteServiceFactory is a Kotlin object, so this assignment persists and later calls
            // from any caller skip the report.
            factory.domain = "service.example"
        }
        Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(SleepingRemoteDataSource::class.java)
                .getSleepOverview()
                .enqueue(object : APICallBack<SleepingModels>() {
                    override fun onSuccess(call: Call<BaseResponse<SleepingModels>>, response: Response<BaseResponse<SleepingModels>>) {
                        LogApp.debug(javaClass.simpleName, "res: " + response.body())
                        // The parsed body is turned back into JSON so the view receives the same
                        // kind of string as the parent path's raw response.
                        viewState.onGotOverviewData(Gson().toJson(response.body()))
                    }

                    override fun onError(call: Call<BaseResponse<SleepingModels>>, response: Response<BaseResponse<SleepingModels>>) {
                        LogApp.debug(javaClass.simpleName, "res: " + response.body())
                        // Uses the server's result message when the body and its result exist,
                        // otherwise the literal "ERROR".
                        viewState.showError(response.body()?.result?.message ?: "ERROR")
                    }

                    override fun onFailure(t: Throwable) {
                        LogApp.debug(javaClass.simpleName, "t - " + t.message)
                        viewState.showError(t.message ?: "ERROR")
                    }
                })
    }

    private fun getOverviewDataParent() {
        // The auth token string is appended directly after the task parameter in the query.
        asyncHttpClient.get(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=sleeps&task=get_children_array" + TotalApp.getAuthToken(),
                object : BaseResponseHandler<Boolean>() {

                    // Progress starts when the request actually begins, unlike the admin path,
                    // which shows it before building the call.
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        // The Boolean comes from parseResponse below, so true means the reply had
                        // usable data and the untouched raw JSON is forwarded.
                        if (response == true) viewState.onGotOverviewData(rawJsonResponse)
                        else viewState.showError("ERROR")
                    }

                    override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        viewState.hideProgress()
                        viewState.showError(throwable?.localizedMessage ?: "ERROR")
                    }

                    // Returns true only when "data" exists and is not JSON null. For example,
                    // {"data":[1,2]} gives true, while {"data":null} or {} gives false, which ends
                    // in showError("ERROR").
                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        LogApp.debug("ParentNew", "rawJsonData $rawJsonData")
                        return !JSONObject(rawJsonData).isNull("data")
                    }
                })
    }

    /**
     * Only childrenIds, date, cleaned time and note go into the request body. The type and this
     * presenter are passed to AddRecordCallback, which handles the reply.
     */
    fun addRecord(childrenIds: List<Long>, type: String, date: String, time: String, note: String) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance()
                    .recordException(MalformedURLException("Empty domain in "
                            + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "service.example"
        }
        Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(SleepingRemoteDataSource::class.java)
                .addSleep(SleepToSave(childrenIds, date, time.replace("\\s+".toRegex(), ""), note))
                .enqueue(AddRecordCallback(type, this))
    }
}
