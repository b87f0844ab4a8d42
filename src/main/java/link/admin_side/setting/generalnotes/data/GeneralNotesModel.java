/*
 * Holds the parsed general notes and builds the comparator that orders them. Each note is
 * Serializable, so it can travel whole in an Intent extra, which is how the view activity receives
 * it.
 */
package link.admin_side.setting.generalnotes.data;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;

/** The general notes as general_notes/main gives them: {"notes": [note, ...]}. */
public class GeneralNotesModel {

    private List<GeneralNotesItem> notes;

    public List<GeneralNotesItem> getNotes() {
        return notes;
    }

    /** One note; date_added is "yyyy-MM-dd HH:mm:ss" (DateUtils.FORMAT_DASHED_W_TIME). */
    public static class GeneralNotesItem implements Serializable {
        private String id;
        private String name;
        private String notes;
        private String date_added;
        private String admin_name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNotes() {
            return notes;
        }

        public String getDate_added() {
            return date_added;
        }

        public String getAdmin_name() {
            return admin_name;
        }

        /** Title (name) or date order; any other type gives the newest first. */
        public static Comparator<GeneralNotesItem> getComparator(SortingType sortingType) {
            // String.valueOf turns a null name into "null", so the comparison never throws; case
            // is ignored.
            Comparator<GeneralNotesItem> byTitle = (l, r) -> String.valueOf(l.name).compareToIgnoreCase(String.valueOf(r.name));
            // Plain text order. It matches time order because the year-first, zero-padded
            // yyyy-MM-dd HH:mm:ss form sorts the same as a string.
            Comparator<GeneralNotesItem> byDate = (l, r) -> String.valueOf(l.date_added).compareTo(String.valueOf(r.date_added));
            // Switches on a string resource id; a null sortingType throws here.
            switch (sortingType.getId()) {
                case R.string.helper_titleAsc:
                    return byTitle;
                case R.string.helper_titleDesc:
                    return byTitle.reversed();
                case R.string.helper_dateAsc:
                    return byDate;
                default:
                    return byDate.reversed();
            }
        }
    }
}
