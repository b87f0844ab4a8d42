/*
 * A text button styled in code with 10 dp padding, centred text and the button colour. show and
 * hide switch it between VISIBLE and GONE. A disabled button is drawn at half opacity.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import link.babysdays.R;

/** One worded button under a card (see TitleValueActionButtons). */
public class TitleValueActionButton extends AppCompatTextView {

    public TitleValueActionButton(Context context) {
        this(context, null);
    }

    public TitleValueActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.general_views_button_bg));
        // Clickable from the start, so it takes presses even before a listener is set.
        setClickable(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha follows every enabled change, so setEnabled(true) brings a dimmed button back to
        // full opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
