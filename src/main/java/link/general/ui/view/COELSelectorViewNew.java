/*
 * A view that shows a growing list of COEL selector rows inside layoutGeneral. Tapping a row or
 * its add button opens SelectCOELActivity with the current COEL list and this view's uuid. The
 * choice comes back as a local broadcast, which only the instance with the matching uuid acts on.
 * Between the click and that broadcast, isBtnAddClicked and currentSelectorView record whether a
 * row is appended or the tapped row is replaced. A row's tag holds its chosen value, and a null
 * tag marks it as empty.
 */
package link.general.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.UUID;

import link.admin_side.progress.outcomes_new.ui.SelectCOELActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLModel;

public class COELSelectorViewNew extends RelativeLayout implements View.OnClickListener {

    /**
     * The broadcast action every instance listens for; the uuid extra tells instances apart.
     */
    public static String SELECTOR_NOTIFY_COEL = "notify_COELSelectorView";
    /**
     * The extra key under which the opener's uuid goes out with the picker intent and must come
     * back with the result.
     */
    public static final String SELECTOR_NOTIFY_COEL_NUMBER = "COELSelectorView_Number";
    private String defaultLabel;

    private LinearLayout layoutGeneral;
    /**
     * A fresh random id per instance, created in init.
     */
    private String uuid;
    private boolean isCoelRequired = false;

    public LinearLayout getLayoutGeneral() {
        return layoutGeneral;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so the broadcast manager stops
        // holding this view once it leaves the window.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so only views in a window receive results.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter(SELECTOR_NOTIFY_COEL));
    }

    public COELSelectorViewNew(Context context) {
        super(context);
        init(context);
    }

