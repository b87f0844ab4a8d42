/*
 * Puts a header card above the rows of BottomMenuFragment. The factory runs the parent's init for
 * the items and the listener and keeps the section in a field. onViewCreated lets the parent add
 * the rows before it fills the card.
 */
package link.general.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import link.general.models.BottomMenuItem;
import link.general.ui.interfaces.ISorted;

/** A BottomMenuFragment headed by the card of the section (spoiler) it was opened for. */
public class BottomMenuHeaderedFragment extends BottomMenuFragment {

    private ISorted spoiler;

    public static BottomMenuHeaderedFragment newInstance(ArrayList<BottomMenuItem> items, BottomMenuClickListener listener, ISorted spoiler) {
        BottomMenuHeaderedFragment fragment = new BottomMenuHeaderedFragment();
        fragment.init(items, listener);
        fragment.spoiler = spoiler;
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no section the sheet stays a plain menu; showCard prefers the image url and falls
        // back to the icon resource.
        if (spoiler != null) {
            showCard(spoiler.getSpoilerTitle(), spoiler.getSpoilerImage(), spoiler.getSpoilerImageRes());
        }
    }
}
