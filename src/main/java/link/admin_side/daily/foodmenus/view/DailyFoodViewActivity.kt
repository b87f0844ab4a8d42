/*
 * Reads the week from the "week_info" extra, picks the plan whose id equals the "id" extra, and
 * fills the title and menu text views. Nothing here is editable.
 */
package link.admin_side.daily.foodmenus.view

import android.os.Bundle
import android.widget.TextView

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy

/** Shows one food-menu plan of a week (extras: the plan "id" and its week, "week_info"). */
class DailyFoodViewActivity : ActivityNavigateMoxy() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_daily_food_view)
        setTextToActionBar(getString(R.string.foodMenus_view_toolbar))
        val id = intent.getStringExtra("id")
        val week = intent.getSerializableExtra("week_info") as DailyFoodOverviewModel.DailyFoodOverviewItem
        // first throws NoSuchElementException when no plan of this week has that id, so the caller
        // must pass an id taken from the same week.
        val plan = week.plan.first { it.id == id }
        findViewById<TextView>(R.id.daily_food_view_title).text = plan.title
        findViewById<TextView>(R.id.daily_food_view_menu).text = plan.menu
    }
}
