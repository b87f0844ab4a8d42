package link.admin_side.progress.pending_observation_new.data;

import java.io.Serializable;

import link.general.progress_aol.models.AOLObject;

/** Where an AOL item sits: stage, type (area), tab, group, divider and the item's own key. */
public class ProgressPathItem implements Serializable {
    public String stage;
    public String type;
    public String tab;
    public String group;
    public String divider;
    public String item;

    public ProgressPathItem(AOLObject aolObject) {
        stage = aolObject.getStageKey();
        type = aolObject.getTypeKey();
        tab = aolObject.getTabKey();
        group = aolObject.getGroupKey();
        divider = aolObject.getDividerKey();
        item = aolObject.getItemKey();
    }
}
