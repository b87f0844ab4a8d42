/*
 * Opens a form for one food-menu plan, loads the plan's month through DailyFoodOverviewPresenter,
 * and fills title and menu from the plan whose id matches the "id" extra. Save sends the id,
 * title, menu and copy flag back through the same presenter. onSaved returns RESULT_OK and closes
 * the screen. Progress and errors from the presenter go to this activity's progress dialog and to
 * a failure crouton.
 */
package link.admin_side.daily.foodmenus.manage

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.google.gson.Gson

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel
import link.admin_side.daily.foodmenus.overview.DailyFoodOverviewPresenter
import link.admin_side.daily.foodmenus.overview.DailyFoodOverviewView
import link.babysdays.R
import link.general.ui.TextInputField
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.utils.CroutonUtils
import link.general.utils.NetworkUtils

import moxy.presenter.InjectPresenter

import org.json.JSONObject

/**
 * Edits a food-menu plan, or with the extra "copy" saves a copy of it. The plan ("id") is looked up
 * in its month ("year", "month") and week ("week", e.g. "week3").
 */
class DailyFoodManageActivity : ActivityNavigateMoxy(), DailyFoodOverviewView {

    @InjectPresenter
    lateinit var presenter: DailyFoodOverviewPresenter

    private lateinit var title: TextInputField
    private lateinit var menu: TextInputField

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_daily_food_manage)
        val copy = intent.getBooleanExtra("copy", false)
        setTextToActionBar(getString(if (copy) R.string.foodMenus_copy_toolbar else R.string.foodMenus_edit_toolbar))
        title = findViewById(R.id.daily_food_manage_title)
        menu = findViewById(R.id.daily_food_manage_menu)
        title.setRequired(true)
        findViewById<View>(R.id.daily_food_manage_save).setOnClickListener {
            // An empty title stops the save with an alert, but the menu may be empty. A missing
            // "id" extra is sent as an empty id.
            if (TextUtils.isEmpty(title.text.toString())) {
                showAlertDialog(getString(R.string.foodMenus_manage_alert_title))
            } else {
                presenter.save(NetworkUtils.getAsyncHttp(this), intent.getStringExtra("id") ?: "",
                        title.text.toString(), menu.text.toString(), copy)
            }
        }
        presenter.getList(NetworkUtils.getAsyncHttp(this), intent.getStringExtra("year"), intent.getStringExtra("month"))
    }

    override fun showResult(result: String) {
        // The reply holds the whole month: data.meal_planing maps week keys to weeks, and the
        // "week" extra selects the one that is parsed.
        val weeks = JSONObject(result).getJSONObject("data").getJSONObject("meal_planing")
        val week = Gson().fromJson(weeks.getJSONObject(intent.getStringExtra("week") ?: "").toString(),
                DailyFoodOverviewModel.DailyFoodOverviewItem::class.java)
        // If no plan has the requested id, the fields are left as they are, and saving still sends
        // that id.
        week.plan.firstOrNull { it.id == intent.getStringExtra("id") }?.let {
            title.setText(it.title)
            menu.setText(it.menu)
        }
    }

    override fun onSaved() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * This screen never asks the presenter to delete, so this callback has nothing to do.
     */
    override fun deleteItem(id: String) {}

    override fun showProgress() = showProgressDialog()

    override fun hideProgress() = disProgressDialog()

    override fun showError(error: String) = CroutonUtils.showMsgFailure(this, error)
}
