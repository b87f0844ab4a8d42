package link.admin_side.progress.progress.overview;

import com.loopj.android.http.AsyncHttpClient;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Loads the rooms, then the children, of the progress overview (controller newprogress). Each
 * body goes to the view whole; a reply that is not complete is shown as an error.
 */
public class ProgressOverviewPresenter extends MvpPresenter<ProgressOverviewContract> {

    public void getRooms(AsyncHttpClient client) {
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=rooms" + TotalApp.getAuthToken(),
                new Handler() {
                    @Override
                    void onComplete(String body) {
                        getViewState().showRooms(body);
                    }
                });
    }

    public void getList(AsyncHttpClient client) {
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=childList" + TotalApp.getAuthToken(),
                new Handler() {
                    @Override
                    void onComplete(String body) {
                        getViewState().showResult(body);
                    }
                });
    }

    private abstract class Handler extends BaseResponseHandler<Boolean> {
        abstract void onComplete(String body);

        @Override
        public void onStart() {
            super.onStart();
            getViewState().showProgress();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            getViewState().hideProgress();
            if (response) onComplete(rawJsonResponse);
            else getViewState().showError(rawJsonResponse);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, response);
            getViewState().hideProgress();
            getViewState().showError(rawJsonData);
        }

        @Override
        protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            LogApp.debug("ProgressOverview", "rawJsonData " + rawJsonData);
            return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
        }
    }
}
