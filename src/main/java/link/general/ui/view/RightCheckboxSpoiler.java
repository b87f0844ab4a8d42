package link.general.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.babysdays.R;

/**
 * A row with a title on the left and a check box on the right. A tap anywhere on the row toggles
 * the box; click listeners are handed the box itself. Reads android:text, android:checked and
 * android:enabled (false: a read-only box until enable()) from its layout.
 */
public class RightCheckboxSpoiler extends LinearLayout {

    private final TextView text;
    private final CheckBox checkbox;

    public RightCheckboxSpoiler(Context context) {
        this(context, null);
    }

    public RightCheckboxSpoiler(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        text = new TextView(context);
        text.setTextColor(ContextCompat.getColor(context, R.color.general_views_title));
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        checkbox = new CheckBox(context);
        addView(checkbox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.enabled, android.R.attr.checked, android.R.attr.text});
        text.setText(a.getText(2));
        checkbox.setChecked(a.getBoolean(1, false));
        checkbox.setEnabled(a.getBoolean(0, true));
        a.recycle();
        super.setOnClickListener(v -> {
            if (checkbox.isEnabled()) checkbox.performClick();
        });
    }

    public void setText(String value) {
        text.setText(value);
    }

    public boolean isChecked() {
        return checkbox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkbox.setChecked(checked);
    }

    /** Lets the user change the box. */
    public void enable() {
        setEnabled(true);
        checkbox.setEnabled(true);
    }

    public CheckBox getCheckboxView() {
        return checkbox;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkbox.setOnCheckedChangeListener(listener);
    }

    /** The listener gets the check box as its view, after the box has changed. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        checkbox.setOnClickListener(listener);
    }
}