    public COELSelectorViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public COELSelectorViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        defaultLabel = context.getString(R.string.coel_selector_title);
        inflate(context, R.layout.layout_coel_select_view_frame, this);
        layoutGeneral = (LinearLayout) findViewById(R.id.llGeneral);
        uuid = UUID.randomUUID().toString();
        // If the model exists but has no COELs (null or empty), the whole list is hidden and no
        // row is created; if the model itself is null, one row is still added.
        if (TotalApp.getAolModel()!=null && (TotalApp.getAolModel().getCoels()==null || TotalApp.getAolModel().getCoels().size()==0)) hideCoel();
        else addSelectorView(context);
    }

    /**
     * All three click targets route to onClick. The remove button's tag points to its row, so a
     * click can find the row to reset or remove. New rows are appended at the end.
     */
    private View addSelectorView(Context context) {
        View selectorView = View.inflate(context, R.layout.layout_coel_select_view_usa, null);
        ((TextView) selectorView.findViewById(R.id.coel_selector_title)).setText(defaultLabel);
        View btnAdd = selectorView.findViewById(R.id.btnAddCoel);
        View btnRemove = selectorView.findViewById(R.id.btnRemoveCoel);
        selectorView.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnRemove.setOnClickListener(this);
        btnRemove.setTag(selectorView);
        layoutGeneral.addView(selectorView);
        return selectorView;
    }

    public void hideCoel() {
        layoutGeneral.setVisibility(GONE);
    }
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Filters out results meant for other selector instances on screen.
            if (intent.getStringExtra(SELECTOR_NOTIFY_COEL_NUMBER).equals(uuid)){
                COELSelectorViewNew.this.onReceive(context, intent);
            }
        }
    };

    private boolean isBtnAddClicked = false;
    private View currentSelectorView;
    /**
     * After an add click a new row is appended; otherwise the row remembered from a row tap is
     * updated. In both cases the title is hidden and the subtitle shows "textCoel", while the tag
     * stores "indexCoel". If neither applies, only the buttons are refreshed.
     */
    public void onReceive(Context context, Intent intent) {
        TextView tvTitle = null;
        TextView tvSubtitle = null;

        if (isBtnAddClicked) {
            isBtnAddClicked = false;
            View selectorView = addSelectorView(getContext());
            tvTitle = selectorView.findViewById(R.id.coel_selector_title);
            tvSubtitle = (TextView) selectorView.findViewById(R.id.coel_selector_subtitle);
            selectorView.setTag(intent.getStringExtra("indexCoel"));
        }
        else if (currentSelectorView !=null) {
            tvTitle = currentSelectorView.findViewById(R.id.coel_selector_title);
            tvSubtitle = (TextView) currentSelectorView.findViewById(R.id.coel_selector_subtitle);
            currentSelectorView.setTag(intent.getStringExtra("indexCoel"));
            // Cleared so that a later result cannot overwrite the same row.
            currentSelectorView = null;
        }

        if (tvTitle != null) tvTitle.setVisibility(View.GONE);
        if (tvSubtitle != null) {
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(intent.getStringExtra("textCoel"));
        }
        manageButtons();
    }

    /**
     * The endpoint has the form "coelIndex-itemIndex". For "2-5", the subtitle is the title of
     * COEL 2, then " - ", then item 5 of that COEL. Input with fewer than two parts is ignored,
     * and parts after the second are unused.
     */
    public void addCoel(String endpoint) {
        if (TextUtils.isEmpty(endpoint)) return;
        // Set the label for the current selector view
        String[] params = endpoint.split("-");
        if (params.length < 2) return;
        AOLModel.COELItemModel elementCoel = TotalApp.getAolModel().getCoels().get(Integer.valueOf(params[0]));
        String textCoel = elementCoel.getTitle() + " - " + elementCoel.getItems().get(Integer.valueOf(params[1]));
        TextView tvTitle = null;
        TextView tvSubtitle = null;

        // findViewById returns the first matching row, so the first call fills that row while it
        // is empty; every later call appends a new row.
        currentSelectorView = findViewById(R.id.coel_selector_root);
        if (currentSelectorView.getTag()==null) {
            tvTitle = currentSelectorView.findViewById(R.id.coel_selector_title);
            tvSubtitle = (TextView) currentSelectorView.findViewById(R.id.coel_selector_subtitle);
            tvTitle.setVisibility(View.GONE);
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(textCoel);
            currentSelectorView.setTag(endpoint);
        }
       else {
            View currentSelectorView = addSelectorView(getContext());
            tvTitle = currentSelectorView.findViewById(R.id.coel_selector_title);
            tvSubtitle = (TextView) currentSelectorView.findViewById(R.id.coel_selector_subtitle);
            tvTitle.setVisibility(View.GONE);
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(textCoel);
            currentSelectorView.setTag(endpoint);
        }
        // This clears the field set above; the else branch used its own local variable.
        currentSelectorView = null;
        manageButtons();
    }

    private void manageButtons() {

        // Every row shows its buttons, but only the last row keeps the add button; with 3 rows,
        // only the row at index 2 shows it.
        int childCount = layoutGeneral.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = layoutGeneral.getChildAt(i);
            childView.findViewById(R.id.coelSelectorButtonsView).setVisibility(VISIBLE);
            if (i == childCount - 1) childView.findViewById(R.id.btnAddCoel).setVisibility(VISIBLE);
            else childView.findViewById(R.id.btnAddCoel).setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddCoel){
            // open the COEL picker; the result is added as a new selector
            isBtnAddClicked = true;
            Intent intent = new Intent(view.getContext(), SelectCOELActivity.class);
            intent.putExtra("coel", (Serializable) TotalApp.getAolModel().getCoels());
            intent.putExtra(SELECTOR_NOTIFY_COEL_NUMBER, uuid);
            view.getContext().startActivity(intent);
        }
        else if (view.getId() == R.id.coel_selector_root) {
            // open the COEL picker; the result replaces the tapped selector
            currentSelectorView = view;
            isBtnAddClicked = false;
            Intent intent = new Intent(view.getContext(), SelectCOELActivity.class);
            intent.putExtra("coel", (Serializable) TotalApp.getAolModel().getCoels());
            intent.putExtra(SELECTOR_NOTIFY_COEL_NUMBER, uuid);
            view.getContext().startActivity(intent);
        }
        else if (view.getId() == R.id.btnRemoveCoel) {
            // Set in addSelectorView to the row that owns this button.
            View selectorView = (View) view.getTag();
            if (selectorView !=null) {
                // The last remaining row is reset to empty instead of being removed: its buttons
                // are hidden, the title shows defaultLabel and the tag is cleared.
                if (layoutGeneral.getChildCount() == 1) {
                    selectorView.findViewById(R.id.coelSelectorButtonsView).setVisibility(GONE);
                    TextView tvTitle = selectorView.findViewById(R.id.coel_selector_title);
                    TextView tvSubtitle = (TextView) selectorView.findViewById(R.id.coel_selector_subtitle);
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(defaultLabel);
                    tvSubtitle.setVisibility(View.GONE);
                    selectorView.setTag(null);
                    currentSelectorView = null;
                }
                else {
                    layoutGeneral.removeView(selectorView);
                    manageButtons();
                }
            }
        }
    }

    /**
     * Adds "*" when required and strips every "*" otherwise, so "Label" becomes "Label*" and then
     * "Label" again. Every row's title is relabelled, including rows whose title is hidden behind
     * a subtitle. Storing the result in defaultLabel makes later rows and resets use it too.
     */
    public void setCoelRequired(boolean isRequired) {
        this.isCoelRequired = isRequired;
        String newLabel;
        if (isRequired) newLabel = defaultLabel + "*";
        else newLabel = defaultLabel.replace("*", "");

        int childCount = layoutGeneral.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView tvTitle = (TextView) layoutGeneral.getChildAt(i).findViewById(R.id.coel_selector_title);
            tvTitle.setText(newLabel);
        }
        defaultLabel = newLabel;
    }
}
