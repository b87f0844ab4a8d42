/*
 * Declares for Retrofit a POST to the copy_progress_note task, sending NoteCopyData as the body
 * through Retrofit's converter and answered with a BaseResponse.
 */
package link.admin_side.progress.progress.manage;

import link.admin_side.progress.progress.data.NoteCopyData;
import link.general.models.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The progress calls made through Retrofit. */
public interface ProgressRemoteDataSource {
    @POST("index.php?option=com_sted_mobile&controller=progress&task=copy_progress_note")
    Call<BaseResponse<Object>> copyProgressNote(@Body NoteCopyData data);
}
