package link.general.ui.adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.ExpandableViewHolder;

/** The holder of an expandable row: a tap on the row expands or collapses it. */
public class BaseExpandableViewHolder extends ExpandableViewHolder {

    public BaseExpandableViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    public BaseExpandableViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
        getContentView().setOnClickListener(this);
    }
}
