/*
 * Loads two shared lists, the nursery staff and the rooms, with GET requests whose answers pass
 * through one parsing handler before they reach a listener. Each request builds its URL from the
 * base URL and the auth token. A Handler subclass then shows progress when the request starts,
 * checks result.complete and parses the whole body into the requested type. On success or failure
 * it hides progress and either delivers the object or shows an error toast. All handlers share the
 * outer class's Gson instance.
 */
package link.general.utils.rest;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;

import org.apache.http.Header;
import org.json.JSONObject;

import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.Admins;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

/** The lists that several screens load: the staff and the rooms of the nursery. */
public class GeneralRequest {

    private final Gson gson = new Gson();

    /** Loads the staff (admin/listSted) and hands it to the listener; showProgress shows the screen's progress dialog meanwhile. */
    public void getListAdmins(Context context, IGeneralAdmins listener, boolean showProgress) {
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken();
        // No progress view is passed here, so only the activity's progress dialog can appear, and
        // only when showProgress is true.
        NetworkUtils.getAsyncHttp(context).get(url, new Handler<Admins>(context, showProgress, null, Admins.class) {
            @Override
            void deliver(Admins admins) {
                listener.setAdmins(admins);
            }
        });
    }

    /**
     * Loads the rooms (predefined_room/room) and hands them to the listener; showProgress shows the
     * screen's progress dialog, and a given progress view is shown, while it loads.
     */
    public void getRoomsNamesTask(Context context, IGeneraRooms listener, boolean showProgress, View progress) {
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room" + TotalApp.getAuthToken();
        NetworkUtils.getAsyncHttp(context).get(url, new Handler<RoomList>(context, showProgress, progress, RoomList.class) {
            @Override
            void deliver(RoomList rooms) {
                listener.setRooms(rooms);
            }
        });
    }

    /** Parses a {"result": {"complete": ..}, ...} answer into T; a refused or broken answer shows the server's message. */
    private abstract class Handler<T> extends BaseResponseHandler<T> {
        private final Context context;
        private final boolean showProgress;
        private final View progress;
        private final Class<T> type;

        Handler(Context context, boolean showProgress, View progress, Class<T> type) {
            this.context = context;
            this.showProgress = showProgress;
            this.progress = progress;
            this.type = type;
        }

        abstract void deliver(T data);

        /**
         * The view and the dialog are handled separately. A given view is shown or hidden whenever
         * it is not null. The dialog is used only when showProgress is set and the context is an
         * ActivityNavigateMoxy; with any other context the flag has no effect.
         */
        private void progress(boolean show) {
            if (progress != null) progress.setVisibility(show ? View.VISIBLE : View.GONE);
            if (showProgress && context instanceof ActivityNavigateMoxy) {
                if (show) ((ActivityNavigateMoxy) context).showProgressDialog();
                else ((ActivityNavigateMoxy) context).disProgressDialog();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            progress(true);
        }

        @Override
        protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // A failed request has nothing to parse, so the typed response is null in that case.
            if (isFailure) return null;
            JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
            // A missing "result" or "complete" also makes org.json throw. A false flag throws with
            // the server's "message", or "ERROR" when there is none.
            if (!result.getBoolean("complete")) throw new IllegalStateException(result.optString("message", "ERROR"));
            // The whole body, not only "result", is mapped onto the type.
            return gson.fromJson(rawJsonData, type);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            progress(false);
            deliver(response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            progress(false);
            ToastUtilsKt.showErrorToast(context, throwable != null ? throwable.getMessage() : "ERROR");
        }
    }
}
