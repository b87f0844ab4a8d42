package link.general.remote;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import link.general.LogApp;

import org.apache.http.Header;

/**
 * The response handler of every server call. Subclasses parse the body in parseResponse; a body
 * that does not parse is handled as a failure (loopj calls onFailure with the raw body).
 */
public abstract class BaseResponseHandler<T> extends BaseJsonHttpResponseHandler<T> {

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
        LogApp.debug("BaseResponseHandler", "onSuccess " + statusCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse) {
        LogApp.debug("BaseResponseHandler", "onFailure " + statusCode + " " + throwable + " " + rawJsonData);
    }

    @Override
    protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        return null;
    }
}
