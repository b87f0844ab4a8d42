/*
 * Fetches the children list for the exclude screen from the server and passes the result to the
 * Moxy view state. showList posts through the injected AsyncHttpClient to the base URL, using a
 * fixed query with the auth token appended. The anonymous handler shows progress on start and
 * reads result.success from the reply. On success it passes the raw JSON text to the view and
 * hides progress; on failure it logs, hides progress and shows an error text.
 */
package link.admin_side.children.included;

import com.loopj.android.http.AsyncHttpClient;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class IncludedOverviewPresenter extends MvpPresenter<IncludedOverviewContract> {

    final AsyncHttpClient asyncHttpClient;

    public IncludedOverviewPresenter(AsyncHttpClient asyncHttpClient){
        super();
        this.asyncHttpClient = asyncHttpClient;
    }

    public void showList(){
        // The logged URL leaves out the auth token, which is added only to the request below.
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=exclude&task=get_children");
        asyncHttpClient.post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=exclude&task=get_children" + TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean list) {
                        super.onSuccess(statusCode, headers, rawJsonData, list);
                        getViewState().showResult(rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean list) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, list);
                        LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                        getViewState().hideProgress();
                        // A missing body falls back to the literal text "Error", so the view
                        // always gets a non-null message.
                        getViewState().showError(rawJsonData == null ? "Error" : rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        // org.json throws if the reply has no result object or no success field.
                        // The parsed Boolean is handed to the callbacks, but onSuccess shows the
                        // raw text, not this value.
                        return jsonObject.getJSONObject("result").getBoolean("success");
                    }
                });
    }

}
