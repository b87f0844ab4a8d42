/*
 * Declares the contract requests as a Retrofit interface and builds its implementation. Every call
 * is a POST whose task is chosen in the query string. Ids travel as query parameters, while save,
 * sign and delete send a JSON body made by Gson. Callers enqueue the returned Call and read the
 * BaseResponse wrapper.
 */
package link.admin_side.contracts

import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.manage.data.ContractToSave
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.contracts.overview.data.ContractsResponse.ContractModel
import link.admin_side.contracts.overview.data.ContractsResponse.RelationshipSignatureModel
import link.general.models.BaseResponse
import link.general.network.RemoteServiceFactory

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/** The contract requests (templates and children's contracts), on the same path as the other services. */
interface ContractsRemoteDataSource {

    /**
     * A relative URL that is only a query string resolves against the base URL's path, so the
     * tasks differ only in their parameters.
     */
    @POST("?option=com_sted_mobile&controller=contracts&task=default_contracts")
    fun getDefaultContracts(): Call<BaseResponse<ContractsResponse>>

    /**
     * The id is appended to the same query, e.g. ...&task=child_contracts&child_id=7.
     */
    @POST("?option=com_sted_mobile&controller=contracts&task=child_contracts")
    fun getContractsForChild(@Query("child_id") childId: Long): Call<BaseResponse<ContractsResponse>>

    @POST("?option=com_sted_mobile&controller=contracts&task=get_contract")
    fun getContract(@Query("id") id: Long): Call<BaseResponse<ContractModel<RelationshipSignatureModel>>>

    @POST("?option=com_sted_mobile&controller=contracts&task=save_contract")
    fun saveContract(@Body contract: ContractToSave): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=contracts&task=sign_contract")
    fun signContract(@Body contract: ContractToDelete): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=contracts&task=delete_contract")
    fun deleteContract(@Body contract: ContractToDelete): Call<BaseResponse<Any>>

    companion object {
        /** The service at the app's server, like the other Retrofit services. */
        fun create(): ContractsRemoteDataSource {
            // Each call builds a new Retrofit instance, with a client from the factory's
            // interceptor and its Gson.
            val factory = RemoteServiceFactory
            return Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(factory.provideInterceptor()))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(ContractsRemoteDataSource::class.java)
        }
    }
}
