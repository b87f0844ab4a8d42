package link.admin_side.children.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import link.admin_side.children.data.Child;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Requests of the all-children overview (controller sted_child_manage): the lists, the rooms and
 * profile fields they are shown with, one child's details, the children limit, and the archive,
 * delete and restore actions.
 */
public class ChildrenOverviewPresenter extends MvpPresenter<ChildrenOverviewView> {

    private static final String URL = "/index.php?option=com_sted_mobile&controller=";

    /**
     * The children arrive only once the latch is released (by the rooms and the profile fields),
     * because the list is grouped by those rooms.
     */
    public void getChildrenList(AsyncHttpClient client, CountDownLatch latch) {
        request(client, false, "sted_child_manage&task=child_manage", null, latch,
                json -> getViewState().showChildListSuccess(json), error -> getViewState().showChildListError(error));
    }

    public void getProfiles(AsyncHttpClient client) {
        request(client, false, "sted_child_manage&task=Child_Profile&$limitstart=0", null, null,
                json -> getViewState().showProfileSuccess(json), error -> getViewState().showProfileError(error));
    }

    public void getRoomsList(AsyncHttpClient client) {
        request(client, false, "predefined_room&task=room&limitstart%20=0&device%20=m", null, null,
                json -> getViewState().showRoomsSuccess(json), error -> getViewState().showRoomsError(error));
    }

    /** type 1 views the child, 2 edits it, 3 copies it; the caller decides from it. */
    public void getChildView(AsyncHttpClient client, String id, int type, Child child) {
        request(client, false, "sted_child_manage&task=viewChild&id=" + id, null, null,
                json -> getViewState().showViewChildSuccess(json, type, child), error -> getViewState().showViewChildError(error));
    }

    /** Asks how many more children the licence allows before adding (or copying) one. */
    public void getChildrenAccess(AsyncHttpClient client, boolean isCopy, Child child) {
        request(client, false, "sted_child_manage&task=getStatistics", null, null,
                json -> getViewState().showAccessChildSuccess(json, isCopy, child), error -> getViewState().showAccessChildError(error));
    }

    public void removeChild(AsyncHttpClient client, long id) {
        request(client, true, "sted_child_manage&task=deleteChild", id, null,
                json -> getViewState().removeChildSuccess(json), error -> getViewState().removeChildError(error));
    }

    /** action is the task: "archiveChild" or "unarchiveChild". */
    public void moveChildTo(AsyncHttpClient client, long id, String action) {
        request(client, true, "sted_child_manage&task=" + action, id, null,
                json -> getViewState().moveChildSuccess(json), error -> getViewState().moveChildError(error));
    }

    public void restoreChild(AsyncHttpClient client, long id) {
        request(client, true, "sted_child_manage&task=restoreChild", id, null,
                json -> getViewState().restoreChildSuccess(json), error -> getViewState().restoreChildError(error));
    }

    /**
     * A GET, or a POST of the child id. The body goes to success when its result is complete (or
     * success); otherwise its message, or the failure, goes to error.
     */
    private void request(AsyncHttpClient client, boolean post, String task, Long id, CountDownLatch latch,
                         Consumer<String> success, Consumer<String> error) {
        String url = TotalApp.getBaseUrl() + URL + task + TotalApp.getAuthToken();
        LogApp.debug("childrenScreen", "Request " + TotalApp.getBaseUrl() + URL + task);
        BaseResponseHandler<Boolean> handler = new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("childrenScreen", "Response " + rawJsonData);
                if (latch != null) latch.await();
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                return result.optBoolean("complete", result.optBoolean("success"));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                getViewState().hideProgress();
                if (complete) {
                    success.accept(rawJsonResponse);
                } else {
                    error.accept(message(rawJsonResponse));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
                error.accept(rawJsonData == null || rawJsonData.isEmpty() ? String.valueOf(throwable) : rawJsonData);
            }
        };
        if (post) {
            RequestParams params = new RequestParams();
            params.put("id", String.valueOf(id));
            client.post(url, params, handler);
        } else {
            client.get(url, handler);
        }
    }

    private static String message(String rawJson) {
        try {
            return new JSONObject(rawJson).getJSONObject("result").optString("message", rawJson);
        } catch (Exception e) {
            return rawJson;
        }
    }
}
