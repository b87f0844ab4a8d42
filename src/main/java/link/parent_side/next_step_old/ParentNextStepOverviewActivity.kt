/*
 * Shows the parent's children as a list sorted by first name, with view, add and pause buttons on
 * each row. onCreate sets the header and adapter, then asks the presenter for next steps. The
 * presenter answers through onGotNextSteps, onGotItemNS and onGotData. Each of these reads the raw
 * response with org.json, turns the "data" part into models with gson, and then fills the list or
 * opens another screen with the row item as a Serializable extra. The next-steps answer also
 * updates the shared TotalApp.regParentItems and may ask the parent to sign the register.
 */
package link.parent_side.next_step_old

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.google.gson.GsonBuilder

import java.io.Serializable
import java.util.Collections

import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.activity.BaseOverviewActivity
import link.general.utils.NetworkUtils
import link.parent_side.next_step_old.model.NSeditedItems
import link.parent_side.next_step_old.model.NestStepParentChild
import link.parent_side.next_step_old.model.NestStepParentChild.NSParentModel
import link.parent_side.next_step_old.model.NextStepOverviewHeader
import link.parent_side.next_step_old.model.NextStepOverviewItem
import link.parent_side.register.RegParentItems
import link.parent_side.register.RegisterClockParentActivity

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONException
import org.json.JSONObject

class ParentNextStepOverviewActivity : BaseOverviewActivity(), ParentNextStepContract {

    @InjectPresenter
    internal lateinit var presenter: ParentNextStepPresenter

