/*
 * A vertical row, built in code, with a title and a text showing the current choice. A tap
 * launches ChildrenSelectActivity through a one-time result registration on the hosting activity.
 * The result goes to onReceive, which stores the chosen id list as the view's tag and rewrites the
 * text. The forDailyNotes flag decides whether the text lists names or gives a count. Callers read
 * the choice from getTag().
 */
package link.general.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import link.babysdays.R;
import link.general.selectors.children.ChildrenSelectActivity;

/**
 * A row that picks children: a tap opens ChildrenSelectActivity (several, active only, the
 * current choice preselected) and the result comes back to onReceive. The chosen ids are the
 * view's tag (null while none are chosen). For daily notes the row shows the chosen names,
 * otherwise their number.
 */
public class ChildSelectorView extends LinearLayout {

    private final TextView selectedText;
    /**
     * Only affects how the next received choice is shown; the current text is not redrawn when it
     * changes.
     */
    private boolean forDailyNotes;

    public ChildSelectorView(Context context) {
        this(context, null);
    }

    public ChildSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp turned into pixels for the screen's density; for example, at density 2.0 the
        // padding is 20 px on each side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(ContextCompat.getColor(context, R.color.general_views_spoiler_bg));
        TextView title = new TextView(context);
        title.setTextColor(ContextCompat.getColor(context, R.color.general_views_row_title));
        title.setText(R.string.child_selector_title);
        addView(title);
        selectedText = new TextView(context);
        selectedText.setTextColor(ContextCompat.getColor(context, R.color.general_views_title));
        selectedText.setText(R.string.child_selector_none);
        addView(selectedText);
        setOnClickListener(v -> selectChildren());
    }

    public void setForDailyNotes(boolean forDailyNotes) {
        this.forDailyNotes = forDailyNotes;
    }

    public void setSelectedText(String text) {
        selectedText.setText(text);
    }

    @SuppressWarnings("unchecked")
    private void selectChildren() {
        ComponentActivity activity = PhotoUploadView.findActivity(getContext());
        // Without a ComponentActivity behind the context there is no result registry to launch
        // through, so the tap does nothing.
        if (activity == null) return;
        // The current tag goes back as chosenChildren so the chooser can preselect it. onReceive
        // only ever stores an ArrayList of ids or null there.
        Intent intent = new Intent(activity, ChildrenSelectActivity.class)
                .putExtra("isMultiSelect", true)
                .putExtra("isOnlyActive", true)
                .putStringArrayListExtra("chosenChildren", (ArrayList<String>) getTag());
        // A one-element array lets the callback reach the launcher, which is assigned only after
        // register returns; a lambda can capture only effectively final locals.
        ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        // The key includes the view's identity hash, so two selectors on one screen register under
        // different keys.
        launcher[0] = activity.getActivityResultRegistry().register("ChildSelectorView" + System.identityHashCode(this),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // Unregisters on the first result, so each tap's registration is used once and
                    // then dropped.
                    launcher[0].unregister();
                    // A cancelled result, or one with no data, leaves the previous choice and text
                    // as they were.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        onReceive(activity, result.getData());
                    }
                });
        launcher[0].launch(intent);
    }

    /** Takes a choice ("selectedChildren" ids, "selectedChildrenNames") and shows it. */
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> ids = intent.getStringArrayListExtra("selectedChildren");
        ArrayList<String> names = intent.getStringArrayListExtra("selectedChildrenNames");
        // A missing or empty id list clears the tag to null, so "nothing chosen" always reads as
        // null, never as an empty list.
        if (ids == null || ids.isEmpty()) {
            setTag(null);
            selectedText.setText(R.string.child_selector_none);
        } else {
            setTag(ids);
            // With three ids and forDailyNotes off, the plural string gets 3 as both the quantity
            // and the format argument. With forDailyNotes on and names "A" and "B", it shows "A,
            // B". If names are missing, it falls back to the count.
            selectedText.setText(forDailyNotes && names != null ? TextUtils.join(", ", names)
                    : getResources().getQuantityString(R.plurals.child_selector_count, ids.size(), ids.size()));
        }
    }
}
