/*
 * Runs the admin screen that lists profile sections and lets the user reorder, edit, add or delete
 * them. initData fills the order choices "0" to "30" and asks the presenter for profiles. The
 * presenter answers through the contract callbacks with raw JSON, which is parsed, sorted and
 * turned into ProfilesOverviewItems. Card taps, swipe buttons and bottom-sheet entries lead to the
 * ordering picker, the edit screen or the delete dialog. Picking an order posts a change through
 * the presenter, and the list is fetched again after a successful change or delete, a
 * PROFILE_CHANGED local broadcast, or a positive tap on the network alert.
 */
package link.admin_side.manage.profilesection.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.admin_side.manage.profilesection.manage.ProfileActivityAddEdit;
import link.admin_side.manage.profilesection.models.ProfileOverviewHead;
import link.admin_side.manage.profilesection.models.ProfilesOverviewItem;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSectionsOverviewFragment extends BaseOverviewFragment
        implements ProfileSectionsOverviewContract, SwipeCardButtonsListener<Profile>,
        DialogItemClickListener<Profile>, BottomSheetClickListener {

    /**
     * Action name the local receiver listens for; any intent with this action makes the list
     * reload.
     */
    public static final String PROFILE_CHANGED = "profileChanged";
    @InjectPresenter
    ProfileSectionsOverviewPresenter presenter;

    private ProfileList profileList;

    /**
     * Holds the strings "0" to "30", so an index in this list equals the ordering value it shows;
     * the same list is shared with every item and with the picker.
     */
    private final ArrayList<String> orders = new ArrayList<>();
    /**
     * Set when the ordering picker opens and read when a value is picked, linking the two steps.
     * It is not cleared afterwards.
     */
    private Profile chosenProfile;

    @Override
    public void initBroadcastReceiver() {
        // The receiver goes through the base class's localBroadcastManager, so only in-app local
        // broadcasts reach it, and each one triggers a full refetch.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.getProfiles(NetworkUtils.getAsyncHttp(getActivity()));
            }
        };
        IntentFilter intentFilter = new IntentFilter(PROFILE_CHANGED);
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.profileSections_overview_toolbar;
    }

    @Override
    public void initData() {
        // populateOrders must run before any picker is shown. It appends to the list without
        // clearing it, so every call adds another 31 entries.
        populateOrders();
        presenter.getProfiles(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ProfileOverviewHead(this);
    }

    private void populateOrders() {
        // The bound is inclusive, giving 31 entries, "0" through "30".
        for (int i = 0; i <= 30; i++) {
            orders.add(String.valueOf(i));
        }
    }

    @Override
    public void showRemoveProfileError(String message, String id) {
        // The id is not used; only the message is shown.
        showError(message);
    }

    @Override
    public void showRemoveProfileResult(String result) {
        // A successful delete reloads the whole list from the server instead of removing the card
        // locally.
        presenter.getProfiles(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void showProfileListError(String message) {
        showError(message);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // Only the network-connection alert retries the fetch; other alert types get just the base
        // handling.
        if (type == AlertType.NETWORK_CONNECTION) {
            presenter.getProfiles(NetworkUtils.getAsyncHttp(getActivity()));
        }
    }

    @Override
    public void showProfileListResult(String result) {
        // The parsed list is kept so it can be re-sorted later and passed to the add and edit
        // screens.
        profileList = gson.fromJson(result, ProfileList.class);
        // Sorts ascending by ordering, so orderings 5 and 2 become 2, 5. createFlexibleList then
        // sorts again by the chosen type. Collections.sort is stable, so this first pass only
        // decides the order of profiles that the second comparator treats as equal.
        Collections.sort(profileList.getProfileList(), (o1, o2) -> o1.getOrdering() - o2.getOrdering());
        updateAdapter(createFlexibleList(profileList.getProfileList()));
    }

    @Override
    public void showProfileChangedError(String message) {
        showError(message);
    }

    @Override
    public void showProfileChangedResult(String result) {
        // A confirmed order change reloads the list so the new ordering and positions are shown.
        presenter.getProfiles(NetworkUtils.getAsyncHttp(getActivity()));
    }

    private List<ProfilesOverviewItem> createFlexibleList(List<Profile> profiles) {
        List<ProfilesOverviewItem> list = new ArrayList<>();
        if (profiles != null) {
            // When no sort type has been chosen yet, ascending first-name order is used.
            SortingType sortingType = getSortingType() != null ? getSortingType() : new SortingType(R.string.helper_firstNameAsc);
            // The sort happens in place on the list held by profileList. With zero or one profiles
            // there is nothing to order, so the sort is skipped.
            if (sortingType != null && profiles.size() > 1) {
                Collections.sort(profiles, Profile.getComparator(sortingType));
            }
            for (int i = 0; i < profiles.size(); i++) {
                // Ids come from the position after sorting ("ProfilesOverviewItem0",
                // "ProfilesOverviewItem1", …), so the same profile can get a different id after a
                // re-sort.
                ProfilesOverviewItem item = new ProfilesOverviewItem(presenter, "ProfilesOverviewItem" + i,
                        profiles.get(i), profileList, orders, this);
                // The title is copied onto the item because filter reads getTitle().
                item.setTitle(profiles.get(i).getTitle());
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void onFooterButtonClick() {
        // Opens the add screen with the current list, using request code 140.
        Intent i = new Intent(getActivity(), ProfileActivityAddEdit.class);
        i.putExtra("profileList", profileList);
        startActivityForResult(i, 140);
    }

    @Override
    public void onLACButton1Clicked(Profile item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        showHelpersPopup(item);
    }

    @Override
    public void onItemClicked(int menuId, Profile item, CardInfo cardInfo, int position) {
        // The drawable ids used as icons in onLACMenuClicked also act as the action keys, so the
        // ids here must match the ones in that menu.
        if (menuId == R.drawable.ic_list) {
            showHelpersPopup(item);
        } else if (menuId == R.drawable.ic_edit) {
            onEditClicked(item);
        } else if (menuId == R.drawable.ic_delete) {
            showDialogRemove(String.valueOf(item.getId()));
        }
    }

    /**
     * Builds a one-entry payload such as {"note_0": {"id": <profile id>, "ordering": "3"}}; the
     * ordering goes in as a string. If a put throws, the exception is only printed and whatever
     * was built so far is returned.
     */
    private JSONObject getJsonNotes(String value, Profile helper) {
        JSONObject parent = new JSONObject();
        JSONObject child = new JSONObject();
        try {
            child.put("id", helper.getId());
            child.put("ordering", value);
            parent.put("note_0", child);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parent;
    }

    @Override
    public void delete(String id) {
        // Sends the id string to the presenter; the outcome comes back through
        // showRemoveProfileResult or showRemoveProfileError.
        presenter.deleteProfileItem(NetworkUtils.getAsyncHttp(getActivity()), id);

    }

    @Override
    public void onLACMenuClicked(Profile item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(new BottomSheetDialogItem(R.drawable.ic_list, R.string.btn_ordering));
        list.add(new BottomSheetDialogItem(R.drawable.ic_edit, R.string.btn_edit));
        // The delete entry is tinted with the alert colour attribute.
        list.add(new BottomSheetDialogItem(R.drawable.ic_delete, getString(R.string.btn_delete),
                R.attr._Alert_color));
        // The fragment is passed as the listener, so the chosen entry comes back to onItemClicked
        // along with this item and its CardInfo.
        BottomSheetFragment dialog = BottomSheetFragment.newInstance(list, this,
                item, cardInfo);
        dialog.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        // Adds the sort entry to the base class's option menu.
        options.add(MenuOption.sortBy);
        return options;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted sortedAdapter) {
        ArrayList<SortingType> array = new ArrayList<>();
        array.add(new SortingType(R.string.helper_nameAsc));
        array.add(new SortingType(R.string.helper_nameDesc));
        array.add(new SortingType(R.string.helper_orderingAsc));
        array.add(new SortingType(R.string.helper_orderingDesc));
        return array;
    }

    @Override
    public void sort(SortingType sortingType, ISorted sortedAdapter) {
        // Both arguments are ignored, and createFlexibleList reads the current sort type itself.
        // Nothing is done until profileList has been loaded.
        if (profileList == null) {
            return;
        }
        // Rebuilding the list makes createFlexibleList apply the newly selected sort type.
        updateAdapter(createFlexibleList(profileList.getProfileList()));
    }

    private void showHelpersPopup(Profile item) {
        chosenProfile = item;
        // The picker shows the orders list, and the tapped index returns through
        // onListItemClicked.
        BottomListFragment dialog = BottomListFragment.newInstance(orders, this,
                getString(R.string.manage_helpers_order_dialog_title));
        dialog.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    private void onEditClicked(Profile profile) {
        Intent i = new Intent(getActivity(), ProfileActivityAddEdit.class);
        // The edit screen receives both the profile and the whole list and is started without
        // asking for a result.
        i.putExtra("profile", profile).putExtra("profileList", profileList);
        startActivity(i);
    }

    @Override
    public void onSwipeBtn1Clicked(Profile item, CardInfo cardInfo, int position) {
        showHelpersPopup(item);
    }

    @Override
    public void onSwipeBtn2Clicked(Profile item, CardInfo cardInfo, int position) {
        onEditClicked(item);
    }

    @Override
    public void onSwipeBtnDelClicked(Profile item, CardInfo cardInfo, int position) {
        showDialogRemove(String.valueOf(item.getId()));
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void onListItemClicked(int position, int buttonResId) {
        // The null check skips the request if a value is picked before any profile was chosen. The
        // tapped position indexes orders, so position 4 sends ordering "4".
        if (chosenProfile != null) {
            presenter.changeOrder(NetworkUtils.getAsyncHttp(getActivity()),
                    getJsonNotes(orders.get(position), chosenProfile));
        }
    }
}
