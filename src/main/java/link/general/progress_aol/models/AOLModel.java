package link.general.progress_aol.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The framework the progress items are chosen from (read with Gson from Paths.COEL_PATH): the
 * characteristics of effective learning, the AOL items and the filters of the item list.
 */
public class AOLModel implements Serializable {

    private List<COELItemModel> coels = new ArrayList<>();
    private List<AOLItemModel> items = new ArrayList<>();
    private List<FilterModel> filters = new ArrayList<>();

    public List<COELItemModel> getCoels() {
        return coels;
    }

    public List<AOLItemModel> getItems() {
        return items;
    }

    public List<FilterModel> getFilters() {
        return filters;
    }

    /** The item with the key (case ignored), or null. */
    public AOLItemModel findItem(String key) {
        for (AOLItemModel item : items) {
            if (item.getKey() != null && item.getKey().equalsIgnoreCase(key)) return item;
        }
        return null;
    }

    /** A group of characteristics and its entries. */
    public static class COELItemModel implements Serializable {
        private String title;
        private List<String> items = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public List<String> getItems() {
            return items;
        }
    }

    /** An item that a progress note can be filed under. */
    public static class AOLItemModel implements Serializable {
        private String key;
        private String title;
        private String nextStepSample;
        private boolean checkpoint;

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public String getNextStepSample() {
            return nextStepSample;
        }

        public boolean isCheckpoint() {
            return checkpoint;
        }
    }

    /** A filter of the item list (its tag is matched in the items' search text). */
    public static class FilterModel implements Serializable {
        private String tag;
        private String title;
        private boolean checked;

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
