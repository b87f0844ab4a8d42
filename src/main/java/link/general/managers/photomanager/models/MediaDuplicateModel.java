package link.general.managers.photomanager.models;

import java.io.Serializable;

/**
 * One progress item (stage, type, tab, divider, item) that a photo is duplicated to. A photo's own
 * rows give the first three parts only.
 */
public class MediaDuplicateModel implements Serializable {

    private final String stage;
    private final String type;
    private final String tab;
    private final String divider;
    private final String item;

    public MediaDuplicateModel(String stage, String type, String tab) {
        this(stage, type, tab, null, null);
    }

    public MediaDuplicateModel(String stage, String type, String tab, String divider, String item) {
        this.stage = stage;
        this.type = type;
        this.tab = tab;
        this.divider = divider;
        this.item = item;
    }
}
