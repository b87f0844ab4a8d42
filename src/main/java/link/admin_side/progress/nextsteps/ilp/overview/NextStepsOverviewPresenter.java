package link.admin_side.progress.nextsteps.ilp.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.general.TotalApp;
import link.general.remote.ResultHandler;

import moxy.MvpPresenter;

/**
 * Loads the rooms, then the children with their next steps (controller new_individual), and one
 * child's next steps when a screen of that child is opened. A reply that is not complete is shown
 * as an error.
 */
public class NextStepsOverviewPresenter extends MvpPresenter<NextStepsOverviewContract> {

    /** What showData opens: the child's next-step notes. */
    public static final int TYPE_VIEW = 0;
    /** The next steps of the old individual learning plan. */
    public static final int KIND_ILP = 0;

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
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=individual" + TotalApp.getAuthToken(),
                new RequestParams(), new ResultHandler(getViewState(), "complete") {
                    @Override
                    protected void onDone(String body) {
                        getViewState().showResult(body);
                    }
                });
    }

    public void getData(AsyncHttpClient client, NextStepsOverviewModel.NextStepsItem item, int type, int kindOfNextSteps) {
        RequestParams params = new RequestParams();
        params.add("child_id", item.getId());
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=view" + TotalApp.getAuthToken(),
                params, new ResultHandler(getViewState(), "complete") {
                    @Override
                    protected void onDone(String body) {
                        getViewState().showData(body, item.getId(), type, kindOfNextSteps, item);
                    }
                });
    }
}
