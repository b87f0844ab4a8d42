/*
 * An expandable card header, built on BaseExpandableSpoilerItem, that holds one NextStepEditModel
 * for the rows beneath it, which reach it through getModel. Each bind shows the spoiler's menu
 * button and wires it to a listener given by the caller.
 */
package link.admin_side.progress.next_steps_new.add.model;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.progress.next_steps_new.add.NextStepAddActivity;
import link.general.ui.adapter.BaseExpandableSpoilerItem;

/** One numbered next-step card ("Next Step N") with its menu; its rows are the sub-items. */
public class NextStepExpandableItem extends BaseExpandableSpoilerItem {

    /**
     * Shared edit state: the description, date, children and AOL rows of this card all read this
     * same object.
     */
    private final NextStepAddActivity.NextStepEditModel model;
    private final View.OnClickListener menuListener;

    public NextStepExpandableItem(String id, String title, int iconRes, boolean isExpandedOnStart,
                                  NextStepAddActivity.NextStepEditModel model, View.OnClickListener menuListener) {
        super(id, title, iconRes, isExpandedOnStart);
        this.model = model;
        this.menuListener = menuListener;
    }

    public NextStepAddActivity.NextStepEditModel getModel() {
        return model;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ItemExpandableHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        holder.spoiler.showHideMenuBtn(true);
        View menu = holder.spoiler.getMenuBtn();
        // The button is tagged with this card, so one listener shared by several cards can tell
        // which card's menu was tapped.
        menu.setTag(this);
        menu.setOnClickListener(menuListener);
    }
}
