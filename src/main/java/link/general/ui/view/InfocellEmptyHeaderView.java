package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** The "no records" text of a list header, centred in the space the empty list leaves. */
public class InfocellEmptyHeaderView extends AppCompatTextView {

    public InfocellEmptyHeaderView(Context context) {
        this(context, null);
    }

    public InfocellEmptyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
