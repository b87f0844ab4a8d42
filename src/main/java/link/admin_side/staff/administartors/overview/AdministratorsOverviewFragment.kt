/*
 * Loads and shows the staff administrators list. initData asks the presenter for rooms and admins,
 * and the presenter answers through showRoomsResult and showResult. showResult maps raw JSON
 * records into sorted Administrator objects, records the signed-in user's access level and
 * rebuilds the adapter through createFlexibleList, which reapplies the chosen sort. Swipe buttons,
 * card buttons and the bottom sheet either open AdminManageActivity or send a delete through the
 * presenter, whose deleteAdmin callback removes the local row and fetches the list again. An
 * ADMINMANAGE broadcast or an OK activity result reloads everything.
 */
package link.admin_side.staff.administartors.overview

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View

import com.google.gson.GsonBuilder

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.lang.Integer.parseInt
import java.util.Collections

import link.admin_side.manage.rooms.data.RoomList
import link.admin_side.staff.administartors.AdminModelTemp
import link.admin_side.staff.administartors.Admins
import link.admin_side.staff.administartors.Admins.Administrator
import link.admin_side.staff.administartors.manage.AdminManageActivity
import link.admin_side.staff.administartors.overview.models.AdminOverviewHeader
import link.admin_side.staff.administartors.overview.models.AdminOverviewItem
import link.babysdays.R
import link.general.SearchBinder
import link.general.TotalApp
import link.general.database.BabysDataBaseQueryHandler
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.models.SortingType
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.interfaces.ISorted
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.NetworkUtils
import link.general.utils.showSuccessSave

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class AdministratorsOverviewFragment:
    BaseOverviewFragment(),
    AdminOverviewContract,
    SwipeCardButtonsListener<Administrator>,
    DialogItemClickListener<Administrator>,
    SearchBinder {

    /**
     * Moxy injects this presenter, built by providePresenter.
     */
    @InjectPresenter
    lateinit var adminPresenter: AdminOverviewPresenter
    /**
     * Holds the last parsed list. Each item and AdminManageActivity receive it. It stays null
     * until a reply arrives with at least one record.
     */
    private var admins: Admins? = null
    /**
     * Set by showRoomsResult. It stays null while replies are null or empty.
     */
    private var roomList: RoomList? = null
    /**
     * Created in initView from the view's content resolver. deleteAdmin dereferences it with !!,
     * so it must exist before any delete callback.
     */
    private var babysDataBaseQueryHandler: BabysDataBaseQueryHandler? =
        null
    /**
     * Holds the acl of the admin whose uid matches TotalApp.AID. It starts at 0 and keeps its
     * previous value when no admin matches.
     */
    private var currentACL = 0

    override fun getToolbarTitleRes() = R.string.administrators_overview_toolbar

    /**
     * Every broadcast with the ADMINMANAGE action reloads both rooms and admins.
     */
    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                initData()
            }
        }
        localBroadcastManager.registerReceiver(broadcastReceiver, IntentFilter(ADMINMANAGE))
    }

    override fun getHeader(): BaseFlexibleHeader {
        return AdminOverviewHeader(
            this as SearchBinder,
            this as FooterButtonActionable
        )
    }

    // The list is searched through the toolbar's field, which BaseOverviewFragment binds.
    override fun bindSearchField() {
    }

    override fun isFloatingButtonVisible(): Boolean {
        return true
    }

    /**
     * Fills the shared companion labels from resources. They are null until some instance runs
     * initView, and each later call overwrites them for every reader.
     */
    override fun initView(view: View) {
        super.initView(view)
        ADMIN_ROOM = getString(R.string.admin_room)
        ADMIN_BOOKKEEPING = getString(R.string.admin_book)
        ADMIN_MASTER = getString(R.string.administrators_addEdit_helper_master)
        ADMIN_GENERAL = getString(R.string.admin_general)
        ADMIN_SUPER = getString(R.string.admin_super)
        ALL_ROOM = getString(R.string.admin_all_rooms)
        babysDataBaseQueryHandler = BabysDataBaseQueryHandler(view.context.contentResolver)
    }

    /**
     * Starts the rooms request first, then the admin list. Results come back separately through
     * showRoomsResult and showResult.
     */
    override fun initData() {
        adminPresenter.apply {
            getRooms()
            getListAdmins()
        }
    }

    @ProvidePresenter
    fun providePresenter(): AdminOverviewPresenter {
        // The presenter gets an HTTP client built from the hosting activity.
        return AdminOverviewPresenter(NetworkUtils.getAsyncHttp(activity))
    }

    /**
     * Any OK result reloads the data. Request codes 120 and 121 also show the save confirmation
     * first. Other codes only reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 120) {
                showSuccessSave(requireActivity())
            } else if (requestCode == 121) {
                showSuccessSave(requireActivity())
            }
            initData()
        }
    }

    /**
     * Uses the gson instance from the base class. A null reply, null data or empty data leaves
     * both the admins field and the adapter unchanged.
     */
    override fun showResult(result: String?) {
        val adminModelTemp = gson.fromJson(result, AdminModelTemp::class.java)
        if (adminModelTemp != null && adminModelTemp.data != null && !adminModelTemp.data.isEmpty()) {
            val arrayList: MutableList<Administrator> = ArrayList()
            for (i in adminModelTemp.data.indices) {
                val item = Administrator()
                if (adminModelTemp.data[i].acl != null) {
                    // When acl or room_id is null, the Administrator keeps its default value.
                    // parseInt throws NumberFormatException on non-numeric text, and id is parsed
                    // without a null check.
                    item.acl = parseInt(adminModelTemp.data[i].acl)
                }
                item.email = adminModelTemp.data[i].email
                item.first_name = adminModelTemp.data[i].first_name
                item.last_name = adminModelTemp.data[i].last_name
                item.image = adminModelTemp.data[i].image
                item.username = adminModelTemp.data[i].username
                item.uid = adminModelTemp.data[i].id
                item.id = parseInt(adminModelTemp.data[i].id)
                if (adminModelTemp.data[i].room_id != null) {
                    item.room = parseInt(adminModelTemp.data[i].room_id)
                }
                item.room_title = adminModelTemp.data[i].room_title
                // Joins the names and username with spaces. For example, first name Ann, last name
                // Lee and username alee give "Ann Lee alee".
                item.title = item.first_name + " " + item.last_name + " " + item.username
                arrayList.add(item)
            }
            val admins = Admins()
            admins.adminList = arrayList
            // Sorts by first_name with case-sensitive compareTo, so "Zoe" comes before "ann".
            // createFlexibleList may re-sort by the selected sortingType.
            Collections.sort(
                admins.adminList
            ) { lhs, rhs -> lhs.first_name.compareTo(rhs.first_name) }
            for (j in admins.adminList.indices) {
                // Compares uid's string form with AID and stops at the first match.
                if (TotalApp.AID == admins.adminList[j].uid.toString()) {
                    currentACL = admins.adminList[j].acl
                    break
                }
            }
            // Stored before building items because createFlexibleList passes this.admins into each
            // AdminOverviewItem.
            this.admins = admins
            updateAdapter(createFlexibleList(admins.adminList))
        }
    }

    /**
     * Sorts the passed list in place when a sortingType is set and there are at least two entries,
     * so admins.adminList itself is reordered. Item keys use the index, for example
     * "AdminOverviewItem0". A null list yields an empty result.
     */
    fun createFlexibleList(administrators: List<Administrator>?): List<AbstractFlexibleItem<*>> {
        val arrayList: MutableList<AbstractFlexibleItem<*>> = ArrayList()
        if (administrators != null) {
            if (sortingType != null) {
                if (administrators.size > 1) {
                    Collections.sort(administrators, Admins.getComparator(sortingType!!))
                }
            }
            for (i in administrators.indices) {
                val adminOverviewItem = AdminOverviewItem(
                    "AdminOverviewItem$i",
                    administrators[i],
                    currentACL,
                        admins, this)
                // Concatenates without separators, for example "aleeAnnLee". This differs from the
                // spaced title set in showResult.
                adminOverviewItem.title =
                    administrators[i].username + administrators[i].first_name + administrators[i].last_name
                arrayList.add(adminOverviewItem)
            }
        }
        return arrayList
    }

    /**
     * Ignores result. It deletes the local row by id, then requests the list again, which reaches
     * showResult.
     */
    override fun deleteAdmin(result: String?, id: String?) {
        babysDataBaseQueryHandler!!.delete(id)
        adminPresenter.getListAdmins()
    }

    /**
     * Parses with a fresh Gson. A null or empty reply keeps the previous roomList.
     */
    override fun showRoomsResult(result: String?) {
        if (result != null && !result.isEmpty()) {
            val gson = GsonBuilder().create()
            roomList = gson.fromJson(result, RoomList::class.java)
        }
    }

    /**
     * Opens AdminManageActivity without an adminId and passes the current list, which may be null.
     */
    override fun onFooterButtonClick() {
        val intent = Intent(activity, AdminManageActivity::class.java)
        intent.putExtra("admins", admins)
        startActivity(intent)
    }

    /**
     * Passes uid parsed to Int as adminId. A null item or non-numeric uid throws.
     */
    private fun onEditClicked(item: Administrator?) {
        val intent = Intent(context, AdminManageActivity::class.java)
        intent.putExtra("adminId", parseInt(item!!.uid))
        intent.putExtra("admins", admins)
        startActivity(intent)
    }

    override fun delete(id: String) {
        adminPresenter.deleteAdmin(id)
    }

    override fun getOptions(): ArrayList<MenuOption> {
        // Adds the sort menu entry to the base options.
        val options = super.getOptions()
        options.add(MenuOption.sortBy)

        return options
    }

    /**
     * Offers six entries, ascending and descending for first name, last name and room. spoiler is
     * not read.
     */
    override fun getSortingOptions(spoiler: ISorted): ArrayList<SortingType> {
        val options = ArrayList<SortingType>()
        options.add(SortingType(R.string.helper_firstNameAsc))
        options.add(SortingType(R.string.helper_firstNameDesc))
        options.add(SortingType(R.string.helper_lastNameAsc))
        options.add(SortingType(R.string.helper_lastNameDesc))
        options.add(SortingType(R.string.helper_roomAsc))
        options.add(SortingType(R.string.helper_roomDesc))

        return options
    }

    /**
     * Rebuilds from the cached list without a network call. The order comes from the sortingType
     * field read in createFlexibleList, not from selectedSortingType.
     */
    override fun sort(selectedSortingType: SortingType, spoiler: ISorted?) {
        flexibleAdapter.updateDataSet(createFlexibleList(admins?.adminList))
    }

    /**
     * Shared label strings filled by initView; they are null before that.
     */
    companion object {
        @JvmField
        var ADMIN_BOOKKEEPING: String? = null
        @JvmField
        var ADMIN_GENERAL: String? = null
        @JvmField
        var ADMIN_MASTER: String? = null
        @JvmField
        var ADMIN_ROOM: String? = null
        @JvmField
        var ADMIN_SUPER: String? = null
        @JvmField
        var ALL_ROOM: String? = null

        //Broadcast
        @JvmField
        var ADMINMANAGE: String = "admin_manage"
    }

    override fun onSwipeBtn1Clicked(
        administrator: Administrator,
        cardInfo: CardInfo?,
        position: Int
    ) {

    }

    override fun onSwipeBtn2Clicked(
        administrator: Administrator,
        cardInfo: CardInfo?,
        position: Int
    ) {
        // The second swipe button opens the edit screen for this administrator.
        onEditClicked(administrator)
    }

    override fun onSwipeBtnDelClicked(
        administrator: Administrator,
        cardInfo: CardInfo?,
        position: Int
    ) {
        // Passes the uid to showDialogRemove. delete(id) is what sends the request to the
        // presenter.
        showDialogRemove(administrator.uid)
    }

    override fun onLACButton1Clicked(
        administrator: Administrator,
        cardInfo: CardInfo?,
        position: Int
    ) {
        // Refreshes visible items before leaving for the edit screen.
        notifyVisibleItems()
        onEditClicked(administrator)
    }

    override fun onLACMenuClicked(
        administrator: Administrator,
        cardInfo: CardInfo?,
        position: Int
    ) {
        notifyVisibleItems()
        // Admins with acl 1 get no delete entry. Every other admin gets both edit and delete.
        var showDel = 1 != administrator.acl

        val menuItems = ArrayList<BottomSheetDialogItem>()
        menuItems.add(BottomSheetDialogItem.edit)
        if(showDel) {
            menuItems.add(BottomSheetDialogItem.delete)
        }

        // This fragment is passed as the listener, so the user's pick returns to onItemClicked
        // along with this administrator.
        val bottomSheetDialogFragment = BottomSheetFragment.newInstance(
            menuItems,
            this,
            administrator,
            cardInfo)

        bottomSheetDialogFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(
        id: Int,
        administrator: Administrator?,
        cardInfo: CardInfo?,
        position: Int
    ) {
        // Dispatches on the chosen entry's drawable id. Any other id does nothing.
        when(id) {
            R.drawable.ic_edit -> onEditClicked(administrator)
            R.drawable.ic_delete -> showDialogRemove(administrator!!.uid)
        }
    }
}
