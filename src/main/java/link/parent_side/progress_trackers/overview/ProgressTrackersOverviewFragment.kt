/*
 * Parent-side screen listing progress trackers in two expandable sections, current and historical.
 * initData asks the presenter to load. The presenter's showResult call, passed on by the Moxy view
 * state, hands back both child lists, which are turned into adapter items and passed to
 * updateAdapter. Tapping an entry starts ProgressTrackersViewActivity with an id and a request
 * type of "current" or "snapshot", under the companion object's keys.
 */
package link.parent_side.progress_trackers.overview

import android.content.Intent
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.parent_side.progress_trackers.overview.data.Relationships
import link.parent_side.progress_trackers.overview.models.CurrentTrackerOverviewListItem
import link.parent_side.progress_trackers.overview.models.HistoricalTrackersOverviewListItem
import link.parent_side.progress_trackers.overview.models.ProgressTrackersOverviewEmptyListItem
import link.parent_side.progress_trackers.overview.models.ProgressTrackersOverviewItemHead
import link.parent_side.progress_trackers.view.ProgressTrackersViewActivity
import moxy.presenter.InjectPresenter

class ProgressTrackersOverviewFragment : BaseOverviewFragment(), ProgressTrackersOverviewContract {

    override fun getHeader() = ProgressTrackersOverviewItemHead()

    /**
     * Moxy creates and injects the presenter. Reading it before injection makes the lateinit
     * access throw.
     */
    @InjectPresenter
    internal lateinit var presenter: ProgressTrackersOverviewPresenter


    /**
     * Sends the child's own id with the current request type.
     */
    val onCurrentTrackerClick: (child: BaseChild<Relationships>) -> Unit = {
        val intent = Intent(requireActivity(), ProgressTrackersViewActivity::class.java)
        intent.putExtra(EXTRAS_KEY_ID, it.id)
        intent.putExtra(EXTRAS_KEY_REQUEST_TYPE, REQUEST_TYPE_CURRENT)
        startActivity(intent)
    }
    /**
     * Takes an id rather than a child. The list item decides which id it passes, and the request
     * is marked as a snapshot.
     */
    val onHistoricalTrackerClick: (id: Long) -> Unit = {
        val intent = Intent(requireActivity(), ProgressTrackersViewActivity::class.java)
        intent.putExtra(EXTRAS_KEY_ID, it)
        intent.putExtra(EXTRAS_KEY_REQUEST_TYPE, REQUEST_TYPE_SNAPSHOT)
        startActivity(intent)
    }


    override fun initData() {
        presenter.getProgressTrackers()
    }

    override fun showResult(
        allChildren: ArrayList<BaseChild<Relationships>>,
        childrenHistorical: ArrayList<BaseChild<Relationships>>
    ) {
        // Every result rebuilds the whole list and replaces the adapter contents.
        updateAdapter(createFlexibleList(allChildren, childrenHistorical))
    }
    private fun createFlexibleList(
        allChildren: ArrayList<BaseChild<Relationships>>,
        childrenHistorical: ArrayList<BaseChild<Relationships>>
    ):  MutableList<AbstractFlexibleItem<*>> {
        val list = mutableListOf<AbstractFlexibleItem<*>>()
        // Section ids are fixed strings ending in 0 and 1, so they are the same on every rebuild.
        val item1 = BaseExpandableSpoilerItem(
            "ProgressTrackerExpandableItem_" + 0,
            getString(R.string.progress_trackers_overview_current_tracker),
            R.drawable.ic_tracker
        )
        // Item ids come from the position, so the third child gets "1_currentTrackerItem_2". An
        // empty allChildren leaves this section with no sub-items.
        allChildren.forEachIndexed { index, child ->
            item1.addSubItem(
                CurrentTrackerOverviewListItem(
                    "1_currentTrackerItem_$index",
                    onCurrentTrackerClick,
                    child

                )
            )
        }

        val item2 = BaseExpandableSpoilerItem(
            "ProgressTrackerExpandableItem_" + 1,
            getString(R.string.progress_trackers_overview_historical_trackers),
            R.drawable.ic_tracker
        )
        // Only the historical section gets a placeholder item when its list is empty.
        if (childrenHistorical.isEmpty()) {
            val item = ProgressTrackersOverviewEmptyListItem().apply {
                id = "historicalTrackersItem"
            }
            item2.addSubItem(item)
        } else {
            // The index is passed to the item as well as used in its id.
            childrenHistorical.forEachIndexed { index, child ->
                item2.addSubItem(
                    HistoricalTrackersOverviewListItem(
                        "1_HistoricalTrackersItem_$index",
                        onHistoricalTrackerClick,
                        child,
                        index
                    )
                )
            }
        }
        // The current section always comes before the historical one.
        list.add(item1)
        list.add(item2)
        return list
    }

    override fun getToolbarTitleRes(): Int = R.string.progress_trackers_overview_toolbar

    /**
     * Intent keys and request-type values sent to ProgressTrackersViewActivity by the two click
     * handlers.
     */
    companion object {
        const val EXTRAS_KEY_ID = "EXTRAS_KEY_CHILD_ID"
        const val EXTRAS_KEY_REQUEST_TYPE = "EXTRAS_KEY_REQUEST_TYPE"
        const val REQUEST_TYPE_CURRENT = "current"
        const val REQUEST_TYPE_SNAPSHOT = "snapshot"
    }
}
