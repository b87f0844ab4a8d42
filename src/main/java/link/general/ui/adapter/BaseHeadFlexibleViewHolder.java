/*
 * Holds a list header row, adding nothing to FlexibleViewHolder but a type of its own, separate
 * from plain rows.
 */
package link.general.ui.adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

/** The holder of a list header. */
public class BaseHeadFlexibleViewHolder extends FlexibleViewHolder {

    public BaseHeadFlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }
}
