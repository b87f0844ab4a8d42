/*
 * Holds one chosen AOL item so it can travel in intents. Both public constructors go through the
 * private one, which normalises the key and looks the item up in the app's AOL model once, when
 * the object is built. Equality and hash use only the key, so a list can find or remove a chosen
 * item whatever its achieved date.
 */
package link.admin_side.progress.outcomes_new.ui;

import java.io.Serializable;

import link.admin_side.progress.pending_observation_new.data.ProgressPathItem;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;

/** One chosen AOL progress item: its key, the framework's item with that key, its achieved date. */
public class AOLInteractItemModel implements Serializable {
    private final String itemKey;
    private String achievedDate;
    private final AOLModel.AOLItemModel itemModel;

    public AOLInteractItemModel(AOLObject aolObject) {
        this(aolObject.getItemKey());
        achievedDate = aolObject.getAchievedDate();
    }

    public AOLInteractItemModel(ProgressPathItem path) {
        // Only the path's item key is used; the achieved date stays null.
        this(path.item);
    }

    private AOLInteractItemModel(String itemKey) {
        // A null key becomes an empty string, so equals and hashCode never see null.
        this.itemKey = itemKey == null ? "" : itemKey;
        AOLModel model = TotalApp.getAolModel();
        // Null when no model is loaded or when findItem returns null; getTitle then falls back to
        // the key.
        itemModel = model == null ? null : model.findItem(this.itemKey);
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getAchievedDate() {
        return achievedDate;
    }

    public void setAchievedDate(String achievedDate) {
        this.achievedDate = achievedDate;
    }

    public AOLModel.AOLItemModel getItemModel() {
        return itemModel;
    }

    /** The item's title, or its key when the framework does not hold it. */
    public String getTitle() {
        return itemModel == null ? itemKey : itemModel.getTitle();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AOLInteractItemModel && ((AOLInteractItemModel) o).itemKey.equals(itemKey);
    }

    @Override
    public int hashCode() {
        return itemKey.hashCode();
    }
}
