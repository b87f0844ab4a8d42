package link.general.ui.adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

/** The holder of a plain list row. */
public class BaseFlexibleViewHolder extends FlexibleViewHolder {

    public BaseFlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }
}
