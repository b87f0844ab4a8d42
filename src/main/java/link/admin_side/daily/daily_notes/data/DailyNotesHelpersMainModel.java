/*
 * Holds the note helpers read from JSON. Each group is keyed in a map and has a title and options,
 * and each option has a title and a list of strings. There are only getters.
 */
package link.admin_side.daily.daily_notes.data;

import java.util.LinkedHashMap;
import java.util.List;

/** The note helpers (note_daily/helpers): groups, in order, each with options that hold the texts to insert. */
public class DailyNotesHelpersMainModel {
    /**
     * A LinkedHashMap keeps keys in the order they were put, so groups come out in the reply's
     * order.
     */
    private LinkedHashMap<String, DailyNotesHelpersModel> helpers;

    public LinkedHashMap<String, DailyNotesHelpersModel> getHelpers() {
        return helpers;
    }

    public static class DailyNotesHelpersModel {
        private String title;
        private List<Option> options;

        public String getTitle() {
            return title;
        }

        public List<Option> getOptions() {
            return options;
        }
    }

    public static class Option {
        private String title;
        private List<String> options;

        public String getTitle() {
            return title;
        }

        public List<String> getOptions() {
            return options;
        }
    }
}
