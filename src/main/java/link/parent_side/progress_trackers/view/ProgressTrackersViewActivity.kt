/*
 * Reads the id and request type extras into the auth params and posts them. On a true
 * result.success it fills the header with data.title and adds one line per entry of data.items.
 * The spinner shows on start and is dismissed on every answer; a false flag or a failed call ends
 * in an alert instead.
 */
package link.parent_side.progress_trackers.view

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.loopj.android.http.RequestParams

import link.babysdays.R
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.utils.JsonUtils
import link.general.utils.NetworkUtils

import org.apache.http.Header
import org.json.JSONObject

/**
 * One tracker: a child's current one (request type "current", id = the child) or a saved one
 * ("snapshot", id = the saved tracker). It lists the tracked items, each with the date it was
 * reached (progress_trackers/view, auth params, flag result.success). The extras are those of
 * ProgressTrackersOverviewFragment (EXTRAS_KEY_ID, EXTRAS_KEY_REQUEST_TYPE).
 */
class ProgressTrackersViewActivity : ActivityNavigateMoxy() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_simple_list)
        setTextToActionBar(getString(R.string.progress_trackers_overview_toolbar))
        val params: RequestParams = TotalApp.getAuthRequestParams()
        // The id is read as a Long from "EXTRAS_KEY_CHILD_ID" and sent as text; without that extra
        // the request carries "0".
        params.put("id", intent.getLongExtra("EXTRAS_KEY_CHILD_ID", 0L).toString())
        params.put("type", intent.getStringExtra("EXTRAS_KEY_REQUEST_TYPE"))
        val url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=progress_trackers&task=view"
        NetworkUtils.getAsyncHttp(this).post(url, params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean =
                    JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String, response: Boolean?) {
                disProgressDialog()
                // A false or null flag shows the server's full result message and leaves the list
                // empty.
                if (response != true) {
                    showAlertDialog(JsonUtils.getResultFullMessage(rawJsonResponse))
                    return
                }
                val tracker = JSONObject(rawJsonResponse).getJSONObject("data")
                // optString gives an empty string for a missing key, so a missing title or item
                // field renders as a blank; a missing "items" array throws instead.
                findViewById<TextView>(R.id.tvParentTitle).text = tracker.optString("title")
                val list = findViewById<LinearLayout>(R.id.llParentItems)
                val items = tracker.getJSONArray("items")
                for (i in 0 until items.length()) {
                    val item = items.getJSONObject(i)
                    list.addView(TextView(this@ProgressTrackersViewActivity).apply {
                        // Each line reads "area - text: date" from the item's fields, in the order
                        // the server sent the items.
                        text = "${item.optString("area")} - ${item.optString("text")}: ${item.optString("date")}"
                    })
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                disProgressDialog()
                showAlertDialog(throwable?.message ?: "")
            }
        })
    }
}
