/*
 * A FlexibleAdapter list row for one area-of-learning item: the constructor takes the row text
 * from the item's title and the background colour from the parent colour of the AOLObject passed
 * in. bindViewHolder paints the row, an optional extra colour strip and a checkpoint icon. Tapping
 * the row copies the item's key, position, next step sample, achieved date and checkpoint flag
 * into that AOLObject. It then returns the object both as the activity result and as a local
 * broadcast, and finishes the hosting activity. The row is also an expandable parent whose sub
 * item list is created on the first addSubItem, and it matches a search constraint against its
 * title.
 */
package link.admin_side.progress.outcomes_new.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.adapter.BaseExpandableViewHolder;

public class AOLItemModel extends AbstractItem<AOLItemModel.ProgressManageElementViewHolder>
        implements IExpandable<AOLItemModel.ProgressManageElementViewHolder, IFlexible>, IFilterable {
    public AOLModel.AOLItemModel itemModel;
    /**
     * Read only when the row is tapped or bound; a null or empty value keeps the checkpoint icon
     * red, and the tap passes the value on unchanged.
     */
    public String achievedDate;
    private List<IFlexible> mSubItems;
    private boolean mExpanded;
    /**
     * color goes straight into Color.parseColor at bind time, so it must be a colour string that
     * method accepts; a null or empty additionalColor hides the extra strip.
     */
    private String color, desc, additionalColor;
    private AOLObject aolObject;
    /**
     * Forwarded unchanged in the result intent under ProgressManageActivity.PROGRESS_NOTE_ID.
     */
    private String noteToCopyId;

    public AOLItemModel(String id, AOLModel.AOLItemModel itemModel, AOLObject aolObject,String noteToCopyId) {
        super(id);
        this.desc = itemModel.getTitle();
        this.color=aolObject.getParentColor();
        this.aolObject = aolObject;
        this.itemModel = itemModel;
        this.noteToCopyId=noteToCopyId;
        LogApp.debug("AolTag","Item list -"+itemModel.getKey());

        setExpanded(false);
        setSelectable(false);


    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(IFlexible subItem) {
        // The list is created on the first add, so getSubItems returns null until a sub item has
        // been added.
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_aol_chooser_list_item;


    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the row fill the whole width of a grid.
        return spanCount;
    }

    @Override
    public ProgressManageElementViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageElementViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter,
                               final ProgressManageElementViewHolder holder,
                               final int position,
                               List payloads) {
        // The title is parsed as HTML, so markup in it shows as formatting rather than as literal
        // tags.
        holder.tvDesc.setText(Html.fromHtml(desc));
        holder.rlBackground.setBackgroundColor(Color.parseColor(color));

        if(additionalColor!=null&&!additionalColor.isEmpty()){
            holder.viewAdditional.setVisibility(View.VISIBLE);
            holder.viewAdditional.setBackgroundColor(Color.parseColor(additionalColor));
        }else{
            holder.viewAdditional.setVisibility(View.GONE);
        }

        holder.getContentView().setOnClickListener(v -> {
            // position is the value captured when this row was bound, not re-read at tap time.
            aolObject.setItemNum(position);
            aolObject.setItemKey(itemModel.getKey());
            aolObject.setSampleNextStep(itemModel.getNextStepSample());
            aolObject.setAchievedDate(achievedDate);
            aolObject.setCheckPoint(itemModel.isCheckpoint());
            LogApp.debug("AolTag","ITEM -"+itemModel.getKey());

            // One intent serves both as the activity result and, with its action set, as a local
            // broadcast; the AOLObject's uuid travels under AOLSelectorView_Number.
            Intent intent = new Intent();
            intent.putExtra("notify_AOLObject_chosen", aolObject);
            intent.setAction("notify_AOLSelectorView");
            intent.putExtra("AOLSelectorView_Number",aolObject.getUuid());
            intent.putExtra(ProgressManageActivity.PROGRESS_NOTE_ID,noteToCopyId);
            (((Activity) holder.getContentView().getContext())).setResult(Activity.RESULT_OK, intent);
            (((Activity) holder.getContentView().getContext())).finish();//finishing activity

            // finish() only schedules the close, so the activity context can still be used to send
            // the broadcast here.
            LocalBroadcastManager.getInstance(holder.getContentView().getContext()).sendBroadcast(intent);

        });
        // Checkpoint items show a red icon when no child is set (null or "0") or when no achieved
        // date is known, and a green icon otherwise. In the green case the extra colour strip is
        // hidden even if additionalColor is set. Non-checkpoint items hide the icon.
        if (itemModel.isCheckpoint()) {
            if (aolObject.getChildId() == null || "0".equals(aolObject.getChildId())) {//not set child
                holder.ivCheckPoint.setImageResource(R.drawable.ic_checkpoint_red);
                holder.ivCheckPoint.setVisibility(View.VISIBLE);

            } else if (TextUtils.isEmpty(achievedDate)) {
                holder.ivCheckPoint.setImageResource(R.drawable.ic_checkpoint_red);
                holder.ivCheckPoint.setVisibility(View.VISIBLE);

            }else{
                holder.viewAdditional.setVisibility(View.GONE);
                holder.ivCheckPoint.setImageResource(R.drawable.ic_checkpoint_green);
                holder.ivCheckPoint.setVisibility(View.VISIBLE);

            }
        } else {
            holder.ivCheckPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public String toString() {
        return "ProgressManageElementItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed but the constraint is used as given, so an
        // upper-case constraint never matches; a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    public String getAdditionalColor() {
        return additionalColor;
    }

    public void setAdditionalColor(String additionalColor) {
        this.additionalColor = additionalColor;
    }

    /*  If you are using the fast-scroller this is your bubble text.
      You can use some other field from your model or also getTitle().
  */
    @Override
    public String getBubbleText(int position) {
        // The same bubble text is returned for every position.
        return "ItemMainOverview";
    }

    @Override
    public int getExpansionLevel() {
        return 1;
    }

    static class ProgressManageElementViewHolder extends BaseExpandableViewHolder {
        final TextView tvDesc;
        final ConstraintLayout rlBackground;
        final View viewAdditional;
        final ImageView ivCheckPoint;

        ProgressManageElementViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            tvDesc = view.findViewById(R.id.tvDesc);
            // The view with id llBackground is bound to the rlBackground field as a
            // ConstraintLayout.
            rlBackground = view.findViewById(R.id.llBackground);
            viewAdditional = view.findViewById(R.id.viewAdditional);
            ivCheckPoint = view.findViewById(R.id.ivCheckPoint);
        }

    }
}
