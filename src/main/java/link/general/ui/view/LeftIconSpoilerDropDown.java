package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import link.babysdays.R;

/** A LeftIconSpoiler that opens a drop-down list; it carries a second (double) open/close mark. */
public class LeftIconSpoilerDropDown extends LeftIconSpoiler {

    private ImageView dblButton;

    public LeftIconSpoilerDropDown(Context context) {
        this(context, null);
    }

    public LeftIconSpoilerDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the double mark at the end of the row the first time; later calls return the same view. */
    public View addDblExpandCollapseButton() {
        if (dblButton == null) {
            dblButton = new ImageView(getContext());
            dblButton.setImageResource(R.drawable.general_views_expanded);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
            addView(dblButton, new LayoutParams(size, size));
        }
        return dblButton;
    }
}
