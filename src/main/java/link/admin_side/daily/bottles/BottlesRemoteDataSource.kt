/*
 * Declares the Retrofit endpoints for bottle records; the query string selects the server task,
 * and each method returns an unstarted Call that the caller must execute or enqueue.
 */
package link.admin_side.daily.bottles

import link.admin_side.daily.bottles.data.BottleItems
import link.admin_side.daily.bottles.data.BottleToSave
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface BottlesRemoteDataSource {

    @POST("?option=com_sted_mobile&controller=bottles&task=bottles_add")
    fun addBottle(@Body toSave: BottleToSave): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=bottles&task=main")
    fun getOverviewData(): Call<BaseResponse<List<BottleItems.BottleGeneral>>>

}
