/*
 * Lets a staff user review, edit, delete and approve parents' pending observations for one child.
 * onCreate resolves the child id from a push payload or an intent extra, builds the header and
 * footer, then asks the presenter for observations. onGotObservations fills `data` and rebuilds
 * the list. Each observation becomes an expandable header holding an info sub-item and one or more
 * AOL sub-items. Date and AOL edits come back asynchronously through a local broadcast or an
 * activity result and are matched to a header by its id. The Save footer validates and serialises
 * every header, then either finishes, asks for confirmation or saves.
 */
package link.admin_side.progress.progress_new.parents_pending

import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.io.Serializable

import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity
import link.admin_side.progress.progress_new.parents_pending.models.PendingParentsObservationsAolItem
import link.admin_side.progress.progress_new.parents_pending.models.PendingParentsObservationsExpandable
import link.admin_side.progress.progress_new.parents_pending.models.PendingParentsObservationsHeader
import link.admin_side.progress.progress_new.parents_pending.models.PendingParentsObservationsInfoItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.BottomMenuItem
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.progress_aol.view.AOLSelectorViewMulti
import link.general.push.PushModel
import link.general.ui.TextInputField
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomHelpersFragment
import link.general.ui.activity.BottomMenuHeaderedFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.CardButtonsListener
import link.general.ui.interfaces.ISorted
import link.general.utils.DateUtils
import link.general.utils.ImageUtils
import link.parent_side.observe_new.add.ParentObservationModel
import link.parent_side.observe_new.add.ParentObservationModel.ProgressModelItem

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PendingParentsObservationsActivity : BaseOverviewActivity(), PendingParentsObservationsContract,
        CardButtonsListener<ProgressModelItem>, DialogItemClickListener<ProgressModelItem> {

    /**
     * Moxy creates this through providePresenter below; its callbacks arrive in the on... methods
     * of this activity.
     */
    @InjectPresenter
    lateinit var presenterByParents: PendingParentsObservationsPresenter
    /**
     * The header whose menu was opened last; onMenuItemClicked and delete act on it, and nothing
     * happens while it is null.
     */
    private var lastSpoiler: ISorted? = null
    /**
     * Starts with an empty list so createFlexibleList yields nothing until a response has been
     * parsed.
     */
    private var data = ParentObservationModel().apply { listObservations = arrayListOf() }
    /**
     * The three type labels offered by the type picker; filled in onCreate, so the picker relies
     * on onCreate having run.
     */
    private var observations: ArrayList<String>? = null

    @ProvidePresenter
    fun providePresenter() = PendingParentsObservationsPresenter(applicationContext)

    /**
     * Presenter callback after savePending succeeds: it broadcasts "progress_changed" locally,
     * then closes the screen.
     */
    override fun onPendingSaved() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("progress_changed"))
        finish()
    }

    /**
     * Child id sent to the presenter; stays 0 when neither the push nor the intent supplies one.
     */
    private var id: Long = 0
    private var progressChild: BaseChild<BaseRoomResponse<BaseRoom>>? = null

    /**
     * Opens a date dialog that writes into the field's edit box, using the given header as the
     * dialog title.
     */
    private val datePickerListener: (String, TextInputField) -> Unit =
            { header, someTextListener ->
                DateUtils.showDateDialogFormat(this, someTextListener.editField, header)
            }
    /**
     * Shows the three labels from `observations` in a bottom sheet; DialogFragmentHelpersSelector
     * gets the item and the field to update.
     */
    private val typePickerListener: (ProgressModelItem, TextInputField) -> Unit =
            { it, someTextListener ->
                BottomHelpersFragment.newInstance(observations!!,
                        DialogFragmentHelpersSelector(it, someTextListener), getString(R.string.progress_observe_type))
                        .show(supportFragmentManager, "BottomHelpersFragment")
            }

    /**
     * Opens AOL selection for one observation; headerId travels as "uuid" so onActivityResult can
     * find the header again.
     */
    private val aolPickerListener: (ProgressModelItem, String) -> Unit =
            { item, headerId ->
                val i = Intent(this, AOLSelectActivity::class.java)
                i.putExtra(ProgressModelItem::class.java.simpleName, item)
                if(!item.eyos.isNullOrEmpty()) {
                    // Passes the current AOL choices so the selector can start with them selected.
                    i.putExtra("selectedItems", item.eyos)
                }
                i.putExtra("uuid", headerId)
                if(progressChild != null) {
                    // Child id is only sent once a child is known, from the intent or from a
                    // parsed response.
                    i.putExtra("child", progressChild!!.id)
                }
                startActivityForResult(i, AOLSelectorViewMulti.AOL_SELECTION_REQUEST_CODE)
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the activity is already finishing after super.onCreate, all setup below is skipped.
        if (isFinishing) {
            return
        }
        setTextToActionBar(getString(R.string.progress_par_pend_title))
        // Paired with the unregister in onDestroy; receiverDate is a property initialised at
        // construction, so it exists here.
        localBroadcastManager.registerReceiver(receiverDate, IntentFilter("change_date_notify"))
        observations = arrayListOf(getString(R.string.progress_obs), getString(R.string.progress_note), getString(R.string.progress_wow))

        pushModel = intent.getSerializableExtra("babysPushOption") as PushModel?

        // Opened from a push: dismiss its notification and take the child id from the push payload
        if (pushModel != null) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // The push message id doubles as the notification id to cancel.
            manager.cancel(pushModel!!.messageId.toInt())
            // A push without a child id leaves id at 0.
            id = if (pushModel!!.option?.childId != null) {
                pushModel!!.option!!.childId.toLong()
            } else 0
        } else {
            progressChild = intent.getSerializableExtra("prCh") as BaseChild<BaseRoomResponse<BaseRoom>>?
            id = progressChild?.id ?: 0
        }
        // Must run before getObservations, because onGotObservations updates listHeader and the
        // adapter.
        initUI()
        presenterByParents.getObservations(id)
    }

    override fun onGotProgressPushData(rawJsonResponse: String) {}

    override fun isSearchEnabled() = false

    fun initUI() {
        // The header starts with no child and gets it in onGotObservations.
        listHeader = PendingParentsObservationsHeader(null)
        listFooter = BaseSaveFooter(getString(R.string.btn_save), this)
        initAdapter()
    }

    /**
     * Parses the "data" object into `data` and shows its child in the header. On a JSONException,
     * `data` is left as it was and the list is still rebuilt from it.
     */
    override fun onGotObservations(rawJsonResponse: String) {
        try {
            data = gson.fromJson(JSONObject(rawJsonResponse)
                    .getJSONObject("data").toString(), ParentObservationModel::class.java)
            progressChild = data.child
            listHeader?.let {
                (it as PendingParentsObservationsHeader).setChild(progressChild)
                flexibleAdapter.updateItem(listHeader!!)
            }
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        updateAdapter(createFlexibleList())
        // Expands every header so the info and AOL sub-items are visible at once.
        flexibleAdapter.expandAll()
    }

    /**
     * Builds one expandable per observation. A blank userName is filled from data.users: with
     * exactly one user that user's name is used whatever the userId; otherwise the user with a
     * matching id is used, and the name stays null if none matches.
     */
    private fun createFlexibleList(): List<PendingParentsObservationsExpandable> {
        val list = ArrayList<PendingParentsObservationsExpandable>()
        if (!data.listObservations.isNullOrEmpty()) {
            for ((i, item) in data.listObservations.withIndex()) {
                if (item.userName.isNullOrBlank() && !data.users.isNullOrEmpty()) {
                    if (data.users.size != 1) {
                        item.userName = data.users.firstOrNull { it.id == item.userId }?.fullName
                    } else {
                        item.userName = data.users[0].fullName
                    }
                }
                // The index gives both the displayed number (i + 1) and the header id suffix.
                list.add(createObservationElement(item, i))
            }
        }
        return list
    }

    /**
     * Sub-item order is fixed: the info item first, then AOL items numbered from 1. With no eyos
     * there is a single empty AOL slot; with two eyos the sub-items are info, aol 1, aol 2.
     * onActivityResult relies on the info item being at index 0.
     */
    private fun createObservationElement(item: ProgressModelItem, i: Int): PendingParentsObservationsExpandable {
        val statementExpandable = createPendingObservationsExpandable(item, i)
        statementExpandable.addSubItem(PendingParentsObservationsInfoItem(statementExpandable, datePickerListener, typePickerListener))
        if (item.eyos.isNullOrEmpty()) {
            statementExpandable.addSubItem(createAOLItem(statementExpandable, 1, null))
        } else {
            item.eyos.withIndex().forEach { (i, eyo) ->
                statementExpandable.addSubItem(createAOLItem(statementExpandable, i + 1, eyo))
            }
        }
        return statementExpandable
    }

    private fun createPendingObservationsExpandable(item: ProgressModelItem,
                                                    i: Int): PendingParentsObservationsExpandable {
        // This id, for example "PendingParentsObservationsExpandable_0" for the first row, is the
        // "uuid" later used to match date broadcasts and AOL results.
        val observationExpandable = PendingParentsObservationsExpandable("PendingParentsObservationsExpandable_$i",
                getString(R.string.progress_parent_observation_pending_title, i + 1),
                if (TotalApp.isRegionScottish()) R.drawable.ic_wellbeing
                else R.drawable.ic_observation,
                item)
        observationExpandable.setMenuListener(this)
        return observationExpandable
    }

    /**
     * The item id joins the header id and the index, so AOL items stay distinct across headers.
     */
    private fun createAOLItem(header: PendingParentsObservationsExpandable, index: Int,
                              eyo: AOLInteractItemModel?): PendingParentsObservationsAolItem {
        return PendingParentsObservationsAolItem(
                header.id + "/PendingParentsObservationsAolItem/" + index + "}", eyo,
                header, aolPickerListener)
    }

    /**
     * Keeps the header so the chosen action can find it, then offers a single signRemove entry.
     */
    override fun onShowSortingOptions(spoiler: ISorted) {
        lastSpoiler = spoiler
        val listBottomHelper = ArrayList<BottomMenuItem>(3).apply {
            add(BottomMenuItem(MenuOption.signRemove.id, MenuOption.signRemove.iconRes,
                    MenuOption.signRemove.stringRes, ImageUtils.getThemeColor(this@PendingParentsObservationsActivity,
                    MenuOption.signRemove.tintColor)))
        }
        BottomMenuHeaderedFragment.newInstance(listBottomHelper, this, spoiler)
                .show(supportFragmentManager, "BottomMenuFragment")
    }

    override fun onMenuItemClicked(id: Int) {
        super.onMenuItemClicked(id)
        when (id) {
            // On 12, the header in lastSpoiler is passed by its item id to the inherited
            // single-argument showDialogRemove, not to the two-argument one below.
            12 -> {
                lastSpoiler?.let {
                    it as PendingParentsObservationsExpandable
                    showDialogRemove(it.progressModelItem.id)
                }
            }
        }
    }

    /**
     * Sends the id, converted to an integer, to the presenter together with the header, so
     * onPendingDeleted can remove that header afterwards.
     */
    override fun delete(idToDelete: String) {
        lastSpoiler?.let {
            it as PendingParentsObservationsExpandable
            presenterByParents.deletePending(JSONArray().apply { put(idToDelete.toInt()) }, it)
        }
    }

    override fun onPendingDeleted(expandableHeader: PendingParentsObservationsExpandable) {
        val position = flexibleAdapter.getGlobalPositionOf(expandableHeader)
        // The header is collapsed first so its sub-items leave the adapter and the position refers
        // only to the header before it is removed.
        flexibleAdapter.collapse(position)
        flexibleAdapter.removeItem(position)
        // Only items with a real id (not empty and not "0") are removed from `data`.
        if (expandableHeader.progressModelItem.id?.isNotEmpty() == true &&
                "0" != expandableHeader.progressModelItem.id) {
            data.listObservations.remove(expandableHeader.progressModelItem)
        }
        updateExpandableItems()
    }

    /**
     * Renumbers the remaining headers in adapter order; after deleting the second of three, the
     * titles read 1 and 2.
     */
    fun updateExpandableItems() {
        var counter = 1
        flexibleAdapter.headerItems.forEach {
            if (it is PendingParentsObservationsExpandable) {
                it.title = getString(R.string.progress_parent_observation_pending_title, counter)
                flexibleAdapter.updateItem(it)
                counter++
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only a successful AOL selection with a result Intent is handled here.
            requestCode == AOLSelectorViewMulti.AOL_SELECTION_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null -> {
                val selectedtItems = data.getSerializableExtra("selectedItems") as ArrayList<AOLInteractItemModel>?
                val stringExtra = data.getStringExtra("uuid")
                // The "uuid" sent by aolPickerListener identifies which header the selection
                // belongs to.
                val expandable = flexibleAdapter.headerItems.firstOrNull {
                    it is PendingParentsObservationsExpandable && it.id == stringExtra
                } as PendingParentsObservationsExpandable?
                expandable?.let {
                    it.progressModelItem.eyos = selectedtItems
                    flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(it))
                    // Keeps the info sub-item and rebuilds the AOL items from the new selection;
                    // an empty selection leaves only the info item, with no empty AOL slot.
                    val firstElem = it.subItems[0]
                    it.subItems.clear()
                    it.subItems.add(firstElem)
                    selectedtItems?.withIndex()?.forEach { (i, eyo) ->
                        it.subItems.add(createAOLItem(it, i + 1, eyo))
                    }
                }
                // The whole list is refreshed because the sub-items were replaced directly, then
                // the header is expanded again.
                flexibleAdapter.notifyDataSetChanged()
                flexibleAdapter.expand(expandable)
            }
        }
    }

    /**
     * Handles "change_date_notify": the header whose id equals the "uuid" extra gets createdAt
     * converted to ISO from "dateString". Broadcasts without a uuid, or with a uuid that matches
     * no header, are ignored.
     */
    private val receiverDate = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val uuid: String? = intent?.getStringExtra("uuid")
            if (!uuid.isNullOrEmpty()) {
                flexibleAdapter.headerItems.firstOrNull {
                    it is PendingParentsObservationsExpandable && it.id == uuid
                }?.let {
                    val dateString = intent?.getStringExtra("dateString")
                    (it as PendingParentsObservationsExpandable).progressModelItem.createdAt =
                            DateUtils.getISOFromString(dateString)
                    flexibleAdapter.notifyItemChanged(flexibleAdapter.getGlobalPositionOf(it))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (localBroadcastManager != null) {
            localBroadcastManager!!.unregisterReceiver(receiverDate)
        }
    }

    /**
     * Confirms removal of the first header holding this item. Confirming removes it only from the
     * adapter; neither the presenter nor `data` is involved.
     */
    private fun showDialogRemove(item: ProgressModelItem, position: Int) {
        for (headers in flexibleAdapter.currentItems) {
            if (headers is PendingParentsObservationsExpandable && headers.progressModelItem == item) {
                val builder = AlertDialog.Builder(this)
                builder.setCancelable(false)
                builder.setPositiveButton(resources.getString(R.string.progress_delete)) { dialog, _ ->
                    flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(headers))
                    flexibleAdapter.notifyDataSetChanged()
                    dialog.dismiss()
                }
                builder.setNegativeButton(resources.getString(R.string.progress_cancel)) { dialog, _ -> dialog.dismiss() }
                val dialog = builder.create()
                dialog.setTitle(getString(R.string.warning))
                dialog.setMessage(getString(R.string.remove_observe))
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                // Stops after the first match, so at most one dialog opens.
                break
            }
        }
    }

    /**
     * Offers delete as the only option; the item is passed so the sheet can hand it back to
     * onItemClicked.
     */
    override fun onLACMenuClicked(item: ProgressModelItem, cardInfo: CardInfo?, itemPosition: Int) {
        val valuesList = ArrayList<BottomSheetDialogItem>(2).apply {
            add(BottomSheetDialogItem.delete)
        }
        BottomSheetFragment.newInstance(valuesList, this, item as Serializable, cardInfo).show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onLACButton1Clicked(item: ProgressModelItem, cardInfo: CardInfo?, itemPosition: Int) {

    }

    /**
     * Option ids here are drawable ids; ic_delete leads to the local removal dialog.
     */
    override fun onItemClicked(id: Int, item: ProgressModelItem, cardInfo: CardInfo?, position: Int) {
        when (id) {
            R.drawable.ic_delete -> {
                showDialogRemove(item, position)
            }
        }
    }

    /**
     * The Save footer is shown only while there is at least one main item.
     */
    override fun manageFooter() {
        listFooter?.let {
            if (flexibleAdapter.mainItemCount > 0) {
                flexibleAdapter.addScrollableFooter(it)
            } else {
                flexibleAdapter.removeScrollableFooter(it)
            }
        }
    }

    /**
     * Each header becomes a JSON object. The displayed type label is mapped to "note", "wow" or
     * "observation", and the AOL keys go in progressItemsPaths only when any exist.
     */
    override fun onFooterButtonClick() {
        if (!areObservationsValid()) {
            return
        }
        val arrayModels = JSONArray()
        // Set when any observation has AOLs; the next flag is set when any observation has none.
        var showDialogChoiseOTobsAol = false
        var showDialogAfterChoiseOTobsAol = false
        flexibleAdapter.headerItems.forEach {
            val progressModelItem = (it as PendingParentsObservationsExpandable).progressModelItem
            val objectModel = JSONObject()
            val progArray = JSONArray()
            objectModel.put("text", progressModelItem.text)
            objectModel.put("childId", progressModelItem.childId)
            objectModel.put("createdAt", progressModelItem.createdAt)
            objectModel.put("id", progressModelItem.id)
            objectModel.put("type", if (progressModelItem.type==getString(R.string.progress_pending_manage_observation_elm_2)) "note"
                else if (progressModelItem.type==getString(R.string.progress_pending_manage_observation_elm_3)) "wow" else "observation")
            if (!progressModelItem.eyos.isNullOrEmpty()) {
                showDialogChoiseOTobsAol = true
                progressModelItem.eyos.forEach {
                    progArray.put(it.itemModel.key)
                }
            } else {
                showDialogAfterChoiseOTobsAol = true
            }
            if (progArray.length() > 0) {
                objectModel.put("progressItemsPaths", progArray)
            }
            arrayModels.put(objectModel)
        }
        // The first true branch wins. With no AOLs anywhere, or with no headers at all, the screen
        // just finishes. If some observations have AOLs and others do not (say two of three), a
        // confirmation is asked first. Only when every observation has AOLs is it saved at once.
        when (true) {
            !showDialogChoiseOTobsAol -> finish()
            showDialogAfterChoiseOTobsAol -> showDialogFill(arrayModels)
            else -> savePending(arrayModels)
        }
    }

    /**
     * Collects every header with empty text into one alert, one line each ("title: message"), so
     * the user sees all problems together.
     */
    private fun areObservationsValid(): Boolean {
        var isValid = true
        val validString = StringBuilder(getString(R.string.warning_not_all_fields))
        flexibleAdapter.headerItems.forEach {
            it as PendingParentsObservationsExpandable

            if (it.progressModelItem.text.isNullOrEmpty()) {
                isValid = false
                validString.append("\n")
                        .append(it.title)
                        .append(": ")
                        .append(getString(R.string.progress_pending_manage_obs_empty))
            }
        }
        if (!isValid) {
            showAlertDialog(validString.toString())
        }
        return isValid
    }

    /**
     * Continue saves the whole array anyway; Cancel only closes the dialog and leaves the screen
     * open for editing.
     */
    private fun showDialogFill(obsArray: JSONArray) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setPositiveButton(resources.getString(R.string.btn_continue)) { dialog, _ ->
            dialog.dismiss()
            savePending(obsArray)
        }
        builder.setNegativeButton(resources.getString(R.string.btn_cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.setTitle(getString(R.string.warning))
        dialog.setMessage(getString(R.string.progress_parents_pending_msg))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * A successful save comes back through onPendingSaved.
     */
    private fun savePending(obsArray: JSONArray) {
        presenterByParents.savePending(obsArray)
    }
}
