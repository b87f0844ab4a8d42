package link.admin_side.galleries;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.progress.nextsteps.area_outcome.OutcomeActivity;
import link.babysdays.R;

/**
 * The "Duplicate" rows under an uploaded photo: each row holds one more outcome that the photo is
 * filed under. A new row opens the outcome picker (request 2001); the host fills the row's
 * addOutcome layout from the result and reads the rows back with getListDuplicate.
 */
public class DuplicateMedia {
    public static final int DUPLICATE_REQUEST_CODE = 2001;

    private final Activity activity;
    private final long childId;
    private LinearLayout globCurrLay;
    private View currView;
    private LinearLayout currLayout;

    public DuplicateMedia(Activity activity, long childId) {
        this.activity = activity;
        this.childId = childId;
    }

    public LinearLayout getGlobCurrLay() {
        return globCurrLay;
    }

    public View getCurrView() {
        return currView;
    }

    public LinearLayout getCurrLayout() {
        return currLayout;
    }

    public void setCurrLayout(LinearLayout currLayout) {
        this.currLayout = currLayout;
    }

    /** Adds a row and opens the outcome picker at the area step. */
    public void initViewDuplicate(LinearLayout layout, long childId, IOnOutcomeDeleted listener) {
        addRow(layout, listener);
        activity.startActivityForResult(new Intent(activity, OutcomeActivity.class)
                .putExtra("status", 0).putExtra("chid", childId), DUPLICATE_REQUEST_CODE);
    }

    /** The same for the Scottish framework, which has no tabs. */
    public void initViewDuplicateScottish(LinearLayout layout, IOnOutcomeDeleted listener) {
        addRow(layout, listener);
        activity.startActivityForResult(new Intent(activity, OutcomeActivity.class)
                .putExtra("status", 0).putExtra("chid", childId), DUPLICATE_REQUEST_CODE);
    }

    private void addRow(LinearLayout layout, IOnOutcomeDeleted listener) {
        View row = View.inflate(activity, R.layout.duplicate_outcome_item, null);
        globCurrLay = layout;
        currView = row;
        currLayout = row.findViewById(R.id.addOutcome);
        row.findViewById(R.id.buttonRemove).setOnClickListener(v -> {
            layout.removeView(row);
            listener.OnOutcomeDeleted(layout);
        });
        layout.addView(row);
    }

    /**
     * The outcomes of the filled rows: area type (first selector's tag), tab (second selector's
     * tag, none for the Scottish framework) and item (last view's tag).
     */
    public List<DuplicateModel> getListDuplicate(LinearLayout layout, boolean isScottish) {
        List<DuplicateModel> list = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View outcome = layout.getChildAt(i).findViewById(R.id.addOutcome);
            if (!(outcome instanceof ViewGroup) || ((ViewGroup) outcome).getChildCount() < 2) continue;
            ViewGroup rows = (ViewGroup) outcome;
            String type = String.valueOf(rows.getChildAt(0).getTag());
            String tab = isScottish || rows.getChildCount() < 3 ? "" : String.valueOf(rows.getChildAt(1).getTag());
            String item = String.valueOf(rows.getChildAt(rows.getChildCount() - 1).getTag());
            list.add(new DuplicateModel(type, tab, item));
        }
        return list;
    }
}
