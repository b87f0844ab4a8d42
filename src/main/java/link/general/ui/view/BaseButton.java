/*
 * An AppCompatButton that sets its tint and text colour from app colours in its constructor and
 * drops to half opacity while disabled.
 */
package link.general.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import link.babysdays.R;

/** The app's plain action button (e.g. the "add" button of a list header); dimmed while disabled. */
public class BaseButton extends AppCompatButton {

    public BaseButton(Context context) {
        // Passing null attributes lets buttons made in code get the same colours as ones inflated
        // from XML.
        this(context, null);
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.general_views_button_bg)));
        setTextColor(ContextCompat.getColor(context, R.color.general_views_button_text));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Runs after super.setEnabled, so the look follows the state: alpha 0.5 when disabled, 1
        // when enabled.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
