/*
 * Fetches the bottle overview list and saves new bottle records over the network, reporting
 * progress and results through the view state. Each method builds its own Retrofit client from
 * RemoteServiceFactory, calls showProgress, enqueues the request and, in the success callback,
 * hides progress and passes the outcome on. A fetch ends in onGotOverviewData with the list; a
 * save ends in onRecordAdded.
 */
package link.admin_side.daily.bottles.overview

import android.text.TextUtils
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.daily.bottles.BottlesRemoteDataSource
import link.admin_side.daily.bottles.data.BottleItems
import link.admin_side.daily.bottles.data.BottleToSave
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class BottlesOverviewPresenter : MvpPresenter<BottlesOverviewContract> () {

    fun getOverviewData() {
        val localRemote = viewState

        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // This assigns to the shared factory, so later calls find the domain non-empty and
            // skip this report.
            factory.domain = "app-domain.example"
        }
        val retrofit = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
        val bottlesRemoteDataSource : BottlesRemoteDataSource = retrofit.create(
            BottlesRemoteDataSource::class.java)

        // enqueue returns at once and the callback runs after the response arrives, so progress is
        // shown first and hidden only inside onSuccess.
        localRemote.showProgress()
        bottlesRemoteDataSource.getOverviewData().enqueue(object : APICallBack<List<BottleItems.BottleGeneral>> () {
            override fun onSuccess(call: Call<BaseResponse<List<BottleItems.BottleGeneral>>>, response: Response<BaseResponse<List<BottleItems.BottleGeneral>>>) {
                localRemote.hideProgress()
                Log.d("BottlesOverview", "getOverviewData() " + response.body())

                // A null body gives null.
                viewState.onGotOverviewData(response.body()?.data)
            }
        })
    }

    fun addRecord(childIds: List<String>, drunk: String, date: String, time: String, note: String) {
        val localRemote = viewState

        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "app-domain.example"
        }
        val retrofit = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
        val bottlesRemoteDataSource : BottlesRemoteDataSource = retrofit.create(
            BottlesRemoteDataSource::class.java)

        localRemote.showProgress()
        // BottleToSave takes the five arguments in this method's parameter order; the body is
        // typed Any, so nothing from it reaches the view beyond the log line.
        bottlesRemoteDataSource.addBottle(
            BottleToSave(childIds, drunk, date, time, note)).enqueue(object : APICallBack<Any> () {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                localRemote.hideProgress()
                Log.d("BottlesOverview", "addRecord() " + response.body())

                viewState.onRecordAdded()
            }
        })
    }

}
