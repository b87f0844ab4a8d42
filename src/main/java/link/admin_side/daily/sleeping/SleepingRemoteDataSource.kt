package link.admin_side.daily.sleeping

import link.admin_side.daily.sleeping.data.SleepToSave
import link.admin_side.daily.sleeping.data.SleepingModels
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The sleeping requests, on the same path as the bottles ones; only task differs. */
interface SleepingRemoteDataSource {

    @POST("?option=com_sted_mobile&controller=sleeps&task=main")
    fun getSleepOverview(): Call<BaseResponse<SleepingModels>>

    @POST("?option=com_sted_mobile&controller=sleeps&task=add_sleep")
    fun addSleep(@Body toSave: SleepToSave): Call<BaseResponse<Any>>
}
