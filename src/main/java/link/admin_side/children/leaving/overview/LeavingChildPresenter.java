/*
 * Sends each departed-child action to the server as an HTTP request and reports the outcome to the
 * Moxy view state. Each request builds RequestParams sent as a JSON body and posts to a URL made
 * of the base URL plus the auth token; getChildrenList is a GET instead. parseResponse reads
 * result.complete, and onSuccess in most methods calls a view method when it is 1 and showError
 * with the raw body otherwise. Most requests show progress in onStart and hide it in both
 * callbacks. The only state kept is the HTTP client given at construction, which every method
 * except signParentChild uses.
 */
package link.admin_side.children.leaving.overview;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.children.data.Children;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LeavingChildPresenter extends MvpPresenter<LeavingChildContract> {

    private AsyncHttpClient asyncHttpClient;


    public LeavingChildPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    //Leaving children
    void getDepartedOverview() {
        // getAuthToken is concatenated straight onto the query string, and the logged path leaves
        // it out.
        String path = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=main";
        String url = path + TotalApp.getAuthToken();
        LogApp.debug("departChild", "getDepartedOverview Request " + path);
        asyncHttpClient.post(url, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                // For a reply such as {"result":{"complete":1}} this yields 1.
                return result.getInt("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Here the view gets onComplete on any successful HTTP reply, whatever complete
                // held.
                getViewState().onComplete(rawJsonResponse);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);

                getViewState().hideProgress();
                getViewState().showError(rawJsonData);
            }
        });
    }

    //Leaving children
    public void getDepartedView(String id) {
        RequestParams requestParams = new RequestParams();
        // The id must be a decimal integer string; otherwise parseInt throws NumberFormatException
        // before any request is made.
        requestParams.put("id", Integer.parseInt(id));
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        String path = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=view";
        String url = path + TotalApp.getAuthToken();
        LogApp.debug("departChild", "getDepartedOverview Request " + path);
        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Integer>() {
            // Unlike the other posts, this one has no onStart override, so no progress is shown,
            // and neither callback hides it.
            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                return result.getInt("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The Integer is unboxed for the comparison; a complete of 0 or any other value
                // sends the whole body to showError.
                if (response == 1) {
                    getViewState().onComplete(rawJsonResponse);
                } else {
                    getViewState().showError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().showError(rawJsonData);
            }
        });
    }

    public void deleteItem(String id) {
        RequestParams requestParams = new RequestParams();
        // Here the id goes out as a string, whereas getDepartedView sends it as an int.
        requestParams.put("id", id);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        String path = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=delete";
        String url = path + TotalApp.getAuthToken();
        LogApp.debug("departChild", "getDepartedOverview Request " + path + "&" + requestParams);
        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                return result.getInt("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response == 1) {
                    // The handler captures the id passed to deleteItem and hands it back so the
                    // view can tell which entry was removed.
                    getViewState().onRemove(id);
                } else {
                    getViewState().showError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                getViewState().showError(rawJsonData);
            }
        });
    }

    /**
     * The date is sent exactly as given; from the add/edit screen it is the date field's tag
     * value.
     */
    public void addDepartedChild(String child_id, String date) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("child_id", child_id);
        requestParams.put("date", date);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        String path = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=add_Save";
        String url = path + TotalApp.getAuthToken();
        LogApp.debug("departChild", "getDepartedOverview Request " + path);
        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                return result.getInt("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response == 1) {
                    getViewState().onComplete(rawJsonResponse);
                } else {
                    getViewState().showError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);

                getViewState().hideProgress();
                getViewState().showError(rawJsonData);
            }
        });
    }

    /**
     * id is the departed record to update, while child_id names the child, so the same record can
     * be re-pointed to another child.
     */
    public void editDepartedChild(String child_id, String date, String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("child_id", child_id);
        requestParams.put("id", id);
        requestParams.put("date", date);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        String path = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=update_save";
        String url = path + TotalApp.getAuthToken();
        LogApp.debug("departChild", "getDepartedOverview Request " + path + "&" + requestParams);
        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                return result.getInt("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response == 1) {
                    getViewState().onComplete(rawJsonResponse);
                } else {
                    getViewState().showError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                getViewState().showError(rawJsonData);
            }
        });
    }

    public void signChild(int type, String signatureData, String id, String name, boolean sig_clear, Activity ctx) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        // type picks the signature slot and its field names: 0 for parent 1, 1 for parent 2, 2 for
        // admin; any other value sends only the id.
        if (type == 0) {
            requestParams.put("ctlSignature_data_canvas", signatureData);
            requestParams.put("parent_1_name", name);
            requestParams.put("parent_1_sig_clear", sig_clear);
        } else if (type == 1) {
            requestParams.put("ctlSignature_data2_canvas", signatureData);
            requestParams.put("parent_2_name", name);
            requestParams.put("parent_2_sig_clear", sig_clear);
        } else if (type == 2) {
            requestParams.put("ctlSignature_data3_canvas", signatureData);
            requestParams.put("admin_name", name);
            requestParams.put("admin_sig_clear", sig_clear);
        }

        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=signature_save");
        // The URL is built inline here, with the same token suffix as the other methods.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=signature_save" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                return result.getInt("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response == 1) {
                    // onSigned gets the type back so the view knows which slot was saved. The
                    // broadcast uses the ctx passed in and the same action the add/edit screen
                    // sends on completion.
                    getViewState().onSigned(type, rawJsonResponse);
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("babys_departed_child_changed"));

                } else {
                    getViewState().showError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                getViewState().showError(rawJsonData);

            }
        });
    }

    /**
     * Posts to the parent-side component and uses the client passed as an argument, which hides
     * the field of the same name. It also sends the child id as chid alongside the record id.
     */
    public void signParentChild(AsyncHttpClient asyncHttpClient, String signatureData, String id, String chid, String name, boolean sig_clear) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.put("chid", chid);
        requestParams.put("ctlSignature_data_canvas", signatureData);
        requestParams.put("parent_name", name);
        requestParams.put("parent_sig_clear", sig_clear);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        String path = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=departed&task=signature_save";
        String url = path + TotalApp.getAuthToken();
        LogApp.debug("departChild", "getDepartedOverview Request " + path + "&" + requestParams);
        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);
                // This endpoint nests the result one level deeper, for example
                // {"data":{"result":{"complete":1}}} yields 1.
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result");
                return result.getInt("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response == 1) {
                    getViewState().onComplete(rawJsonResponse);
                } else {
                    getViewState().showError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                getViewState().showError(rawJsonData);
            }
        });
    }

    public void getChildrenList() {
        // Fetches the active and archived child lists in one GET request, with no progress shown.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                // Here complete is read as a boolean, not an int.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // When complete is false nothing reaches the view: no list and no error.
                if (response) {
                    JSONObject resultActive = null;
                    JSONObject resultArchive = null;
                    try {
                        JSONObject json_obj = new JSONObject(rawJsonResponse);

                        // On Android, getString returns the text "null" for a JSON null, so a
                        // section the server sent as null is skipped and stays null.
                        if (!json_obj.getString("result_active").equals("null"))
                            resultActive = json_obj.getJSONObject("result_active");

                        if (!json_obj.getString("result_archive").equals("null"))
                            resultArchive = json_obj.getJSONObject("result_archive");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new GsonBuilder().create();
                    Children childrenDataActive = null;
                    Children childrenDataArchive = null;

                    if (resultActive != null)
                        childrenDataActive = gson.fromJson(resultActive.toString(), Children.class);
                    if (resultArchive != null)
                        childrenDataArchive = gson.fromJson(resultArchive.toString(), Children.class);

                    // Archived children are appended after the active ones only when both exist
                    // and the archive is not empty; for example, 3 active and 2 archived give a
                    // list of 5. If the active section is null, the view gets null even when
                    // archived children exist.
                    if (childrenDataArchive != null && childrenDataArchive.getChildList().size() > 0 && childrenDataActive != null)
                        childrenDataActive.getChildList().addAll(childrenDataArchive.getChildList());

                    // The view may receive null here when the active section was null or failed to
                    // read.
                    getViewState().onGotChildrenList(childrenDataActive);
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                // A failed request only reaches the base handler; the view is neither told nor
                // shown an error.
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }
        });
    }

}
