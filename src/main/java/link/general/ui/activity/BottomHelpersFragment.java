/*
 * newInstance packs the items, title, the caller's bundle and both flags into the fragment's
 * arguments, while the selector is held only in a field. A sheet rebuilt by the system from its
 * arguments therefore has its rows but no selector, so a tap only closes a single-choice sheet.
 * onViewCreated adds one row per item through the base sheet's addRow. When the search flag is
 * set, it also shows the search field and hides the rows whose text does not match.
 */
package link.general.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import link.babysdays.R;
import link.general.ui.interfaces.IHelpersSelector;

/**
 * A titled list of ready-made texts (helpers). A tap hands the chosen text, its position and the
 * bundle the sheet was opened with to the selector. A multi-choice sheet stays open for more
 * picks; a searchable one has a field that narrows the rows to those containing its text.
 */
public class BottomHelpersFragment extends BottomSheetBase {

    /**
     * Argument keys; newInstance writes them and onViewCreated reads them back.
     */
    private static final String ARG_ITEMS = "items";
    private static final String ARG_TITLE = "title";
    private static final String ARG_BUNDLE = "bundle";
    private static final String ARG_MULTI_CHOICE = "multiChoice";
    private static final String ARG_SEARCHABLE = "searchable";

    /**
     * Not kept in the arguments, so it is null after a rebuild; each tap checks it.
     */
    private IHelpersSelector selector;

    /**
     * Single choice, with no search and no bundle.
     */
    public static BottomHelpersFragment newInstance(ArrayList<? extends Serializable> items, IHelpersSelector selector, String title) {
        return newInstance(items, selector, false, false, title, null);
    }

    /**
     * Single choice and no search; the bundle comes back with each pick.
     */
    public static BottomHelpersFragment newInstance(ArrayList<? extends Serializable> items, IHelpersSelector selector, String title, Bundle bundle) {
        return newInstance(items, selector, false, false, title, bundle);
    }

    public static BottomHelpersFragment newInstance(ArrayList<? extends Serializable> items, IHelpersSelector selector,
                                                    boolean isMultiChoice, boolean isSearchable, String title, Bundle bundle) {
        BottomHelpersFragment fragment = new BottomHelpersFragment();
        Bundle args = new Bundle();
        // Items travel as a Serializable list; each row's label is the item's String.valueOf.
        args.putSerializable(ARG_ITEMS, items);
        args.putString(ARG_TITLE, title);
        // May be null; it is handed back unchanged on each pick.
        args.putBundle(ARG_BUNDLE, bundle);
        args.putBoolean(ARG_MULTI_CHOICE, isMultiChoice);
        args.putBoolean(ARG_SEARCHABLE, isSearchable);
        fragment.setArguments(args);
        fragment.selector = selector;
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        showTitle(args.getString(ARG_TITLE));
        Bundle bundle = args.getBundle(ARG_BUNDLE);
        boolean isMultiChoice = args.getBoolean(ARG_MULTI_CHOICE);
        ArrayList<?> items = (ArrayList<?>) args.getSerializable(ARG_ITEMS);
        for (int i = 0; i < items.size(); i++) {
            // Copied for the lambda, so each row reports its own index.
            final int position = i;
            final Serializable item = (Serializable) items.get(i);
            addRow(String.valueOf(item), 0, 0, v -> {
                // A single-choice sheet closes before the callbacks; a multi-choice one stays
                // open.
                if (!isMultiChoice) dismiss();
                if (selector != null) {
                    // Both callbacks run on each pick: first with the item, its position and the
                    // bundle, then with the text alone.
                    selector.onHelperSelected(item, position, bundle);
                    selector.onHelperSelected(String.valueOf(item));
                }
            });
        }
        if (args.getBoolean(ARG_SEARCHABLE)) {
            EditText search = view.findViewById(R.id.bottom_sheet_search);
            search.setVisibility(View.VISIBLE);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Both sides are lowercased in the default locale, so "ann" matches "Anna"; an
                    // empty query matches every row, since every string contains "".
                    String query = s.toString().trim().toLowerCase(Locale.getDefault());
                    // Child i is matched against item i, in the order the loop above added the
                    // rows.
                    for (int i = 0; i < rows.getChildCount(); i++) {
                        String text = String.valueOf(items.get(i)).toLowerCase(Locale.getDefault());
                        rows.getChildAt(i).setVisibility(text.contains(query) ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }
}
