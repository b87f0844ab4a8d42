/*
 * Shows a bottom menu of BottomMenuItem entries. init stores the list in the arguments and the
 * listener in a field. onViewCreated then adds one row per entry, with its icon, tint and selected
 * state. A tap closes the menu, then reports the entry's id.
 */
package link.general.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import link.general.models.BottomMenuItem;

/**
 * The options menu of a screen: one row per option, the selected one marked. A tap closes the
 * menu and hands the option's id to the listener.
 */
public class BottomMenuFragment extends BottomSheetBase {

    private static final String ARG_ITEMS = "items";

    private BottomMenuClickListener listener;

    public static BottomMenuFragment newInstance(ArrayList<BottomMenuItem> items, BottomMenuClickListener listener) {
        BottomMenuFragment fragment = new BottomMenuFragment();
        fragment.init(items, listener);
        return fragment;
    }

    /**
     * Package-private so a subclass factory can build its own instance and share this setup; it
     * must run before the view is created, since onViewCreated needs the arguments it sets.
     */
    void init(ArrayList<BottomMenuItem> items, BottomMenuClickListener listener) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEMS, items);
        setArguments(args);
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (BottomMenuItem item : (ArrayList<BottomMenuItem>) requireArguments().getSerializable(ARG_ITEMS)) {
            // A literal title wins; the string resource is read only when getTitle is null.
            String text = item.getTitle() != null ? item.getTitle() : getString(item.getStringRes());
            // addRow returns the row, so the entry's selected flag can be put on it directly.
            addRow(text, item.getIconRes(), item.getTintColor(), v -> {
                dismiss();
                if (listener != null) listener.onMenuItemClicked(item.getId());
            }).setSelected(item.getSelected());
        }
    }
}
