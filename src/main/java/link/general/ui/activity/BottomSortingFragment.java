/*
 * Lists sorting types in a bottom sheet, with the current choice marked, under a header card for
 * the section when it has a title. newInstance puts the types in the arguments and keeps the
 * IOptionsMenu listener and the ISorted section in fields. A tap closes the sheet, stores the type
 * on the section, then calls sort with the type and the section.
 */
package link.general.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import link.general.models.SortingType;
import link.general.ui.interfaces.IOptionsMenu;
import link.general.ui.interfaces.ISorted;

/**
 * The sorting choices of a list or section, the current one marked. A tap stores the choice on
 * the section (setSortingType), then asks the screen to sort it.
 */
public class BottomSortingFragment extends BottomSheetBase {

    private static final String ARG_ITEMS = "items";

    private IOptionsMenu listener;
    private ISorted spoiler;

    public static BottomSortingFragment newInstance(ArrayList<SortingType> items, IOptionsMenu listener, ISorted spoiler) {
        BottomSortingFragment fragment = new BottomSortingFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEMS, items);
        fragment.setArguments(args);
        fragment.listener = listener;
        fragment.spoiler = spoiler;
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The card needs a non-empty section title; a section without one gets no header.
        if (spoiler != null && !TextUtils.isEmpty(spoiler.getSpoilerTitle())) {
            showCard(spoiler.getSpoilerTitle(), spoiler.getSpoilerImage(), spoiler.getSpoilerImageRes());
        }
        for (SortingType type : (ArrayList<SortingType>) requireArguments().getSerializable(ARG_ITEMS)) {
            // Without a literal title, the type's id is read as a string resource.
            String text = type.getTitle() != null ? type.getTitle() : getString(type.getId());
            addRow(text, 0, 0, v -> {
                dismiss();
                // The type is stored on the section before sort runs, so the listener finds the
                // new choice already set; with a null section, sort still runs and is given null.
                if (spoiler != null) spoiler.setSortingType(type);
                if (listener != null) listener.sort(type, spoiler);
            }).setSelected(type.getSelected());
        }
    }
}
