/*
 * An image view that implements Checkable by swapping between two drawables. The flag and the
 * image change together in setChecked, which the constructor and toggle both call, so the picture
 * always matches isChecked.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import link.babysdays.R;

/** An image that shows a checked or an unchecked box; a tap does not toggle it by itself. */
public class CheckableImageView extends AppCompatImageView implements Checkable {

    private boolean checked;

    public CheckableImageView(Context context) {
        this(context, null);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the unchecked drawable at creation, so the view starts showing an empty box and not
        // a blank image.
        setChecked(false);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? R.drawable.general_views_check_on : R.drawable.general_views_check_off);
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the drawable is swapped along with the flag.
        setChecked(!checked);
    }
}
