/*
 * Each method shows progress and sends one request through a newly created
 * ContractsRemoteDataSource. On success it hides progress and reports to the view state, which
 * keeps the call for views attached later. Templates and a child's contracts go to separate view
 * methods, so one view state can serve both list screens.
 */
package link.admin_side.contracts.overview

import link.admin_side.contracts.ContractsRemoteDataSource
import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.overview.data.ContractsResponse
import link.general.models.BaseResponse
import link.general.network.APICallBack

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

/** Loads the contract templates and a child's contracts, and deletes a contract or template. */
@InjectViewState
class ContractOverviewPresenter : MvpPresenter<ContractOverviewContract>() {

    fun getDefaultContractsList() {
        viewState.showProgress()
        ContractsRemoteDataSource.create().getDefaultContracts().enqueue(object : APICallBack<ContractsResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<ContractsResponse>>, response: Response<BaseResponse<ContractsResponse>>) {
                // Progress is hidden before the result is passed on, so a replay ends with the
                // result shown.
                viewState.hideProgress()
                // A missing body or data is passed on as null, and the view decides what an empty
                // list means.
                viewState.showDefaultContractsResult(response.body()?.data)
            }
        })
    }

    fun getContractsForChild(childId: Long) {
        viewState.showProgress()
        ContractsRemoteDataSource.create().getContractsForChild(childId).enqueue(object : APICallBack<ContractsResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<ContractsResponse>>, response: Response<BaseResponse<ContractsResponse>>) {
                viewState.hideProgress()
                viewState.showResult(response.body()?.data)
            }
        })
    }

    fun deleteContract(contract: ContractToDelete) {
        viewState.showProgress()
        ContractsRemoteDataSource.create().deleteContract(contract).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                // Only complete == true reports success; otherwise the server's message, or
                // "ERROR", goes to showError.
                if (response.body()?.result?.complete == true) viewState.showDeleteSuccess()
                else viewState.showError(response.body()?.result?.message ?: "ERROR")
            }
        })
    }
}
