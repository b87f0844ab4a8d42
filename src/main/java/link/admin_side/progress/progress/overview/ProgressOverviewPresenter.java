package link.admin_side.progress.progress.overview;

import com.loopj.android.http.AsyncHttpClient;

import link.general.TotalApp;
import link.general.remote.ResultHandler;

import moxy.MvpPresenter;

/**
 * Loads the rooms, then the children, of the progress overview (controller newprogress). Each
 * body goes to the view whole; a reply that is not complete is shown as an error.
 */
public class ProgressOverviewPresenter extends MvpPresenter<ProgressOverviewContract> {

    public void getRooms(AsyncHttpClient client) {
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=rooms" + TotalApp.getAuthToken(),
                new ResultHandler(getViewState(), "complete") {
                    @Override
                    protected void onDone(String body) {
                        getViewState().showRooms(body);
                    }
                });
    }

    public void getList(AsyncHttpClient client) {
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=childList" + TotalApp.getAuthToken(),
                new ResultHandler(getViewState(), "complete") {
                    @Override
                    protected void onDone(String body) {
                        getViewState().showResult(body);
                    }
                });
    }
}
