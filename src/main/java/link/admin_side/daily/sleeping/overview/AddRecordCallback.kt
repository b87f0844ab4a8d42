/*
 * Every path hides progress first. The view then receives either onRecordAdded with the saved type
 * or showError.
 */
package link.admin_side.daily.sleeping.overview

import link.general.models.BaseResponse
import link.general.network.APICallBack
import retrofit2.Call
import retrofit2.Response

/** Reports the result of saving a sleep of the given type to the presenter's view. */
class AddRecordCallback(private val type: String, private val presenter: SleepingOverviewPresenter) : APICallBack<Any>() {

    /**
     * An HTTP success still counts as failure unless the body's result says complete is true. In
     * that case the server message, or "ERROR", is shown.
     */
    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
        presenter.viewState.hideProgress()
        if (response.body()?.result?.complete == true) presenter.viewState.onRecordAdded(type)
        else presenter.viewState.showError(response.body()?.result?.message ?: "ERROR")
    }

    override fun onError(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
        presenter.viewState.hideProgress()
        presenter.viewState.showError(response.body()?.result?.message ?: "ERROR")
    }

    /**
     * Network or parsing failures show the throwable's message, falling back to "ERROR".
     */
    override fun onFailure(t: Throwable) {
        presenter.viewState.hideProgress()
        presenter.viewState.showError(t.message ?: "ERROR")
    }
}
