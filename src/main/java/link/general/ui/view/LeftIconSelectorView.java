/*
 * Builds a horizontal row entirely in code: a square icon, a text that takes the leftover width
 * and a half-size chevron, all sized from one 32 dp unit. The icon and the chevron start gone.
 * Only setLeftIcon and showChevron make them visible, and nothing here hides them again.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.babysdays.R;

/**
 * A chosen item of a selector (e.g. an area of learning and its age band): an icon, the text and,
 * when it can be tapped to choose again, a chevron.
 */
public class LeftIconSelectorView extends LinearLayout {

    private final ImageView icon;
    private final TextView text;
    private final ImageView chevron;

    public LeftIconSelectorView(Context context) {
        this(context, null);
    }

    public LeftIconSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The 32 dp unit converted to pixels and truncated by the cast. At density 2.0 it is 64
        // px, so the padding is 16 px and the chevron 32 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        setPadding(size / 4, size / 4, size / 4, size / 4);
        icon = new ImageView(context);
        icon.setVisibility(GONE);
        addView(icon, new LayoutParams(size, size));
        text = new TextView(context);
        text.setTextColor(ContextCompat.getColor(context, R.color.general_views_title));
        text.setPadding(size / 4, 0, size / 4, 0);
        // Width 0 with weight 1 lets the text fill whatever the icon and chevron leave, which
        // keeps the chevron at the row's end.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        chevron = new ImageView(context);
        chevron.setImageResource(R.drawable.general_views_chevron);
        chevron.setVisibility(GONE);
        addView(chevron, new LayoutParams(size / 2, size / 2));
    }

    public void showChevron() {
        chevron.setVisibility(VISIBLE);
    }

    public void setText(CharSequence value) {
        text.setText(value);
    }

    /**
     * Until this is called the icon is GONE and takes no space, so the text starts at the row's
     * padding.
     */
    public void setLeftIcon(int iconRes) {
        icon.setImageResource(iconRes);
        icon.setVisibility(VISIBLE);
    }
}
