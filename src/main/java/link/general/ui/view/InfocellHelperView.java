package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import link.babysdays.R;

/**
 * A helper bubble: a text on a light background. Screens hand it to
 * ActivityNavigateMoxy.addInfoCellHelper, so its visibility follows the toolbar's info button.
 */
public class InfocellHelperView extends AppCompatTextView {

    public InfocellHelperView(Context context) {
        this(context, null);
    }

    public InfocellHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(ContextCompat.getColor(context, R.color.general_views_infocell_bg));
        setTextColor(ContextCompat.getColor(context, R.color.general_views_infocell_text));
    }
}
