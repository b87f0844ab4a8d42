package link.general.utils;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import link.general.ui.view.LeftIconSpoiler;

/** Expands and collapses the sections of a form. */
public class FilterUtils {

    /** Shows the content when it is hidden and hides it when shown; a spoiler toggle shows the state. */
    public void showHideItems(View toggle, View content) {
        boolean expand = content.getVisibility() != View.VISIBLE;
        content.setVisibility(expand ? View.VISIBLE : View.GONE);
        if (toggle instanceof LeftIconSpoiler) {
            ((LeftIconSpoiler) toggle).setExpanded(expand);
        }
    }

    /** Shows the content while the box is checked. */
    public void showHideItems(Context context, CheckBox checkBox, LinearLayout content) {
        content.setVisibility(checkBox.isChecked() ? View.VISIBLE : View.GONE);
    }

    /** Shows the content when it is hidden and hides it when shown; the arrow is selected while it shows. */
    public void showHideItems(Context context, ImageView arrow, LinearLayout content) {
        showHideItems(arrow, content);
        arrow.setSelected(content.getVisibility() == View.VISIBLE);
    }
}
