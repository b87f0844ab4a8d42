/*
 * Builds a plain list screen for one child and one area. It reads the two extras, titles the
 * toolbar and the header with the area name, and posts the child id and area code. It then adds
 * one TextView per returned note under llParentItems. The spinner shows on start and is dismissed
 * on both success and failure.
 */
package link.parent_side.progress

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.loopj.android.http.RequestParams

import link.babysdays.R
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.utils.DateFormat
import link.general.utils.NetworkUtils
import link.parent_side.progress.model.ProgressChildItem

import org.apache.http.Header
import org.json.JSONObject

/**
 * One child's progress in one area of learning ("progCh": the child, "num": the area's frame,
 * 1..7 in the order CL, EAD, LT, MT, PD, PSED, UTW): the notes staff wrote, newest first
 * (newprogress/area, token in the URL, flag data.complete).
 */
class ProgressParentShow : ActivityNavigateMoxy() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_simple_list)
        // The cast throws if "progCh" is missing or holds another type, so every caller must pass
        // a ProgressChildItemInner.
        val child = intent.getSerializableExtra("progCh") as ProgressChildItem.ProgressChildItemInner
        val num = intent.getIntExtra("num", 1)
        // num picks both the display name and the request code by the same index, so
        // parent_progress_areas must follow the order of AREAS. For example, num 3 gives index 2
        // and the code "lt"; any num outside 1..7 throws here.
        val areaName = resources.getStringArray(R.array.parent_progress_areas)[num - 1]
        setTextToActionBar(areaName)
        findViewById<TextView>(R.id.tvParentTitle).text = "${child.first_name} ${child.last_name}: $areaName"
        val params = RequestParams()
        params.put("child_id", child.id)
        params.put("area", AREAS[num - 1])
        val url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=area" + TotalApp.getAuthToken()
        NetworkUtils.getAsyncHttp(this).post(url, params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean =
                    JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete")

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String, response: Boolean?) {
                disProgressDialog()
                // A reply whose data.complete is false or null leaves the list empty and shows no
                // message; only a true flag goes on to read data.result.
                if (response != true) return
                val notes = JSONObject(rawJsonResponse).getJSONObject("data").getJSONArray("result")
                val list = findViewById<LinearLayout>(R.id.llParentItems)
                // An empty result array still gets one line, the no-records text, so the list is
                // not blank after a complete reply.
                if (notes.length() == 0) list.addView(TextView(this@ProgressParentShow).apply { setText(R.string.suncream_overview_no_records) })
                for (i in 0 until notes.length()) {
                    val note = notes.getJSONObject(i)
                    list.addView(TextView(this@ProgressParentShow).apply {
                        text = "${DateFormat(note.optString("createdAt")).currentDateFormat} ${note.optString("type")}: ${note.optString("text")}"
                    })
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                disProgressDialog()
                showAlertDialog(throwable?.message ?: "")
            }
        })
    }

    companion object {
        val AREAS = arrayOf("cl", "ead", "lt", "mt", "pd", "psed", "utw")
    }
}
