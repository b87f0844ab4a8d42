/*
 * Lets the user create, edit and delete a set of observation cards and save them all in one
 * request. Each card is an expandable list item holding an info item, COEL items, a photo item and
 * AOL items. Cards are either loaded from the server through presenter.getItem and onGotUserData,
 * or start as one blank card. Each card is built by addObservationItem with an id of the form
 * PendingObservationsManageExpandable/N, and picker results, broadcasts and the photo map use that
 * id to find the card again. Saving runs in a fixed order: server deletion of removed cards, then
 * photo removals, updates and uploads, then validation and the JSON save, and finally broadcasts
 * and finish.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.admin_side.progress.outcomes_new.ui.COELSelectActivity
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel.ProgressModelItem
import link.admin_side.progress.pending_observation_new.data.PendingUserModel
import link.admin_side.progress.pending_observation_new.data.ProgressPathItem
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageAolItem
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageCoetlItem
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageCoetlSelectorItem
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageExpandable
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageHeader
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageInfoItem
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManagePhotoItem
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.error.ProgressEventException
import link.general.managers.photomanager.models.MediaDuplicateModel
import link.general.managers.photomanager.models.PhotoAddedModel
import link.general.managers.photomanager.ui.PhotoUploadActivity
import link.general.managers.uploadmanager.MediaExitDialog
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.progress_aol.models.AOLObject
import link.general.progress_aol.view.AOLSelectorViewMulti
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.TextInputField
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomHelpersFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseSaveFooter
import link.general.ui.interfaces.IHelpersSelector
import link.general.ui.view.PhotoSelectView
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.OtherUtils
import link.general.utils.showErrorToast
import link.general.utils.showSuccessSave
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.apache.commons.lang3.time.DateFormatUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the presenter's view through PendingObservationManageContract, learns which card a
 * photo action belongs to through PhotoIdentifier, and receives the delete choice from the bottom
 * sheet through DialogItemClickListener.
 */
