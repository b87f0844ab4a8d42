/*
 * A vertical view that shows the learning areas already picked and starts the picker activity.
 * setChildId and setUuid must be called before the add button is tapped, because openSelection
 * sends their current values. The chosen list is shared state: openSelection sends it to the
 * picker, and setSelectedEyos replaces it and rebuilds the rows.
 */
package link.general.progress_aol.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.babysdays.R;

/**
 * The areas of learning chosen for a next step, one row each, and a button that opens
 * AOLSelectActivity for the child (request 1024, from the screen). The picker's result, with this
 * selector's uuid, comes back to the screen, which hands the new choice to setSelectedEyos.
 */
public class AOLSelectorViewMulti extends LinearLayout {

    /**
     * The hosting screen's onActivityResult must check for this code to recognise the picker's
     * answer.
     */
    public static final int AOL_SELECTION_REQUEST_CODE = 1024;

    /**
     * The only part that setSelectedEyos rebuilds; the title and the button stay in place.
     */
    private final LinearLayout rows;
    /**
     * Never null, because setSelectedEyos replaces null with an empty list.
     */
    private ArrayList<AOLInteractItemModel> selectedEyos = new ArrayList<>();
    /**
     * Stays 0 until setChildId is called, and 0 is what the picker then receives.
     */
    private long childId;
    /**
     * May be null until setUuid is called; a null value is sent to the picker as it is.
     */
    private String uuid;

    public AOLSelectorViewMulti(Context context) {
        this(context, null);
    }

    /**
     * Builds three fixed children in order: the title, the rows container, and the add button.
     */
    public AOLSelectorViewMulti(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.aol_selector_title);
        title.setTextColor(ContextCompat.getColor(context, R.color.general_views_row_title));
        addView(title);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
        Button add = new Button(context);
        add.setText(R.string.aol_selector_add);
        add.setOnClickListener(v -> openSelection());
        addView(add, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes reach the next openSelection but do
     * not appear in the rows until setSelectedEyos runs.
     */
    public ArrayList<AOLInteractItemModel> getSelectedEyos() {
        return selectedEyos;
    }

    /**
     * Keeps the given list itself and redraws one text row per item. The 4dp padding is converted
     * to pixels, so a density of 2.0 gives 8px above and below each row.
     */
    public void setSelectedEyos(ArrayList<AOLInteractItemModel> eyos) {
        selectedEyos = eyos == null ? new ArrayList<>() : eyos;
        rows.removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (AOLInteractItemModel eyo : selectedEyos) {
            TextView row = new TextView(getContext());
            row.setPadding(0, pad, 0, pad);
            row.setTextColor(ContextCompat.getColor(getContext(), R.color.general_views_title));
            row.setText(eyo.getTitle());
            rows.addView(row);
        }
    }

    /**
     * The view's context must be the Activity itself for the cast, and the result is delivered to
     * that Activity's onActivityResult.
     */
    private void openSelection() {
        Intent intent = new Intent(getContext(), AOLSelectActivity.class)
                .putExtra("selectedItems", selectedEyos)
                .putExtra("uuid", uuid)
                .putExtra("child", childId);
        ((Activity) getContext()).startActivityForResult(intent, AOL_SELECTION_REQUEST_CODE);
    }
}
