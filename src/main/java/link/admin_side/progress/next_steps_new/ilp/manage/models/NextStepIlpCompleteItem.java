/*
 * Represents one next-step entry as a FlexibleAdapter row in ns_complete_view_item, showing either
 * a delete icon or a completed-notes counter. The type string given at construction decides which
 * control shows: "view" shows the counter, which opens CompleteActivityStep for the entry, and any
 * other type shows the delete icon, which sends a local broadcast instead of deleting anything
 * itself. The item also holds a section header and lazily created sub-items, and matches filter
 * text against its title.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpCreatePresenter;
import link.admin_side.progress.next_steps_new.view.complete.CompleteActivityStep;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

/**
 * Implements ISectionable so the adapter can place the row under the IHeader stored in the header
 * field.
 */
public class NextStepIlpCompleteItem extends AbstractItem<NextStepIlpCompleteItem.NextStepIlpCompleteViewHolder> implements IFilterable, ISectionable<NextStepIlpCompleteItem.NextStepIlpCompleteViewHolder, IHeader> {
    public List<String> filters = new ArrayList();
    private IHeader header;
    private List<IFlexible> mSubItems;
    private NextStepIlpCreatePresenter presenter;
    private NextStepItem nextStepsViewItem;
    BaseChild baseChildObject;
    int index;

    String type;

    /**
     * The type argument must be non-null, because bindViewHolder calls equals on it. The index
     * argument is sent with the delete broadcast.
     */
    public NextStepIlpCompleteItem(String header, NextStepIlpCreatePresenter presenter, NextStepItem nextStepsViewItem, BaseChild baseChild, int index, String type) {
        super(header);
        this.presenter = presenter;
        this.nextStepsViewItem = nextStepsViewItem;
        this.baseChildObject = baseChild;
        this.index = index;
        this.type = type;

        // The row is not selectable, so taps reach only the delete icon and the counter listeners.
        setSelectable(false);
    }

    public void addSubItem(IFlexible iFlexible) {
        // mSubItems stays null until the first addSubItem call, and toString then prints null for
        // it.
        if (this.mSubItems == null) {
            this.mSubItems = new ArrayList();
        }
        this.mSubItems.add(iFlexible);
    }

    public NextStepIlpCompleteViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        return new NextStepIlpCompleteViewHolder(view, flexibleAdapter);
    }

    /**
     * Runs on every bind, so listeners and visibility are set again each time a recycled holder is
     * reused.
     */
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, NextStepIlpCompleteViewHolder nextStepIlpCompleteViewHolder, int i, List list) {
        final Context context = nextStepIlpCompleteViewHolder.getContentView().getContext();
        // The listener reads nextStepsViewItem when it is clicked, not when it is bound.
        nextStepIlpCompleteViewHolder.ivDelete.setOnClickListener(view -> NextStepIlpCompleteItem.this.showDialogDelete(context, nextStepsViewItem.getChildId(), nextStepsViewItem.getId()));

        // The count is rebuilt on each bind from the notes list, so it reflects whatever state the
        // list has at that moment.
        int completeNotes = 0;
        for (NSNote nsNote : nextStepsViewItem.getRelationships().getNotes()) {
            if (nsNote.isCompleted())
                completeNotes++;
        }

        // For example, five notes with two completed give the ns_note_completed text followed by
        // "(2/5)". An empty notes list gives "(0/0)".
        nextStepIlpCompleteViewHolder.tvCompleted.setText(context.getString(R.string.ns_note_completed) + "(" + completeNotes + "/" + nextStepsViewItem.getRelationships().getNotes().size() + ")");
        // Opens CompleteActivityStep with the entry id under "ns_id" and the child under
        // "baseChildObject".
        nextStepIlpCompleteViewHolder.tvCompleted.setOnClickListener(view -> {
            Intent intent = new Intent(context, CompleteActivityStep.class);
            intent.putExtra("ns_id", nextStepsViewItem.getId());
            intent.putExtra("baseChildObject", baseChildObject);
            context.startActivity(intent);
        });


        // The comparison is case-sensitive, so "View" takes the else branch and shows the delete
        // icon.
        if (type.equals("view")) {
            nextStepIlpCompleteViewHolder.ivDelete.setVisibility(View.GONE);
            nextStepIlpCompleteViewHolder.tvCompleted.setVisibility(View.VISIBLE);

        } else {
            nextStepIlpCompleteViewHolder.ivDelete.setVisibility(View.VISIBLE);
            nextStepIlpCompleteViewHolder.tvCompleted.setVisibility(View.GONE);
        }
    }


    public String toString() {
        return "NextStepIlpCompleteItem[" + super.toString() + "//SubItems" + this.mSubItems + "]";
    }

    public String getBubbleText(int i) {
        return "ItemMainOverview";
    }

    /**
     * Returns the first argument unchanged. FlexibleAdapter passes the span count there, so the
     * row fills a whole grid line.
     */
    public int getSpanSize(int i, int i2) {
        return i;
    }

    public int getLayoutRes() {
        return R.layout.ns_complete_view_item;
    }

    /**
     * A null title never matches. Otherwise the title is lowercased and trimmed, then searched for
     * str exactly as passed.
     */
    public boolean filter(String str) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(str);
    }

    public IHeader getHeader() {
        return this.header;
    }

    public void setHeader(IHeader iHeader) {
        this.header = iHeader;
    }

    // Broadcasts a request to delete this plan; the ILP screen handles it.
    public void showDialogDelete(final Context context, long childId, long id) {
        // LocalBroadcastManager delivers only to receivers in this process. The intent carries the
        // whole NextStepItem, this item's index, and "deletePlan" under the "task" key.
        Intent intent = new Intent(AddEditViewILPActivity.ILP_PLAN_CHANGED);
        intent.putExtra("nextStepsViewItem", nextStepsViewItem);
        intent.putExtra("index", index);
        intent.putExtra("task", "deletePlan");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Caches the two child views found once per inflated row, so bindViewHolder does not look them
     * up again.
     */
    static class NextStepIlpCompleteViewHolder extends BaseExpandableViewHolder {
        ImageView ivDelete;
        TextView tvCompleted;

        NextStepIlpCompleteViewHolder(View view, FlexibleAdapter flexibleAdapter) {
            // The false argument goes to BaseExpandableViewHolder along with the adapter.
            super(view, flexibleAdapter, false);
            this.ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            this.tvCompleted = (TextView) view.findViewById(R.id.tvCompleted);

        }
    }
}