    @ProvidePresenter
    fun providePresenter(): ParentNextStepPresenter {
        // The presenter gets the async HTTP client that NetworkUtils builds for this activity.
        return ParentNextStepPresenter(NetworkUtils.getAsyncHttp(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base class has already finished the activity, setup and loading are skipped.
        if (isFinishing) {
            return
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setTextToActionBar(getString(R.string.ns_step_view_ns_title))
        init()
        // The load is requested after init so the adapter exists when onGotNextSteps calls
        // showData.
        presenter.getNextSteps()
    }

    private fun init() {
        setListHeader(NextStepOverviewHeader())
        initAdapter()
    }

    private fun showData(items: List<NSParentModel>) {
        updateAdapter(createFlexibleList(items))
    }

    /**
     * Each row is keyed by its position, so the third child gets "2NextStepOverviewItem", and its
     * title is the first and last name joined by a space. A null list gives no rows.
     */
    private fun createFlexibleList(list: List<NSParentModel>?): List<NextStepOverviewItem> {
        val flexList = mutableListOf<NextStepOverviewItem>()

        list?.forEachIndexed { index, nextStepItem ->
            flexList.add(NextStepOverviewItem("${index}NextStepOverviewItem", nextStepItem, onBtnViewClicked, onBtnAddClicked, onBtnPauseClicked).apply {
                title = "${nextStepItem.first_name} ${nextStepItem.last_name}"
            })
        }
        return flexList
    }

    /**
     * The click lambdas cast the row model to NextStepsOverviewModel.NextStepsItem. The view
     * request is answered in onGotData.
     */
    private val onBtnViewClicked: (NestStepParentChild.NSParentModel) -> Unit = {
        presenter.getData(it as NextStepsOverviewModel.NextStepsItem)
    }

    /**
     * Opens the add screen with request code 1300, the same code the edit path in onGotItemNS
     * uses.
     */
    private val onBtnAddClicked: (NestStepParentChild.NSParentModel) -> Unit = {
        startActivityForResult(
                Intent(this, ParentNextStepAddActivity::class.java)
                        .putExtra("ns", it as Serializable),
                1300)
    }

    /**
     * Fetches the item's saved data. onGotItemNS then opens the add screen with that data for
     * editing.
     */
    private val onBtnPauseClicked: (NestStepParentChild.NSParentModel) -> Unit = {
        presenter.getItemNS(it as NextStepsOverviewModel.NextStepsItem)
    }


    /**
     * Any RESULT_OK reloads the list, whatever the request code (1300 or 800) was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            presenter.getNextSteps()
        }
    }

    /**
     * Back and outside taps cannot close the dialog. Only Sign, which opens
     * RegisterClockParentActivity, or Cancel closes it.
     */
    private fun dialogRegisterAccept() {
        AlertDialog.Builder(this).apply {
            setCancelable(false)
            setPositiveButton(getString(R.string.btn_sign)) { dialog, which ->
                startActivity(Intent(this@ParentNextStepOverviewActivity, RegisterClockParentActivity::class.java))
            }
            setNegativeButton(getString(R.string.admin_cancel)) { dialog, which ->
                dialog.dismiss()
            }
        }.create().apply {
            setTitle(getString(R.string.warning))
            setMessage(getString(R.string.register_accept))
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    override fun onGotNextSteps(result: String) {
        var dataObject: JSONObject? = null
        try {
            dataObject = JSONObject(result).getJSONObject("data")
            // The register is replaced only when the response has one. Otherwise the earlier
            // TotalApp value is the one checked below.
            if (!dataObject.isNull("register")) {
                TotalApp.regParentItems =
                        GsonBuilder().create().fromJson(
                                dataObject.getJSONObject("register").toString(), RegParentItems::class.java)
            }
            // Ask to sign the register if any active child has entries; otherwise drop the register data
            TotalApp.regParentItems?.apply {
                // For children whose register lists have sizes 0, 2 and 0, index 0 passes, and
                // index 1 shows the dialog and stops. If all three are empty, index 2 is the last
                // one, so the register data is cleared. An empty children list leaves it
                // untouched.
                if (ActiveChildrenList.size > 0) {
                    for (i in 0 until ActiveChildrenList.size) {
                        if ((ActiveChildrenList.get(i).registerList?.size ?: 0) > 0) {
                            dialogRegisterAccept()
                            break
                        }
                        if (i == TotalApp.regParentItems!!.ActiveChildrenList.size - 1) {
                            TotalApp.regParentItems = null
                            break
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // On malformed JSON nothing is shown, so the list keeps its previous rows.
            e.printStackTrace()
            return
        }

        val child = gson.fromJson(dataObject.toString(), NestStepParentChild::class.java)
        // String.compareTo is case-sensitive, so "anna" sorts after "Zoe".
        Collections.sort(child.result!!) { lhs, rhs -> lhs.first_name.compareTo(rhs.first_name) }
        showData(child.result!!)
    }

    override fun onGotItemNS(rawJsonResponse: String, finalNextStepsItem: NextStepsOverviewModel.NextStepsItem) {
        var jsonObject: JSONObject? = null
        try {
            // The saved data is read from data.result. The add screen gets it under "ns_edit",
            // next to the row item under "ns".
            jsonObject = JSONObject(rawJsonResponse).getJSONObject("data").getJSONObject("result")
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }

        val items = gson.fromJson(jsonObject.toString(), NSeditedItems::class.java)
        startActivityForResult(Intent(this, ParentNextStepAddActivity::class.java)
                .putExtra("ns_edit", items as Serializable)
                .putExtra("ns", finalNextStepsItem as Serializable), 1300)
    }

    override fun onGotData(rawJsonResponse: String, nextStepsItem: NextStepsOverviewModel.NextStepsItem) {
        try {
            // The whole "data" object is mapped to StepChildItem. Only its result goes to the view
            // screen as "child", and the row item goes as "child_info". Request code 800 is used,
            // and bad JSON opens nothing.
            val jsonObject = JSONObject(rawJsonResponse).getJSONObject("data")
            val item = gson.fromJson(jsonObject.toString(), StepChildItem::class.java)
            startActivityForResult(
                    Intent(this, ParentNextStepViewActivity::class.java)
                            .putExtra("child", item.result as Serializable)
                            .putExtra("child_info", nextStepsItem as Serializable), 800)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
