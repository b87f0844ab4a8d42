package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The list of the areas of learning a photo is filed under. Its rows sit in the general layout;
 * each row tags its views R.id.viewFirst, viewSecond and viewThird with the image, file and thumb.
 */
public class AOLSelectorView extends LinearLayout {

    private final LinearLayout layoutGeneral;

    public AOLSelectorView(Context context) {
        this(context, null);
    }

    public AOLSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        layoutGeneral = new LinearLayout(context);
        layoutGeneral.setOrientation(VERTICAL);
        addView(layoutGeneral, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public LinearLayout getLayoutGeneral() {
        return layoutGeneral;
    }
}
