/*
 * Inflates the view_left_icon_spoiler layout into this clickable row, then fills the title and
 * icon from android:text and android:src. The expand mark forwards its taps to the row, so one
 * click listener set on the spoiler serves both. setExpanded only swaps the mark's picture;
 * whoever handles the click keeps the open or closed state. Each of the three icon setters also
 * makes the icon visible.
 */
package link.general.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.babysdays.R;
import link.general.utils.PicassoTrustAll;

/**
 * The clickable head of a section that opens and closes: an optional icon on the left, the title,
 * an optional menu button and the expand/collapse mark. Reads android:text and android:src from
 * its layout.
 */
public class LeftIconSpoiler extends LinearLayout {

    private final ImageView icon;
    private final TextView text;
    private final ImageView menuBtn;
    private final ImageView expandCollapseButton;

    public LeftIconSpoiler(Context context) {
        this(context, null);
    }

    public LeftIconSpoiler(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp in pixels, used as padding on all four sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(ContextCompat.getColor(context, R.color.general_views_spoiler_bg));
        setClickable(true);
        // Attaching to this makes the layout's views direct children of the row; the findViewById
        // calls below only work after this inflate.
        LayoutInflater.from(context).inflate(R.layout.view_left_icon_spoiler, this, true);
        icon = findViewById(R.id.left_icon_spoiler_icon);
        text = findViewById(R.id.left_icon_spoiler_text);
        menuBtn = findViewById(R.id.left_icon_spoiler_menu);
        expandCollapseButton = findViewById(R.id.left_icon_spoiler_expand);
        // A tap on the mark does what a tap on the row does.
        expandCollapseButton.setOnClickListener(v -> performClick());
        // The indices read below follow this array's order: src is at 0 and text at 1.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        text.setText(a.getText(1));
        Drawable drawable = a.getDrawable(0);
        // Without android:src the icon is left as the layout set it.
        if (drawable != null) loadDrawable(drawable);
        // The TypedArray must not be read after recycle, so this comes after both reads.
        a.recycle();
    }

    public void setText(int textRes) {
        text.setText(textRes);
    }

    public void setText(String value) {
        text.setText(value);
    }

    public CharSequence getText() {
        return text.getText();
    }

    /** Shows the section as open (true) or closed. */
    public void setExpanded(boolean expanded) {
        expandCollapseButton.setImageResource(expanded ? R.drawable.general_views_expanded : R.drawable.general_views_collapsed);
    }

    public void loadIcon(String path) {
        icon.setVisibility(VISIBLE);
        PicassoTrustAll.loadImage(path, icon);
    }

    public void setIconDrawable(int drawableRes) {
        icon.setVisibility(VISIBLE);
        icon.setImageResource(drawableRes);
    }

    public void loadDrawable(Drawable drawable) {
        icon.setVisibility(VISIBLE);
        icon.setImageDrawable(drawable);
    }

    /**
     * Setting a listener on the returned view replaces the one that forwards taps to performClick.
     */
    public View getExpandCollapseButton() {
        return expandCollapseButton;
    }

    public View getMenuBtn() {
        return menuBtn;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden menu button takes no space.
     */
    public void showHideMenuBtn(boolean show) {
        menuBtn.setVisibility(show ? VISIBLE : GONE);
    }
}
