/*
 * Shows the authorised collectors of one child, picked by the "id" extra, under a header card
 * built from the "cardInfo" extra. The presenter fetches the overview for every room.
 * showAuthListResult parses the JSON with Gson, and createFlexibleList finds the matching child
 * and turns its collectors into list items. The list is reloaded on an "authChildChanged" local
 * broadcast, after a successful delete, and on a network-alert retry. Card buttons, swipe buttons
 * and bottom-sheet choices open the view or edit screens with the collector and its child, or ask
 * for delete confirmation before the presenter removes the collector.
 */
package link.admin_side.parent.auth.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.admin_side.parent.auth.manage.AuthPersonAddActivity;
import link.admin_side.parent.auth.overview.models.AuthChildrenOverviewItem;
import link.admin_side.parent.auth.overview.models.AuthChildrenOverviewMainItem;
import link.admin_side.parent.auth.view.AuthChildViewActivity;
import link.babysdays.R;
import link.general.models.BaseRoom;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseCardHead;
import link.general.utils.AppUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

/**
 * Listener types are bound to AuthChildInner, so every card, swipe and menu callback hands over
 * the collector entry rather than the child.
 */
public class AuthChildrenDetailsActivity extends BaseOverviewActivity implements
        AuthChildrenOverviewView, SwipeCardButtonsListener<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner>,
        DialogItemClickListener<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner> {

    /**
     * Loads the overview and deletes entries; its answers come back through the show...Result and
     * show...Error callbacks below.
     */
    @InjectPresenter
    AuthChildrenOverviewPresenter presenter;
    LocalBroadcastManager localBroadcastManager;

    /**
     * Turns the presenter's JSON string into an AuthChildrenItems tree.
     */
    final Gson gson = new GsonBuilder().create();
    /**
     * Id of the child whose collectors are shown; it stays 0 when the extra is missing, and
     * createFlexibleList never matches id 0, so the list is then empty.
     */
    private long childId;
    /**
     * The matched child, filled in by createFlexibleList; it supplies the names for the delete
     * dialog and the "authChildTop" extra for the view, edit and add screens.
     */
    private AuthChildrenItems.AuthChildrenItem.AuthChild authChild;
    AuthChildrenItems authChildrenItems;


    /**
     * Any matching local broadcast triggers a full reload of the overview, not a partial update.
     */
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.getAuthOverview(NetworkUtils.getAsyncHttp(AuthChildrenDetailsActivity.this));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTextToActionBar(getString(R.string.authorizedPersons_overview_toolbar));

        childId = getIntent().getLongExtra("id", 0);

        // Header and adapter are set up before the first request so that showAuthListResult has an
        // adapter to update.
        initUI();
        presenter.getAuthOverview(NetworkUtils.getAsyncHttp(this));

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registration is paired with the unregister call in onDestroy.
        localBroadcastManager.registerReceiver(broadcastReceiver, (new IntentFilter("authChildChanged")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    public void initUI() {
        // The CardInfo is the one AuthChildrenOverviewFragment put in the intent when opening this
        // screen.
        CardInfo cardInfo = (CardInfo)getIntent().getSerializableExtra("cardInfo");
        setListHeader(new BaseCardHead(this, cardInfo,
                getString(R.string.authorizedPersons_overview_infocell), null));

        initAdapter();
    }

    @Override
    public void showRemoveAuthError(String error) {
        showError(error);
    }

    @Override
    public void showRemoveAuthResult(String result) {
        // A successful delete refetches the whole overview instead of removing the card locally;
        // the result string itself is not read.
        presenter.getAuthOverview(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    public void showAuthListError(String error) {
        showError(error);
    }

    @Override
    public void showAuthListResult(String jsonString) {
        // Localisation is applied before the new items are built and bound.
        AppUtils.setLocalization(this);
        authChildrenItems = gson.fromJson(jsonString, AuthChildrenItems.class);
        updateAdapter(createFlexibleList(authChildrenItems.getAuthChildren()));
        // The size is re-read on each pass because collapsing changes the adapter's current item
        // list.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof AuthChildrenOverviewMainItem) {
                flexibleAdapter.collapse(i);
            }
        }
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // Only the network-connection alert retries the load; other alert types just get the base
        // handling.
        if (type == AlertType.NETWORK_CONNECTION) {
            presenter.getAuthOverview(NetworkUtils.getAsyncHttp(this));
        }
    }

    /**
     * Scans every room; break only leaves the inner loop, so later rooms are still searched and
     * the last match wins. Example: child 7 in rooms A and B ends as B's entry with room title B.
     */
    private List<AuthChildrenOverviewItem> createFlexibleList(List<AuthChildrenItems.AuthChildrenItem> rooms) {
        List<AuthChildrenOverviewItem> list = new ArrayList<>();
        for (AuthChildrenItems.AuthChildrenItem item : rooms) {
            List<AuthChildrenItems.AuthChildrenItem.AuthChild> authChildren = item.getChildren();
            BaseRoom authRoom = item.getRoom();
            if (authChildren != null && authChildren.size() > 0) {
                for (AuthChildrenItems.AuthChildrenItem.AuthChild child : authChildren) {
                    // The id 0 guard keeps entries without an id from matching the default childId
                    // of 0.
                    if (child.getId() != 0 && child.getId() == childId) {
                        authChild = child;
                        authChild.setRoomTitle(authRoom.getTitle());
                        break;
                    }
                }
            }
        }
        // If no child matched, or the child has no collectors, an empty list is returned.
        if (authChild == null) {
            return list;
        }
        List<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner> inners = authChild.getCollectors();
        if (inners == null) {
            return list;
        }
        int size = inners.size();
        for (int i = 0; i < size; i++) {
            AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner = inners.get(i);
            // Item ids come from the list index, for example "AuthChildrenOverviewItem0", which
            // keeps them unique within this list.
            AuthChildrenOverviewItem itemFlex = new AuthChildrenOverviewItem("AuthChildrenOverviewItem" + i, authChildInner, this);
            list.add(itemFlex);
        }
        return list;
    }

    @Override
    public void onItemClicked(int resId, AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner inner, CardInfo cardInfo, int position) {
        switch (resId) {
            case R.drawable.ic_edit:
                onEditClicked(inner);
                break;

            case R.drawable.ic_delete:
                // The collector's id is what gets deleted, but the dialog text names the child
                // from authChild.
                showDialogRemoveAuth(inner.getId(), authChild.getFirstName(), authChild.getLastName());
                break;

            case R.drawable.ic_magnifier:
                onViewClicked(inner);
                break;
        }
    }

    @Override
    public void onLACButton1Clicked(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner inner, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(inner);
    }

    @Override
    public void onLACMenuClicked(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner inner, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // Each menu entry's drawable doubles as the resId that onItemClicked switches on; Delete
        // is tinted with the alert colour attribute.
        ArrayList<BottomSheetDialogItem> menus = new ArrayList<>();
        menus.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, "View"));
        menus.add(new BottomSheetDialogItem(R.drawable.ic_edit, "Edit"));
        menus.add(new BottomSheetDialogItem(R.drawable.ic_delete, "Delete", R.attr._Alert_color));

        // The bottom sheet reports the choice back to onItemClicked with the same collector and
        // CardInfo.
        BottomSheetFragment bottomSheetDialogFragment = BottomSheetFragment.newInstance(menus, this, inner, cardInfo);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    private void onViewClicked(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner inner) {
        Intent intent = new Intent(this, AuthChildViewActivity.class);
        // Both the collector and its parent child are sent, so the target screen gets the child's
        // details as well.
        intent.putExtra("authChild", inner);
        intent.putExtra("authChildTop", authChild);
        startActivity(intent);
    }

    private void onEditClicked(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner inner) {
        Intent intent = new Intent(this, AuthPersonAddActivity.class);
        intent.putExtra("authChild", inner);
        intent.putExtra("authChildTop", authChild);
        startActivity(intent);
    }

    /**
     * Cannot be dismissed by back or an outside touch, so only Delete or Cancel closes it. Delete
     * sends the request, and the presenter's reply then reaches showRemoveAuthResult or
     * showRemoveAuthError.
     */
    void showDialogRemoveAuth(String id, String firstName, String lastName) {
        AlertDialog.Builder alertAuthDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertAuthDialog
                .setCancelable(false)
                .setPositiveButton(R.string.application_alert_action_delete, (dialogInterface, i) -> {
                    presenter.deleteAuthItem(NetworkUtils.getAsyncHttp(this), id);
                    dialogInterface.dismiss();
                })
                .setNegativeButton(R.string.application_alert_action_cancel,
                        (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog authDialog = alertAuthDialog.create();
        authDialog.setTitle(R.string.application_alert_warning);
        authDialog.setMessage(getString(R.string.authorizedPersons_overview_alert_delete_msg_android, firstName, lastName));
        authDialog.setCanceledOnTouchOutside(false);
        authDialog.show();
    }

    @Override
    public void onFooterButtonClick() {
        // Adding sends only the child, unlike edit, which also sends the collector under
        // "authChild".
        Intent intent = new Intent(this, AuthPersonAddActivity.class);
        intent.putExtra("authChildTop", authChild);
        startActivity(intent);
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void onSwipeBtnDelClicked(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner inner, CardInfo cardInfo, int position) {
        showDialogRemoveAuth(inner.getId(), authChild.getFirstName(), authChild.getLastName());
    }

    @Override
    public void onSwipeBtn1Clicked(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner inner, CardInfo cardInfo, int position) {
        onViewClicked(inner);
    }

    @Override
    public void onSwipeBtn2Clicked(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner inner, CardInfo cardInfo, int position) {
        onEditClicked(inner);
    }

}
