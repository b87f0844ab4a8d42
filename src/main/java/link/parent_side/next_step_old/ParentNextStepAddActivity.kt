/*
 * Builds one EditText per suggestion at start-up, from the "ns_edit" items or as a single empty
 * field, and keeps each field paired with its item id. On save it refuses if any field is blank.
 * Otherwise it posts child_id and the items as a JSON array, and data.complete decides between
 * finishing with RESULT_OK and showing the reply's data.message.
 */
package link.parent_side.next_step_old

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.loopj.android.http.RequestParams

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel
import link.babysdays.R
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.utils.NetworkUtils
import link.parent_side.next_step_old.model.NSeditedItems

import org.apache.http.Header
import org.json.JSONObject

/**
 * The parent suggests a next step for a child ("ns"), or edits the suggestions that still wait
 * for staff ("ns_edit"). Saved through new_individual/save_pending; RESULT_OK tells the overview
 * to reload.
 */
class ParentNextStepAddActivity : ActivityNavigateMoxy() {

    /**
     * Set from the required "ns" extra in onCreate before save can run; save reads child.id from
     * it.
     */
    private lateinit var child: NextStepsOverviewModel.NextStepsItem
    /**
     * Each pair is an item id and its field. A null id marks a new suggestion, so no id is written
     * into its JSON object.
     */
    private val fields = mutableListOf<Pair<String?, EditText>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_next_step_add)
        // A missing "ns" extra makes this cast throw, since the target type is not nullable;
        // "ns_edit" on the next line is optional.
        child = intent.getSerializableExtra("ns") as NextStepsOverviewModel.NextStepsItem
        val edited = intent.getSerializableExtra("ns_edit") as NSeditedItems?
        setTextToActionBar(getString(if (edited == null) R.string.parent_ns_add_title else R.string.parent_ns_edit_title))
        findViewById<TextView>(R.id.tvParentNsChild).text = "${child.first_name} ${child.last_name}"
        val list = findViewById<LinearLayout>(R.id.llParentNsItems)
        val items = edited?.items.orEmpty()
        // With no edited items, as in a fresh add or an empty edit list, one blank field with a
        // null id is offered. Otherwise there is exactly one field per item.
        if (items.isEmpty()) fields.add(null to EditText(this))
        items.forEach { fields.add(it.id to EditText(this).apply { setText(it.text) }) }
        fields.forEach { (_, field) ->
            field.setHint(R.string.parent_ns_text_hint)
            list.addView(field)
        }
        findViewById<TextView>(R.id.btnParentNsSave).setOnClickListener { save() }
    }

    private fun save() {
        // One blank field blocks the whole save; nothing is sent until every field has text.
        if (fields.any { it.second.text.toString().isBlank() }) {
            showDialogNotAll(getString(R.string.parent_ns_text_empty))
            return
        }
        // Example: an edited item "5" and a new one give
        // [{"id":"5","text":"Read"},{"text":"Draw"}]. Texts are trimmed, and the blank check above
        // means none is empty after trimming.
        val items = JsonArray()
        fields.forEach { (id, field) ->
            items.add(JsonObject().apply {
                if (id != null) addProperty("id", id)
                addProperty("text", field.text.toString().trim())
            })
        }
        val params = RequestParams()
        params.put("child_id", child.id)
        params.put("items", items.toString())
        // The auth token is appended to the URL instead of being put in params with child_id and
        // items.
        val url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=save_pending" + TotalApp.getAuthToken()
        NetworkUtils.getAsyncHttp(this).post(url, params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean =
                    JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete")

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String, response: Boolean?) {
                disProgressDialog()
                // A null flag counts as not complete. RESULT_OK is set only for true, before
                // finish, so the caller receives it.
                if (response == true) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // optString yields an empty message when data has no message key.
                    showAlertDialog(JSONObject(rawJsonResponse).getJSONObject("data").optString("message"))
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                disProgressDialog()
                // No throwable, or one without a message, shows an empty alert.
                showAlertDialog(throwable?.message ?: "")
            }
        })
    }
}