class PendingObservationManageActivity :
    BaseOverviewActivity(),
    PendingObservationManageContract,
    PhotoSelectView.PhotoIdentifier,
    DialogItemClickListener<ProgressModelItem> {

    /**
     * Created by Moxy through providePresenter below, with this activity passed in as its view.
     */
    @InjectPresenter
    lateinit var presenter: PendingObservationManagePresenter
    lateinit var layContent: LinearLayout
    /**
     * Mode flags are read from the launching intent in onCreate. Together with userId they decide
     * the title, the header text and whether initUI loads data or shows a blank card.
     */
    private var isFromProgressManage: Boolean = false
    private var isQuick: Boolean = false
    /**
     * In view mode the floating add button is never shown, and onItemClicked keeps it hidden.
     */
    private var isView: Boolean = false
    /**
     * Set only in showChanged. While it is false, onBackPressed asks for confirmation before
     * leaving.
     */
    private var isSaved = false
    /**
     * Id of the card whose photo picker was opened last, recorded by checkPhoto and attached to
     * camera and gallery results in onActivityResult.
     */
    private var currUuid: String? = null
    /**
     * File handed over by takeFile; it is sent as the "photo" extra when a camera result returns
     * no Intent.
     */
    private var file: File? = null

    /**
     * Observation type labels filled in initUI. Index 0 is the default type of a new card, and
     * index 1 is the label that makes saveObservations send isNote true.
     */
    private var observations: ArrayList<String>? = null
    /**
     * Server ids of deleted cards that were already saved; they go to presenter.deleteItem before
     * anything else is saved.
     */
    private var observationsRemoved: MutableList<Int>? = null
    private var userId: Long = 0
    /**
     * Stays null in quick or blank mode, where createFlexibleList then yields one blank card.
     */
    private var model: PendingObservationModel? = null
    /**
     * AOL passed in by the caller; it is preselected on new cards and appended to the AOL list of
     * each loaded card.
     */
    private var aolObject: AOLObject? = null
    private var pendingUserModel: PendingUserModel? = null
    private var userName: String? = null
    /**
     * Maximum number of cards; the add button is hidden once this many headers exist.
     */
    val LIMIT_ELEMENT = 6
    /**
     * Full COEL list handed to every COEL sub-item when a card is built.
     */
    private val coels = TotalApp.getAolModel().coels

    private val CHILD_NAME = "childsname"

    /**
     * Card whose menu was opened last; onItemClicked removes this card when delete is chosen.
     */
    private var lastSpoiler: PendingObservationsManageExpandable? = null

    @ProvidePresenter
    fun providePresenter(): PendingObservationManagePresenter = PendingObservationManagePresenter(this)


    /**
     * The add button exists only outside view mode.
     */
    override fun isFloatingButtonVisible(): Boolean = !intent.getBooleanExtra("isView", false)

    override fun manageFloatingButton() {
        if (!isFloatingButtonVisible()) {
            return
        }
        fab?.visibility = View.VISIBLE
        fab?.setOnClickListener {
            currentFocus?.clearFocus()
            // The save footer is removed before the card is appended, and a new one is put back
            // after it.
            flexibleAdapter.removeAllScrollableFooters()
            // The next index is one past the index in the last header's id, so after cards /0 and
            // /1 the new card gets /2, and with no headers it gets 0. Indexes of remaining cards
            // are never renumbered, so this keeps new ids distinct from the ids still in the list.
            val position = flexibleAdapter.headerItems.lastOrNull()?.let { item ->
                val id = (item as PendingObservationsManageExpandable).id.split("/")[1].toInt().plus(1)
                id
            } ?: 0
            flexibleAdapter.addItem(addObservationItem(null, position))
            // A fresh footer is needed because all scrollable footers were removed above;
            // manageFooter puts it back below the new card.
            val footer = BaseSaveFooter(getString(R.string.btn_save), this, false)
            listFooter = footer
            manageFooter()
            flexibleAdapter.expandAll()
            // After the sixth card the button disappears, so no more cards can be added from here.
            fab?.visibility = if (flexibleAdapter.headerItems.size >= LIMIT_ELEMENT) View.GONE else View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skips all setup, including receiver registration and initUI, when the base class already
        // finished the activity.
        if (isFinishing) {
            return
        }
        // The photos receiver continues the save after PendingPhotoUploadTask finishes. The date
        // receiver applies picked dates. Both are unregistered in onDestroy.
        localBroadcastManager.registerReceiver(receiverPhotos, IntentFilter(PendingPhotoUploadTask.PENDING_PHOTOS_RECEIVED))
        localBroadcastManager.registerReceiver(receiverDate, IntentFilter("change_date_notify"))
        val extras = intent
        // 0 means no child was given; initUI then treats the screen as quick or blank mode and
        // takes the id from TotalApp.AID.
        userId = extras.getLongExtra("progress_childId", 0)
        isView = extras.getBooleanExtra("isView", false)
        isQuick = extras.getBooleanExtra(IS_QUICK, false)
        isFromProgressManage = extras.getBooleanExtra(IS_FROM_ROGRESS_MANAGE, false)
        userName = extras.getStringExtra(USER_NAME)
        aolObject = extras.getParcelableExtra("progress_aol_object")
        pendingUserModel = extras.getSerializableExtra(PROGRESS_CHILD) as PendingUserModel?

        initUI()
    }

    private val receiverPhotos = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Keys are card ids and values are the ids of the photos uploaded for that card.
            val hashMap = intent.getSerializableExtra(PendingPhotoUploadTask.PHOTOS_RECEIVED_IDS) as HashMap<String, List<String>>
            // An empty map only shows an error; the save still goes on, and no new photo ids are
            // sent.
            if (hashMap.isEmpty()) {
                showErrorToast(this@PendingObservationManageActivity, getString(R.string.progress_pending_manage_error_photo_upload))
            }
            saveObservations(hashMap)
        }
    }

    private val receiverDate = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The uuid is matched against card ids, which are the same values datePickerListener
            // passes on as headerId.
            val uuid = intent.getStringExtra("uuid")
            if (!uuid.isNullOrEmpty()) {
                flexibleAdapter.headerItems.filterIsInstance<PendingObservationsManageExpandable>().firstOrNull { it.id == uuid }
                    ?.let { headerItem ->
                        headerItem.progressModelItem.date = intent.getStringExtra("dateString")
                        flexibleAdapter.notifyItemChanged(flexibleAdapter.getGlobalPositionOf(headerItem))
                    }
            }
        }
    }

    /**
     * Sets up the type labels, header and save footer, creates the adapter, then picks one of
     * three modes. Progress-manage mode and child-overview mode both load data through
     * presenter.getItem, and the result arrives in onGotUserData. Quick mode, or a zero child id,
     * shows one blank card at once for the current account.
     */
    fun initUI() {
        LogApp.debug("PendingObs", "isQuick $isQuick userId $userId")
        observations = ArrayList()
        observations?.apply {
            // The order of these three labels matters; see the observations field.
            add(getString(R.string.progress_pending_manage_observation_elm_1))
            add(getString(R.string.progress_pending_manage_observation_elm_2))
            add(getString(R.string.progress_pending_manage_observation_elm_3))
        }

        observationsRemoved = ArrayList()
        listHeader = PendingObservationsManageHeader()
        listFooter = BaseSaveFooter(getString(R.string.btn_save), this, false)
        initAdapter()

        if (isFromProgressManage) {
            setTextToActionBar(getString(R.string.progress_pending_manage_title))
            (listHeader as PendingObservationsManageHeader).infoCellText = getString(R.string.progress_pending_manage_body)
            presenter.getItem(userId)
        } else if (isQuick || userId.equals(0L)) {
            userId = TotalApp.AID?.toLong() ?: 0
            setTextToActionBar(getString(R.string.progress_pending_manage_title))
            (listHeader as PendingObservationsManageHeader).infoCellText = getString(R.string.progress_pending_manage_body)
            updateAdapter(createFlexibleList())
            flexibleAdapter.expandAll()
        } else {
            setTextToActionBar(getString(R.string.progress_pending_overview_title))
            // Falls back to an empty name when none was passed, so the header text never shows
            // "null".
            val childName = if (!TextUtils.isEmpty(userName)) userName else ""
            val aolName = getString(if (TotalApp.isRegionBritish()) R.string.progress_view_gallery_title_1 else R.string.progress_view_gallery_title_2)
            (listHeader as PendingObservationsManageHeader).infoCellText = getString(R.string.progress_create_manage_body, childName, aolName)
            presenter.getItem(userId)
        }
    }

    /**
     * Parses the "data" object into model and builds the cards from it. A null model, or one
     * without observations, switches the title to the manage title, and createFlexibleList then
     * returns one blank card. A JSONException only prints the trace, and no cards are built.
     */
    override fun onGotUserData(result: String) {
        OtherUtils.showLog("PendingObs", "showResult $result")
        try {
            val jsonObject = JSONObject(result)
            model = gson.fromJson(jsonObject.getJSONObject("data").toString(), PendingObservationModel::class.java)
            if (model != null) {
                val listObservations = model?.listObservations
                if (listObservations.isNullOrEmpty()) {
                    setTextToActionBar(getString(R.string.progress_pending_manage_title))
                }
            } else {
                setTextToActionBar(getString(R.string.progress_pending_manage_title))
            }
            updateAdapter(createFlexibleList())
            flexibleAdapter.expandAll()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun isSearchEnabled(): Boolean = false

    /**
     * Returns one card per loaded observation, using its list index as the card index. When
     * nothing was loaded it returns a single blank card with index 0.
     */
    private fun createFlexibleList(): List<PendingObservationsManageExpandable> {
        val expandableList: MutableList<PendingObservationsManageExpandable> = mutableListOf()
        val listObservations = model?.listObservations
        if (listObservations.isNullOrEmpty()) {
            expandableList.add(addObservationItem(null, 0))
        } else {
            listObservations.forEachIndexed { index, progressModelItem ->
                progressModelItem.selectedChildrenIds = ArrayList()
                progressModelItem.selectedChildrenNames = ArrayList()
                progressModelItem.relationships?.children?.let { children ->
                    if (!children.isNullOrEmpty()) {
                        children.forEach { userModel ->
                            progressModelItem.selectedChildrenIds.add(userModel.id.toString())
                            progressModelItem.selectedChildrenNames.add(userModel.fullName)
                        }
                    }
                }
                // The AOL list is rebuilt from the saved aolPaths, and the caller's aolObject,
                // when present, is appended after them.
                progressModelItem.eyos = ArrayList()
                progressModelItem.aolPaths.forEach {
                    progressModelItem.eyos.add(AOLInteractItemModel(it))
                }
                aolObject?.let {
                    progressModelItem.eyos.add(AOLInteractItemModel(it))
                }
                expandableList.add(addObservationItem(progressModelItem, index))
            }
        }
        return expandableList
    }

    /**
     * Builds one card for an existing item, or with null a fresh item filled with defaults.
     * Sub-item ids continue a shared number. With no COELs the selector is /1, the photo item /2
     * and the AOL items /3, /4 and so on. With two COELs the COEL items are /0 and /1, the photo
     * item /1 and the AOL items /2 and /3.
     */
    private fun addObservationItem(item: ProgressModelItem?, position: Int): PendingObservationsManageExpandable {
        val progressModelItem = item ?: ProgressModelItem().apply {
            val activityUserId = this@PendingObservationManageActivity.userId
            // A fresh item takes the activity's user id, or the passed child's id when that is 0.
            userId = if (activityUserId != 0L) activityUserId else pendingUserModel?.id
            type = observations!![0]
            coels = mutableListOf()
            selectedChildrenIds = ArrayList()
            selectedChildrenNames = ArrayList()
            val activityUserName = this@PendingObservationManageActivity.userName
            // The child is preselected only when both an id and a name are known.
            if (activityUserId != 0L && !activityUserName.isNullOrEmpty()) {
                selectedChildrenIds.add(activityUserId.toString())
                selectedChildrenNames.add(activityUserName)
            }
            aolPaths = mutableListOf()
            eyos = ArrayList()
            // A given aolObject is put into both aolPaths and eyos, so a new card starts with that
            // AOL chosen.
            aolObject?.let {
                aolPaths.add(ProgressPathItem(it))
                eyos.add(AOLInteractItemModel(it))
            }
        }

        val id = "PendingObservationsManageExpandable/$position"
        val expandable = PendingObservationsManageExpandable(id, progressModelItem, onSpoilerMenuClicked)
        expandable.addSubItem(PendingObservationsManageInfoItem(expandable, datePickerListener, typePickerListener))
        var number = 1
        val coelList = progressModelItem.coels
        if (!coelList.isNullOrEmpty()) {
            coelList.forEachIndexed { index, coel ->
                expandable.addSubItem(PendingObservationsManageCoetlItem("${expandable.id}/PendingObservationsManageCoetlItem/$index", coel, coels, expandable, coetlSelectorListener))
            }
        } else {
            number = 2
            expandable.addSubItem(PendingObservationsManageCoetlSelectorItem("${expandable.id}/PendingObservationsManageCoetlSelectorItem/1", expandable, coetlSelectorListener))
        }
        expandable.addSubItem(PendingObservationsManagePhotoItem("${expandable.id}/PendingObservationsManagePhotoItem/$number", this, expandable))
        var aolNumber = number + 1
        val eyosList = progressModelItem.eyos
        if (!eyosList.isNullOrEmpty()) {
            // Each AOL item whose key is in achievedProgressItemsKeys gets the card's date as its
            // achieved date; saveObservations reads this back to rebuild
            // achievedProgressItemsKeys.
            eyosList.forEach { item ->
                progressModelItem.achievedProgressItemsKeys?.let { achievedProgressItemsKeys ->
                    if (achievedProgressItemsKeys.isNotEmpty()) {
                        if (achievedProgressItemsKeys.contains(item.itemKey)) {
                            item.achievedDate = progressModelItem.getDate()
                        }
                    }
                }
                expandable.addSubItem(PendingObservationsManageAolItem("${expandable.id}/PendingObservationsAolItem/$aolNumber", this, item, expandable))
                aolNumber += 1
            }
        } else {
            // With an empty AOL list one AOL item is still added; it carries null when there is no
            // aolObject, so every card shows an AOL row.
            expandable.addSubItem(PendingObservationsManageAolItem("${expandable.id}/PendingObservationsAolItem/$aolNumber", this, aolObject?.let { AOLInteractItemModel(it) }, expandable))
        }
        return expandable
    }

    /**
     * Remembers the card and offers only a delete entry; the choice comes back through
     * onItemClicked with this card's item.
     */
    val onSpoilerMenuClicked: (PendingObservationsManageExpandable, CardInfo) -> Unit = { espandableItem, viewInfo ->
        lastSpoiler = espandableItem
        val list = ArrayList<BottomSheetDialogItem>()
        list.add(BottomSheetDialogItem.delete)
        val bottomSheetDialog = BottomSheetFragment.newInstance(list, this, espandableItem.progressModelItem, viewInfo)
        bottomSheetDialog.show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * Opens the COEL picker with the full list, this card's id and its current selection. Request
     * 1025 returns to onActivityResult, which hands the result to updateCoetlItems.
     */
    private val coetlSelectorListener: (PendingObservationsManageExpandable) -> Unit = { espandableItem ->
        currentFocus?.clearFocus()
        val intentCoetl = Intent(this, COELSelectActivity::class.java)
        val coels = TotalApp.getAolModel().coels
        intentCoetl.putExtra("coel", coels as Serializable)
        intentCoetl.putExtra("COELSelectorView_Number", espandableItem.id)
        intentCoetl.putExtra("selectedCoels", ArrayList(espandableItem.progressModelItem.coels))
        startActivityForResult(intentCoetl, 1025)
    }

    /**
     * Replaces the card with one rebuilt by addObservationItem at the same adapter position.
     * Reusing the index parsed from its id keeps the id unchanged, so later results still find it.
     * The card is collapsed first so that removeItem takes out only the header, and it is expanded
     * again after insertion.
     */
    private fun updateAolItems(headerId: String, eyos: ArrayList<AOLInteractItemModel>) {
        flexibleAdapter.currentItems.filterIsInstance<PendingObservationsManageExpandable>().firstOrNull { it.id == headerId }?.let { expandableItem ->
            expandableItem.progressModelItem.eyos = eyos
            val index = headerId.split("/")[1]
            val mPosition = flexibleAdapter.getGlobalPositionOf(expandableItem)
            flexibleAdapter.collapse(mPosition)
            flexibleAdapter.removeItem(mPosition)
            flexibleAdapter.notifyItemRemoved(mPosition)
            flexibleAdapter.addItem(mPosition, addObservationItem(expandableItem.progressModelItem, index.toInt()))
            flexibleAdapter.notifyItemInserted(mPosition)
            flexibleAdapter.expand(mPosition)
        }
    }

    /**
     * Works like updateAolItems. A rebuild is needed because the COEL list decides which sub-items
     * exist: a selector when it is empty, otherwise one item per COEL. It also shifts the photo
     * and AOL sub-item ids.
     */
    private fun updateCoetlItems(headerId: String, coetls: List<String>) {
        flexibleAdapter.currentItems.filterIsInstance<PendingObservationsManageExpandable>().firstOrNull { it.id == headerId }?.let { expandableItem ->
            val progressModelItem = expandableItem.progressModelItem
            progressModelItem.coels = coetls
            val index = headerId.split("/")[1]
            val position = flexibleAdapter.getGlobalPositionOf(expandableItem)
            flexibleAdapter.collapse(position)
            flexibleAdapter.removeItem(position)
            flexibleAdapter.notifyItemRemoved(position)
            flexibleAdapter.addItem(position, addObservationItem(progressModelItem, index.toInt()))
            flexibleAdapter.notifyItemInserted(position)
            flexibleAdapter.expand(position)
        }
    }

    /**
     * The card id goes along as headerId; receiverDate later matches its "uuid" extra against the
     * same card ids.
     */
    private val datePickerListener: (TextInputField, String) -> Unit = { datePicker, headerId ->
        DateUtils.showDateDialogFormat(this@PendingObservationManageActivity, datePicker.editField, headerId)
    }

    /**
     * Shows the type labels in a bottom sheet; a pick writes the label both into the model and
     * into the visible field.
     */
    private val typePickerListener: (ProgressModelItem, TextInputField, PendingObservationsManageInfoItem) -> Unit = { progressModelItem, typePicker, _ ->
        val dialogFragment = BottomHelpersFragment.newInstance(
            observations!!,
            object : IHelpersSelector {
                override fun onHelperSelected(helper: String) {
                    progressModelItem.type = helper
                    typePicker.editField.setText(helper)
                }
            },
            getString(R.string.progress_observe_type)
        )
        dialogFragment.show(supportFragmentManager, "BottomHelpersFragment")
    }

    /**
     * Rebinds every card header so its view refreshes, for example after another card was removed.
     */
    fun updateExpandableItems() {
        flexibleAdapter.headerItems.forEach { flexibleAdapter.updateItem(it as AbstractFlexibleItem<*>) }
    }

    override fun onFooterButtonClick() {
        currentFocus?.clearFocus()
        // Cards removed from the screen are deleted on the server first; itemsDeleted then saves.
        if (observationsRemoved.isNullOrEmpty()) makeSaveActions() else presenter.deleteItem(JSONArray(observationsRemoved))
    }

    /**
     * The delete response body is not inspected; the save always goes on.
     */
    override fun itemsDeleted(result: String) {
        makeSaveActions()
    }

    /**
     * The server's error text is not shown; each of these methods maps its failure to a fixed
     * message.
     */
    override fun showErrorPhotoRemove(error: String) {
        showError(getString(R.string.progress_pending_manage_error_photo_remove))
    }

    override fun showErrorPhotoUpdate(error: String) {
        showError(getString(R.string.progress_pending_manage_error_photo_update))
    }

    /**
     * Photo removal and update results are not awaited; the save does not depend on them.
     */
    override fun photoDeleted(result: String) {
    }

    override fun photoUpdated(result: String) {
    }

    override fun showErrorDeleteObservation(error: String) {
        showError(getString(R.string.progress_pending_manage_error_obs_remove))
    }

    override fun showTimeoutException(error: String) {
        showError(getString(R.string.progress_pending_manage_error_timeout))
    }

    /**
     * Always shows the error. Only the API's "not array" message is also sent to Crashlytics, with
     * the payload that was sent, the account keys, the domain and the screen mode as custom keys.
     */
    override fun showObservationError(error: String, initialData: String) {
        showError(error)
        if (error.contains("Data which is passed to API are not array")) {
            val crashlytics = FirebaseCrashlytics.getInstance()
            val customKeys = CustomKeysAndValues.Builder()
                .putString("JSONArray", initialData)
                .putString("AID", TotalApp.AID)
                .putString("ACL", TotalApp.ACL)
                .putString("Domain", TotalApp.getBaseUrl())
                .putString("Activity", "PendingObservationManageActivity")
                .putBoolean("isFromProgressManage", isFromProgressManage)
                .build()
            crashlytics.setCustomKeys(customKeys)
            crashlytics.recordException(ProgressEventException(error))
        }
    }

    /**
     * The sheet offers only delete, so any click removes lastSpoiler's card. An item id that is
     * null, empty or "0" belongs to a card never saved, so nothing is queued for server deletion.
     */
    override fun onItemClicked(id: Int, progressModelItem: ProgressModelItem?, cardInfo: CardInfo?, position: Int) {
        lastSpoiler?.let { expandableItem ->
            val mPosition = flexibleAdapter.getGlobalPositionOf(expandableItem)
            flexibleAdapter.collapse(mPosition)
            flexibleAdapter.removeItem(mPosition)

            val itemId = progressModelItem!!.id
            if (!itemId.isNullOrEmpty() && itemId != "0") {
                observationsRemoved!!.add(itemId.toInt())
                model!!.listObservations.remove(progressModelItem)
            }

            // Deleting a card can bring the count back under LIMIT_ELEMENT, so the button may show
            // again unless in view mode.
            fab!!.visibility = if (isView) View.GONE else if (flexibleAdapter.currentItems.filterIsInstance<PendingObservationsManageExpandable>().count() >= LIMIT_ELEMENT) View.GONE else View.VISIBLE
            updateExpandableItems()
        }
    }


    /**
     * Routes results by request code: AOL picker, COEL picker (1025), children picker,
     * PhotoUploadActivity (101), and any other code as a camera or gallery result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AOLSelectorViewMulti.AOL_SELECTION_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            val uuid = data.getStringExtra("uuid")
            // The picked AOL items replace the card's whole AOL list, and the card is rebuilt.
            val itemsSelected = data.getSerializableExtra("selectedItems") as ArrayList<AOLInteractItemModel>
            updateAolItems(uuid!!, itemsSelected)
        } else if (requestCode == 1025 && resultCode == RESULT_OK && data != null) {
            // A missing id becomes an empty string, which matches no card, so the result is
            // ignored.
            val id = data.getStringExtra("COELSelectorView_Number") ?: ""
            val selectedCoetls = data.getSerializableExtra("selectedCoels") as List<String>
            updateCoetlItems(id, selectedCoetls)
        } else if (requestCode == ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            data.getStringExtra("ChildSelectorView_Number")?.let { id ->
                flexibleAdapter.currentItems.filterIsInstance<PendingObservationsManageExpandable>().firstOrNull { it.id == id }?.let { expandable ->
                    val ids = data.getStringArrayListExtra("selectedChildren")
                    // The names are taken as returned, while the ids are copied into a new list
                    // and skipped when absent.
                    expandable.progressModelItem.selectedChildrenNames = data.getStringArrayListExtra("selectedChildrenNames")
                    expandable.progressModelItem.selectedChildrenIds = ArrayList()
                    if (!ids.isNullOrEmpty()) {
                        expandable.progressModelItem.selectedChildrenIds.addAll(ids)
                    }
                    // Only the info and AOL sub-items are rebound, since those are the sub-items
                    // that show or use the children.
                    for (item in expandable.subItems) {
                        if (item is PendingObservationsManageInfoItem || item is PendingObservationsManageAolItem) {
                            flexibleAdapter.updateItem(item as AbstractFlexibleItem<*>)
                        }
                    }
                }
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            val id = data.getStringExtra("notify_UUID_View")
            val photoAddedModels = data.getSerializableExtra("notify_PhotoAdded_View") as List<PhotoAddedModel>
            if (id != null) {
                flexibleAdapter.headerItems.filterIsInstance<PendingObservationsManageExpandable>().firstOrNull { it.id == id }?.let { expandable ->
                    expandable.progressModelItem.addedPhotos = photoAddedModels as MutableList<PhotoAddedModel>
                    // first throws when no photo sub-item exists; addObservationItem gives every
                    // card exactly one.
                    expandable.subItems.first { it is PendingObservationsManagePhotoItem }.let { item ->
                        flexibleAdapter.updateItem(item as AbstractFlexibleItem<*>)
                    }
                }
            }
        } else {
            LogApp.debug("PendingObs", "onActivityResult $data")
            // A camera shot can return without an Intent, so a new one carries the file recorded
            // by takeFile.
            val cameraIntent = data ?: Intent().apply { putExtra("photo", file) }
            if (RESULT_OK == resultCode) {
                // The result is rebroadcast locally as notify_PhotoSelectorView, with the request
                // code as num_View and the card id from checkPhoto, so the matching photo view can
                // pick it up.
                cameraIntent
                    .setAction("notify_PhotoSelectorView")
                    .putExtra("num_View", requestCode)
                    .putExtra("notify_UUID_View", currUuid)
                LocalBroadcastManager.getInstance(this).sendBroadcast(cameraIntent)
            }
        }
    }

    /**
     * Intent extra keys and the broadcast action this screen uses.
     */
    companion object {
        const val PROGRESS_CHILD = "progress_child"
        const val PROGRESS_ITEM = "item"
        const val PROGRESS_TYPE = "type"
        const val PROGRESS_TAB = "tab"
        const val IS_FROM_ROGRESS_MANAGE = "isFromProgressManage"
        const val IS_QUICK = "isQuick"
        private const val USER_NAME = "userName"
        const val PENDING_OBSERVE_CHANGED = "pending_changed"
    }

    /**
     * Leaving without a save first shows MediaExitDialog, and only its positive button continues
     * the back navigation.
     */
    override fun onBackPressed() {
        if (!isFinishing && !isSaved) {
            val exitDialog = MediaExitDialog(this)
            exitDialog.setPositiveListener { _, _ ->
                super.onBackPressed()
            }
            exitDialog.show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Matches the two registrations in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(receiverPhotos)
        localBroadcastManager.unregisterReceiver(receiverDate)
    }

    /**
     * Called before a photo picker opens; the id is read back when the camera or gallery result
     * arrives.
     */
    override fun checkPhoto(uuid: String) {
        currUuid = uuid
    }

    /**
     * Merges the card's own photos with its remote images and opens PhotoUploadActivity with
     * request 101; onActivityResult stores what it returns. When no card has this uuid, the screen
     * opens with an empty list.
     */
    override fun checkRemoteExistingPhoto(addedModels: List<PhotoAddedModel>?, uuid: String) {
        var addedModels: MutableList<PhotoAddedModel> = mutableListOf()
        val expandable = flexibleAdapter.headerItems.filterIsInstance<PendingObservationsManageExpandable>().firstOrNull { it.id == uuid }
        LogApp.debug("PhotoSelect", "addedModels BEFORE" + addedModels.size)

        expandable?.let { headerItem ->
            val progressModelItem = headerItem.progressModelItem
            if (headerItem.progressModelItem.addedPhotos != null && headerItem.progressModelItem.addedPhotos.isNotEmpty()) {
                // The card's own list object is reused here, so remote entries appended below also
                // end up in the card's addedPhotos.
                addedModels = headerItem.progressModelItem.addedPhotos as MutableList<PhotoAddedModel>
            }
            if (progressModelItem.relationships?.images != null && progressModelItem.relationships.images.isNotEmpty()) {
                var containsInList = true
                // Each remote image becomes a PhotoAddedModel marked isRemote, with a thumbnail
                // path, ISO date, formatted date and its duplicate entries.
                val array = progressModelItem.relationships.images.map {
                    val photoModel = PhotoAddedModel().apply {
                        id = it.getId()
                        imagePath = it.path.thumb + it.getFileName()
                        desc = it.getDescription()
                        isRemote = true
                        title = it.getTitle()
                        LogApp.debug("PhotoSelect", "item.getDatetime()" + it.getDatetime())
                        date = DateUtils.getDateFromISO(it.getDatetime())
                        dateFormatted = DateFormat(DateUtils.getDateFromISO(it.getDatetime())).getCurrentDateFormat()
                        duplicateModels = mutableListOf<MediaDuplicateModel>().apply {
                            it.duplicated?.forEach { d ->
                                add(MediaDuplicateModel(d.stage, d.type, d.tab, d.divider, d.item))
                            }
                        }
                    }
                    photoModel
                }

                // remote photos are added only if none of them is in the list yet
                for (i in array.indices) {
                    for (j in addedModels.indices) {
                        if (array[i].id == addedModels[j].id) {
                            containsInList = false
                        }
                    }
                }
                // For example, if one of three remote ids already appears in the list, none of the
                // three is added, so opening the picker again does not duplicate them.
                if (containsInList) {
                    addedModels.addAll(array)
                }
            }
        }

        val intent = Intent(this@PendingObservationManageActivity, PhotoUploadActivity::class.java)
            .putParcelableArrayListExtra("innerModels", addedModels as ArrayList<PhotoAddedModel>)
            .putExtra("notify_UUID_View", uuid)
            .putExtra("num", 202)
        startActivityForResult(intent, 101)
    }

    override fun takeFile(file: File) {
        this.file = file
    }


    /**
     * Sorts each card's photos. Remote photos marked removed are deleted and remote updated ones
     * are sent as updates, both without waiting. Local photos not removed are queued for upload
     * under the card id. When any card has photos to upload, PendingPhotoUploadTask runs and its
     * broadcast reaches receiverPhotos, which calls saveObservations; otherwise saving starts at
     * once.
     */
    private fun makeSaveActions() {
        val hashMap = HashMap<String, List<PhotoAddedModel>>()
        flexibleAdapter.headerItems.forEach { headerItem ->
            val expandable = headerItem as PendingObservationsManageExpandable
            val addedPhotos = expandable.progressModelItem.addedPhotos
            val addedModels = mutableListOf<PhotoAddedModel>()
            addedPhotos?.forEach { item ->
                if (item.isRemote && item.isRemoved()) {
                    LogApp.debug("PendingObs", "removePhoto ${item.id}")
                    presenter.removePhoto(item.id)
                } else if (item.isRemote && item.isUpdated) {
                    LogApp.debug("PendingObs", "updatePhoto ${item.id}")
                    presenter.updatePhoto(item.id, item.title, item.desc, item.date)
                } else {
                    // Local photos removed before upload are dropped, and remote photos that are
                    // neither removed nor updated need no call.
                    if (!item.isRemote && !item.isRemoved()) {
                        addedModels.add(item)
                    }
                }
            }
            // Every card gets an entry, even an empty one, so the check below looks at the values
            // rather than the keys.
            hashMap[expandable.id] = addedModels
        }
        if (hashMap.values.any { it.isNotEmpty() }) {
            LogApp.debug("PendingObs", "hashMap $hashMap")
            PendingPhotoUploadTask(this).execute(hashMap)
        } else {
            saveObservations(null)
        }
    }

    /**
     * A card needs text in every case. Only when it is not pending does it also need at least one
     * child and one AOL item. Each failing card adds a line "title: reason, reason" under the
     * general warning, and the dialog appears only when some card failed.
     */
    private fun areObservationsValid(): Boolean {
        var isValid = true
        val errorMessage = StringBuilder(getString(R.string.warning_not_all_fields))
        flexibleAdapter.headerItems.forEach { headerItem ->
            val expandableHeader = headerItem as PendingObservationsManageExpandable
            val progressModelItem = expandableHeader.progressModelItem
            val errorBuilder = StringBuilder()

            if (!progressModelItem.isPending && progressModelItem.selectedChildrenIds.isNullOrEmpty()) {
                isValid = false
                errorBuilder.append(getString(R.string.progress_pending_manage_children_empty))
            }

            if (progressModelItem.text.isNullOrEmpty()) {
                if (errorBuilder.isNotEmpty()) errorBuilder.append(", ")
                errorBuilder.append(getString(R.string.progress_pending_manage_obs_empty))
                isValid = false
            }

            if (!progressModelItem.isPending && progressModelItem.eyos.isNullOrEmpty()) {
                if (errorBuilder.isNotEmpty()) errorBuilder.append(", ")
                errorBuilder.append(getString(R.string.progress_pending_manage_aol_empty))
                isValid = false
            }

            if (errorBuilder.isNotEmpty()) {
                errorMessage.append("\n").append(expandableHeader.title).append(": ").append(errorBuilder)
            }
        }

        if (!isValid) {
            showAlertDialog(errorMessage.toString())
        }
        return isValid
    }

    /**
     * Validates first, then builds one JSON object per card in adapter order and sends the whole
     * array through the presenter. This runs after photo uploads, so hashMap holds the new photo
     * ids per card id, or is null when nothing was uploaded.
     */
    private fun saveObservations(hashMap: HashMap<String, List<String>>?) {
        if (!areObservationsValid()) return

        val jsonArray = JSONArray()
        val dateFormat = SimpleDateFormat(DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT.pattern, Locale.UK)
        val calendar = Calendar.getInstance(Locale.UK)

        try {
            for (headerItem in flexibleAdapter.headerItems) {
                val jsonObject = JSONObject()
                val expandableHeader = headerItem as PendingObservationsManageExpandable
                val progressModelItem = expandableHeader.progressModelItem

                val jsonPhotosArray = JSONArray()
                hashMap?.forEach { (uuid, photoIds) ->
                    if (uuid == expandableHeader.id) {
                        if (photoIds.isNotEmpty()) {
                            for (imageId in photoIds) {
                                jsonPhotosArray.put(imageId)
                            }
                        }
                    }
                }
                // Ids already on the card follow the newly uploaded ones in the same array.
                expandableHeader.progressModelItem.imagesIds?.let { listImages ->
                    listImages.forEach { id ->
                        jsonPhotosArray.put(id)
                    }
                }

                jsonObject.put("imagesIds", jsonPhotosArray)
                // New cards send no id.
                if (progressModelItem.id != null) {
                    jsonObject.put("id", progressModelItem.id)
                }

                // From progress manage the current account id is sent; otherwise the child or
                // account id held in userId is sent.
                if (isFromProgressManage) {
                    jsonObject.put("userId", TotalApp.AID)
                } else {
                    jsonObject.put("userId", userId)
                }

                val jsonSelectedArray = JSONArray()
                progressModelItem.selectedChildrenIds?.forEach { id ->
                    if (!id.isNullOrEmpty()) {
                        // Ids are sent as numbers; a non-numeric id throws, and the catch below
                        // handles it.
                        jsonSelectedArray.put(id.toInt())
                    }
                }
                jsonObject.put("childrenIds", jsonSelectedArray)
                jsonObject.put("text", progressModelItem.text)
                // isNote compares against the second type label ignoring case, while type itself
                // is sent lowercased in the default locale.
                jsonObject.put("isNote", progressModelItem.type.equals(getString(R.string.progress_pending_manage_observation_elm_2), ignoreCase = true))
                jsonObject.put("type", progressModelItem.type.lowercase(Locale.getDefault()))
                jsonObject.put("isPending", progressModelItem.isPending)

                // date is stored as "day.month.year"
                val date = progressModelItem.getDate()
                // For a date such as "7.11.Y", the first dot gives day 7, the text between the
                // dots gives 11, and MONTH is set to 10 because Calendar months start at 0.
                val day = date.substring(0, date.indexOf(".")).toInt()
                val month = date.substring(date.indexOf(".") + 1, date.lastIndexOf(".")).toInt()
                val year = date.substring(date.lastIndexOf(".") + 1).toInt()
                calendar[Calendar.DAY_OF_MONTH] = day
                calendar[Calendar.MONTH] = month - 1
                calendar[Calendar.YEAR] = year

                // The time of day comes from when the Calendar was created, and the zone comes
                // from the ISO-with-zone pattern used by dateFormat.
                val observationDate = dateFormat.format(calendar.time)
                LogApp.debug("PendingObs", "observationDate $observationDate")
                jsonObject.put("date", observationDate)

                val progressItemsArray = JSONArray()
                val achievedProgressArray = JSONArray()
                // Every AOL item with a key goes into progressItemsPaths, and only those with an
                // achieved date also go into achievedProgressItemsKeys.
                progressModelItem.eyos?.let { list ->
                    for (item in list) {
                        if (item.itemKey.isNotEmpty()) {
                            progressItemsArray.put(item.itemKey)
                        }
                        if (!item.getAchievedDate().isNullOrEmpty()) {
                            achievedProgressArray.put(item.itemKey)
                        }
                    }
                }
                // These optional arrays are left out entirely when empty.
                if (progressItemsArray.length() > 0) {
                    jsonObject.put("progressItemsPaths", progressItemsArray)
                }
                if (achievedProgressArray.length() > 0) {
                    jsonObject.put("achievedProgressItemsKeys", achievedProgressArray)
                }

                val coetlsArray = JSONArray()
                progressModelItem.coels?.forEach { coetlsArray.put(it) }
                if (coetlsArray.length() > 0) {
                    jsonObject.put("coels", coetlsArray)
                }
                jsonArray.put(jsonObject)
            }
        } catch (e: Exception) {
            LogApp.debug("PendingObs", "e ${e.message}")
            e.printStackTrace()
        }

        LogApp.debug("PendingObs", "saveObservations jsonArray $jsonArray")
        // An empty array, for example after every card was deleted, skips the save request; the
        // change broadcasts are still sent and the screen closes.
        if (jsonArray.length() > 0) {
            presenter.saveObservations(jsonArray)
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(PENDING_OBSERVE_CHANGED))
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("progress_changed"))
            finish()
        }
    }

    /**
     * Tells listening screens that pending observations and progress changed, and marks the screen
     * saved so back navigation no longer asks.
     */
    override fun showChanged(result: String) {
        localBroadcastManager.sendBroadcast(Intent(PENDING_OBSERVE_CHANGED))
        localBroadcastManager.sendBroadcast(Intent("progress_changed"))
        showSuccessSave(this)
        isSaved = true
        finish()
    }
}
