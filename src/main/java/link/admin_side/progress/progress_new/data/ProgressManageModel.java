/*
 * Gson target for the "data" object of a child's progress reply. It holds a list of progress
 * items, each with an id, a key, a path, an achieved-at date and notes. Each note carries its own
 * id, type, text, creation time and a list of coel strings. The classes only hold values;
 * ProgressManageActivity reads them to build its rows.
 */
package link.admin_side.progress.progress_new.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A child's progress (progress/child_progress "data"): its progress items with their notes. */
public class ProgressManageModel implements Serializable {
    /**
     * Gson builds these classes through their implicit no-arg constructors, so a reply without
     * this key leaves an empty list rather than null; the same holds for notes and coels.
     */
    private List<ProgressManageItem> progressItems = new ArrayList<>();

    public List<ProgressManageItem> getProgressItems() {
        return progressItems;
    }

    public static class ProgressManageItem implements Serializable {
        private String id;
        private String key;
        private Path path;
        private AchievedAt achievedAt;
        private List<Note> notes = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public Path getPath() {
            return path;
        }

        /** When the item was achieved, or null while it is not. */
        public AchievedAt getAchievedAt() {
            return achievedAt;
        }

        public List<Note> getNotes() {
            return notes;
        }
    }

    public static class Path implements Serializable {
        private String stage;
        /**
         * ProgressManageActivity lower-cases this value to name the asset file it reads outcomes
         * from.
         */
        private String type;
        /**
         * Holds values such as "tab2"; ProgressManageActivity strips "tab" and subtracts one to
         * get a zero-based tab index.
         */
        private String tab;
        private String group;
        private String divider;
        private String item;

        public String getStage() {
            return stage;
        }

        public String getType() {
            return type;
        }

        public String getTab() {
            return tab;
        }

        public String getGroup() {
            return group;
        }

        public String getDivider() {
            return divider;
        }

        public String getItem() {
            return item;
        }
    }

    public static class AchievedAt implements Serializable {
        private String date;

        public String getDate() {
            return date;
        }
    }

    public static class Note implements Serializable {
        private String id;
        private String type;
        private String text;
        private String createdAt;
        private List<String> coels = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public List<String> getCoels() {
            return coels;
        }
    }
}
