package link.general.remote;

import link.general.LogApp;
import link.general.ui.interfaces.BaseContract;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A call whose answer says in result.&lt;flag&gt; whether it worked: the view shows progress while it
 * runs, a true flag hands the body to onDone, anything else goes to the view's showError.
 */
public abstract class ResultHandler extends BaseResponseHandler<Boolean> {

    private final BaseContract view;
    private final String flag;

    public ResultHandler(BaseContract view, String flag) {
        this.view = view;
        this.flag = flag;
    }

    protected abstract void onDone(String body);

    @Override
    public void onStart() {
        super.onStart();
        view.showProgress();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
        super.onSuccess(statusCode, headers, rawJsonResponse, response);
        view.hideProgress();
        if (response) onDone(rawJsonResponse);
        else view.showError(rawJsonResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
        view.hideProgress();
        view.showError(rawJsonData);
    }

    @Override
    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        LogApp.debug("ResultHandler", "rawJsonData " + rawJsonData);
        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean(flag);
    }
}
