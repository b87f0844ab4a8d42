package link.general.network

import link.general.models.BaseResponse
import link.general.ui.interfaces.BaseContract
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The callback of the Retrofit services: a successful answer with a body goes to onSuccess, any
 * other answer to onError, a failed call to onFailure. Without overrides both failures are shown
 * on the given view.
 */
abstract class APICallBack<T>(private val viewState: BaseContract? = null) : Callback<BaseResponse<T>> {

    abstract fun onSuccess(call: Call<BaseResponse<T>>, response: Response<BaseResponse<T>>)

    open fun onError(call: Call<BaseResponse<T>>, response: Response<BaseResponse<T>>) {
        viewState?.showError(response.body()?.result?.message ?: "ERROR")
    }

    open fun onFailure(t: Throwable) {
        viewState?.showError(t.message ?: "ERROR")
    }

    override fun onResponse(call: Call<BaseResponse<T>>, response: Response<BaseResponse<T>>) {
        if (response.isSuccessful && response.body() != null) onSuccess(call, response) else onError(call, response)
    }

    override fun onFailure(call: Call<BaseResponse<T>>, t: Throwable) {
        onFailure(t)
    }
}
