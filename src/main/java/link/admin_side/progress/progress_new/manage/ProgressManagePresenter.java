/*
 * Talks to the backend for one child's progress screen and reports each outcome to the view
 * through the Moxy view state. The calls cover loading progress data, marking an item achieved,
 * deleting notes or coels, and fetching the images or videos filed under one progress item. Each
 * public method builds request parameters or a JSON body and sends it through the one shared
 * AsyncHttpClient. The anonymous BaseResponseHandler then reduces the reply to a Boolean in
 * parseResponse, and onSuccess uses that flag to choose a result or error callback. Nothing in the
 * shown code ties the methods to a call order; each relies only on the client built in the
 * constructor.
 */
package link.admin_side.progress.progress_new.manage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLObject;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method finishes by calling getViewState(), so the shown-progress and
 * hidden-progress calls and the result callbacks all reach the view through the Moxy view state
 * rather than a direct view reference.
 */
public class ProgressManagePresenter extends MvpPresenter<ProgressManageContract> {
    /**
     * A single client instance is created once and reused for every request this presenter sends;
     * the getter hands that same instance to outside code.
     */
    private final AsyncHttpClient asyncHttpClient;

    public AsyncHttpClient getAsyncHttpClient(){
        return asyncHttpClient;
    }

    /**
     * The context is used only here, to build the client; the request methods that post a body
     * take their own context argument.
     */
    public ProgressManagePresenter(Context context) {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    /**
     * The stage filter is always sent, even when empty, while type is added only when TextUtils
     * says it is non-empty, and a fixed with[] entry of notes goes out on every call.
     * Authentication travels in the base params from TotalApp rather than in the URL.
     */
    public void getDataByChildId(long id, String stage, String type, String tab, String group) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", id);
        params.put("filter[stage]", stage);
        if (!TextUtils.isEmpty(type)) {
            params.put("filter[type]", type);
        }
        params.put("with[]", "notes");
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=child_progress";
        LogApp.debug("ProgressManagePresenter", "getDataByChildId " + url + "&" + params.toString());
        asyncHttpClient.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress indicator is raised from onStart, so it appears only once the
                // client actually begins the request.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    getViewState().showChildProgressResult(rawJsonResponse);
                } else {
                    getViewState().showChildProgressError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject object = json.getJSONObject("result");
                return object.getBoolean("success");
            }
        });
    }

    /**
     * The JSONArray is sent as the whole request body with content type application/json. The id
     * and dateNew arguments are not sent; they are only passed back to showAchievedResult, so the
     * view can update the matching entry.
     */
    public void setDateAchieve(Context context, JSONArray data, String id, String dateNew) {
        StringEntity body = null;
        try {
            body = new StringEntity(data.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String bodyString = "";
        try {
            // The body is read back into a string only for the debug log. A StringEntity is
            // repeatable, so this read leaves the body intact for the post below.
            bodyString = EntityUtilsHC4.toString(body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The auth token is appended straight onto the task URL here instead of being carried in
        // RequestParams, because the body is raw JSON.
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=mark_achieved" + TotalApp.getAuthToken();
        LogApp.debug("ProgressManagePresenter", "setDateAchieve " + url + "&" + bodyString );
        asyncHttpClient.post(context, url, body, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // On true, the raw reply plus the caller's id and new date go to the view. On
                // false, only the raw reply is passed, as an error.
                if (response) {
                    getViewState().showAchievedResult(rawJsonResponse, id, dateNew);
                } else {
                    getViewState().showAchievedError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject object = json.getJSONObject("result");
                return object.getBoolean("success");
            }
        });
    }

    /**
     * The body is the caller's JSONArray as given. The id, itemPosition and notePosition arguments
     * are not sent; they are handed back to showNoteRemovedResult so the view can tell which note
     * on which item to drop.
     */
    public void removeNote(Context context, JSONArray data, String id, String itemPosition, String notePosition) {
        StringEntity body = null;
        try {
            body = new StringEntity(data.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String bodyString = "";
        try {
            // This read is for logging only; as with setDateAchieve, the repeatable StringEntity
            // can still be posted afterwards.
            bodyString = EntityUtilsHC4.toString(body);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=delete_progress_notes" + TotalApp.getAuthToken();
        LogApp.debug("ProgressManagePresenter", "removeNote " + url + "&" + bodyString);
        asyncHttpClient.post(context, url, body, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    getViewState().showNoteRemovedResult(rawJsonResponse, id, itemPosition, notePosition);
                } else {
                    getViewState().showNoteRemovedError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject object = json.getJSONObject("result");
                return object.getBoolean("success");
            }
        });
    }

    /**
     * The JSON body is built here. For example, itemPosition "7" and coetlId "12" give
     * {"id":"7","coels":["12"]}, so exactly one coel is removed per call. The id argument is not
     * part of the body; it is only passed back on success.
     */
    public void removeCoel(Context context, String id, String itemPosition, String coetlId) {
        JSONObject data = new JSONObject();
        JSONArray badges = new JSONArray();
        badges.put(coetlId);
        try {
            // A JSONException from put is only printed, and the request is still sent with
            // whatever fields were set.
            data.put("id", itemPosition);
            data.put("coels", badges);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity body = null;
        try {
            body = new StringEntity(data.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=delete_coels" + TotalApp.getAuthToken();
        LogApp.debug("ProgressManagePresenter", "removeNote " + url + "&" + body);
        asyncHttpClient.post(context, url, body, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    // Success reuses the note-removal callbacks, with coetlId passed in the
                    // position the view receives as the note position.
                    getViewState().showNoteRemovedResult(rawJsonResponse, id, itemPosition, coetlId);
                } else {
                    getViewState().showNoteRemovedError(rawJsonResponse);
                }

                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().hideProgress();
            }

            // The same result.success contract as the other post calls decides which callback
            // runs.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject object = json.getJSONObject("result");
                return object.getBoolean("success");
            }
        });
    }

    /**
     * Progress is shown immediately rather than in onStart, and no onStart override exists here.
     * The params start empty instead of from getAuthRequestParams, so the token appended to the
     * URL carries authentication. The filter keys use filters[...], not the filter[...] form used
     * by getDataByChildId.
     */
    public void getImages(Long mChildId, AOLObject item) {
        getViewState().showProgress();
        RequestParams params = new RequestParams();
        params.add("child_id", String.valueOf(mChildId));
        params.add("filters[stage]", item.getStageKey());
        params.add("filters[type]", item.getTypeKey());
        params.add("filters[tab]", item.getTabKey());
        params.add("filters[group]", item.getGroupKey());
        params.add("filters[item]", item.getItemKey());
        LogApp.debug("checkGa", " getImages " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=show_newprogress" + TotalApp.getAuthToken() + "&" + params.toString());
        // This is a GET request, so the RequestParams are encoded into the query string after the
        // token-bearing URL.
        asyncHttpClient.get(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=show_newprogress" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, Boolean status) {
                        super.onSuccess(statusCode, headers, response, status);
                        // The status here comes from result.complete, not result.success, as
                        // parseResponse below shows.
                        if (status) {
                            ImageSteps photoList = null;
                            try {
                                // Only the data object of the reply is mapped onto ImageSteps. The
                                // image list is then sorted with item2 compared to item1, which
                                // puts the largest uploaddate first.
                                photoList = new Gson().fromJson(new JSONObject(response).getJSONObject("data").toString(), ImageSteps.class);
                                Collections.sort(photoList.getImages(), (item1, item2) -> item2.uploaddate.compareTo(item1.uploaddate));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogApp.debug("checkGa", " photoList " + photoList);
                            // Progress is hidden before either the success or the error callback
                            // so the indicator never outlives the result.
                            getViewState().hideProgress();
                            if (photoList != null) {
                                getViewState().onGotProgressImagesSuccess(photoList, item.getTypeKey());
                            } else {
                                getViewState().showError("Error");
                            }

                        } else {
                            getViewState().hideProgress();
                            getViewState().showError("Error");
                        }
                    }

                    // Unlike the post calls, a failure here also shows the generic "Error" message
                    // before hiding progress.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        getViewState().showError("Error");
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("checkGa", " rawJsonData " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        JSONObject object = json.getJSONObject("result");
                        // This endpoint signals its outcome through result.complete; a reply that
                        // has only result.success would make getBoolean throw.
                        return object.getBoolean("complete");
                    }
                }
        );
    }

    /**
     * The request is built like getImages, with the same filters taken from the AOLObject, but
     * sent to the video task. The view later receives the item's type key alongside the list.
     */
    public void getVideos(Long mChildId, AOLObject item) {
        getViewState().showProgress();
        RequestParams params = new RequestParams();
        params.add("child_id", String.valueOf(mChildId));
        params.add("filters[stage]", item.getStageKey());
        params.add("filters[type]", item.getTypeKey());
        params.add("filters[tab]", item.getTabKey());
        params.add("filters[group]", item.getGroupKey());
        params.add("filters[item]", item.getItemKey());
        LogApp.debug("checkGa", TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=video_gallery&task=show_newprogress" + TotalApp.getAuthToken() + "&" + params.toString());
        asyncHttpClient.get(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=show_newprogress" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, Boolean status) {
                        super.onSuccess(statusCode, headers, response, status);
                        // Progress is hidden first here, so every branch of onSuccess below runs
                        // with the indicator already gone.
                        getViewState().hideProgress();
                        if (status) {
                            ArrayList<VideoItem> videoList = null;
                            try {
                                JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                                // The TypeToken carries the full ArrayList<VideoItem> type to
                                // Gson, which a plain class literal could not do because of
                                // generic erasure. Only data.videos is mapped.
                                videoList = new Gson().fromJson(jsonObject.getJSONArray("videos").toString(), new TypeToken<ArrayList<VideoItem>>() {
                                }.getType());
                                // The reversed comparator orders videos by descending
                                // dateuploaded, placing the most recent first.
                                Collections.sort(videoList, (item1, item2) -> item2.dateuploaded.compareTo(item1.dateuploaded));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A null list means the JSON lookup above threw, so the view gets the
                            // generic error instead of an empty result.
                            if (videoList != null) {
                                getViewState().onGotProgressVideosSuccess(videoList, item.getTypeKey());
                            } else {
                                getViewState().showError("Error");
                            }

                        } else {
                            getViewState().showError("Error");
                        }
                    }

                    // On failure only the indicator is hidden here; unlike getImages, no error
                    // message is sent to the view.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("checkGa", " rawJsonData " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        JSONObject object = json.getJSONObject("result");
                        return object.getBoolean("complete");
                    }
                }
        );
    }

}
