/*
 * Lets the user enter a new position title, checks it against the positions passed in, and posts
 * it to the server's createPosition task. The activity closes with RESULT_OK only when the server
 * response reports the creation as complete. A global layout listener on the scroll view scrolls
 * the form when the visible window shrinks.
 */
package link.admin_side.manage.positions;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.manage.positions.data.Positions;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddPosActivity extends ActivityNavigateMoxy implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener {

    private EditText editTextAdd;
    private Positions positions;
    private String stringAddPos;

    private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Stops setup when the base onCreate has already started finishing the activity.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.managed_activity_add);
        // Any exception during setup is shown as an alert Crouton and the activity stays open,
        // possibly without its views wired.
        try{
	        setTextToActionBar(getString(R.string.position_add_title));
	        init();
        } catch (Exception e){
			Crouton.makeText(this, ""+e.getMessage(), Style.ALERT).show();
        }
	}

	private void init(){
        // The existing positions must arrive in the "pos" extra; onClick iterates them to reject
        // duplicates.
        positions = (Positions) getIntent().getSerializableExtra("pos");
        scrollView = (ScrollView) findViewById(R.id.scrollPosition);
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        // onGlobalLayout runs on every layout pass of the view tree, not only once.
        vto.addOnGlobalLayoutListener(this);
        Button addPos = (Button) findViewById(R.id.buttonAddPos);
        addPos.setOnClickListener(this);
        editTextAdd = (EditText) findViewById(R.id.editTextPos);
	}

	@Override
	public void onClick(View v) {
        // Stored in a field because makeRequestAdd posts this same text.
        stringAddPos = editTextAdd.getText().toString();
        // The title match is exact and case-sensitive. The empty check and the request run once
        // no existing position matches, also when there are none yet.
        for (int i = 0; i < positions.getPositions().size(); i++) {
            if (positions.getPositions().get(i).getTitle().equals(stringAddPos)) {
                showAlertDialog(getString(R.string.nameAlreadyExists));
                return;
            }
        }
        // Only the exact empty string is rejected; a title of spaces is sent.
        if (stringAddPos.equals("")) {
            showAlertDialog(getString(R.string.position_add_notify_new_name));
        } else {
            makeRequestAdd();
        }
	}

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        scrollView.getWindowVisibleDisplayFrame(r);
        // Compares the root view height with the visible frame; for example 1920 - (1100 - 0) =
        // 820, which is above 100, so the form scrolls by the spaceBetween dimension. This repeats
        // on each layout pass while the gap stays above 100.
        int heightDiff = scrollView.getRootView().getHeight() - (r.bottom - r.top);
        if (heightDiff > 100) {
            // Posted so the scroll runs after the current layout pass.
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.scrollBy(0, (int) getResources().getDimension(R.dimen.spaceBetween));
                }
            });
        }
    }

    void makeRequestAdd() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // The title is sent as a form parameter, and the auth token is appended to the URL.
        params.add("title", stringAddPos);
        asyncHttpClient.post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=admin&task=createPosition"
                        + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res, Boolean resultModel) {
                        super.onSuccess(statusCode, headers, res, resultModel);
                        // On false the activity stays open and shows nothing here.
                        if (resultModel) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable error, String content, Boolean resultModel) {
                        super.onFailure(statusCode, headers, error, content, resultModel);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJson, boolean isFailure) throws Throwable {
                        // Expects a body like {"result": {"complete": true}}; a missing key makes
                        // parsing throw.
                        return new JSONObject(rawJson).getJSONObject("result").getBoolean("complete");
                    }
                }
        );
	}

}
