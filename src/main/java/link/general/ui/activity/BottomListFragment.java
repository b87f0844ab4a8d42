/*
 * Builds a bottom sheet list from a serializable list of choices. newInstance stores the items,
 * the title and an int tag in the arguments and keeps the listener in a field. onViewCreated reads
 * them back and adds one row per item through BottomSheetBase. Each row's click closes the sheet
 * first, then reports the row's index and the tag.
 */
package link.general.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled list of choices, each shown by its toString(). A tap closes the sheet and hands the
 * row's position and the sheet's tag to the listener.
 */
public class BottomListFragment extends BottomSheetBase {

    private static final String ARG_ITEMS = "items";
    private static final String ARG_TITLE = "title";
    private static final String ARG_TAG = "tag";

    private BottomSheetClickListener listener;

    public static BottomListFragment newInstance(ArrayList<? extends Serializable> items, BottomSheetClickListener listener, String title) {
        // Uses tag 0, for callers that do not need to tell their lists apart.
        return newInstance(items, listener, title, 0);
    }

    public static BottomListFragment newInstance(ArrayList<? extends Serializable> items, BottomSheetClickListener listener, String title, int tag) {
        BottomListFragment fragment = new BottomListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEMS, items);
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_TAG, tag);
        fragment.setArguments(args);
        // The listener is kept on the instance, not in the Bundle, so only the items, title and
        // tag come back from the arguments.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        // showTitle leaves the title hidden when it is null or empty.
        showTitle(args.getString(ARG_TITLE));
        int tag = args.getInt(ARG_TAG);
        ArrayList<?> items = (ArrayList<?>) args.getSerializable(ARG_ITEMS);
        for (int i = 0; i < items.size(); i++) {
            // i changes on each pass, so a final copy is needed for the lambda; each row then
            // reports its own index, e.g. the third row reports 2.
            final int position = i;
            // String.valueOf turns a null element into the text "null" instead of throwing; icon 0
            // and colour 0 give no icon and keep the row's own text colour.
            addRow(String.valueOf(items.get(i)), 0, 0, v -> {
                dismiss();
                if (listener != null) listener.onListItemClicked(position, tag);
            });
        }
    }
}
