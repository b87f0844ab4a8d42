/*
 * Nested holders for one next step as the reply describes it: its id, text and date, and under
 * relationships its child and its notes. Each note carries a completed flag and a path of six
 * strings locating a progress item. CompleteActivityStep uses only the item part, as a lookup key.
 */
package link.admin_side.progress.next_steps_new.data;

import java.util.ArrayList;
import java.util.List;

import link.general.models.BaseChild;
import link.general.models.BaseRelationshipsRoom;

/** next_steps/get_next_step "data": one next step, its notes (the AOL items it is for) and its child. */
public class NextStepsEditModel {
    private NextStep nextStep;

    public NextStep getNextStep() {
        return nextStep;
    }

    public static class NextStep {
        private long id;
        private String text;
        private String date;
        private Relationships relationships;

        public long getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getDate() {
            return date;
        }

        public Relationships getRelationships() {
            return relationships;
        }
    }

    public static class Relationships {
        /**
         * Starts empty, so a step with no notes assigned gives an empty list, not null.
         */
        private List<Note> notes = new ArrayList<>();
        private BaseChild<BaseRelationshipsRoom> child;

        public List<Note> getNotes() {
            return notes;
        }

        public BaseChild<BaseRelationshipsRoom> getChild() {
            return child;
        }
    }

    public static class Note {
        private long id;
        private boolean completed;
        /**
         * Where the note points in the progress structure; getItem is the key passed to
         * AOLModel.findItem.
         */
        private ProgressItemPath progressItemPath;

        public long getId() {
            return id;
        }

        public boolean isCompleted() {
            return completed;
        }

        public ProgressItemPath getProgressItemPath() {
            return progressItemPath;
        }
    }

    /**
     * Six string levels from stage down to item; nothing here checks that any of them is set.
     */
    public static class ProgressItemPath {
        private String stage;
        private String type;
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
}
