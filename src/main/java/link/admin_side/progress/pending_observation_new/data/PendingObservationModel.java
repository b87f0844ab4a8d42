/*
 * Data holders for the pending-observations response: a list of observation items, each with the
 * children, images and progress paths it concerns. Every class is Serializable, so the objects can
 * travel in intents. Only the item's date has logic: it is stored as given and turned into the
 * dotted day-month-year form when read.
 */
package link.admin_side.progress.pending_observation_new.data;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.general.managers.photomanager.models.PhotoAddedModel;

/** The pending observations of one user (pending_observations/user_pending_observations "data"). */
public class PendingObservationModel implements Serializable {
    public List<ProgressModelItem> listObservations;

    /** One observation card: what it says, whom and which progress items it is about, its photos. */
    public static class ProgressModelItem implements Serializable {
        /**
         * One pattern serves both for the default date and for reformatting ISO dates.
         */
        private static final String DOTS = "dd.MM.yyyy";

        public String id;
        public Long userId;
        public String type = "";
        public String text;
        /** ISO date-time as the server sends it, or "dd.MM.yyyy" as the date picker gives it. */
        private String date = new SimpleDateFormat(DOTS, Locale.UK).format(new Date());
        public boolean isPending;
        public List<String> coels = new ArrayList<>();
        public List<ProgressPathItem> aolPaths = new ArrayList<>();
        public List<String> achievedProgressItemsKeys;
        public List<String> imagesIds;
        public Relationships relationships;
        /**
         * The AOL items chosen for this observation; AOLInteractItemModel compares by key.
         */
        public ArrayList<AOLInteractItemModel> eyos = new ArrayList<>();
        public List<PhotoAddedModel> addedPhotos;
        public ArrayList<String> selectedChildrenIds = new ArrayList<>();
        public ArrayList<String> selectedChildrenNames = new ArrayList<>();

        /** The date as "dd.MM.yyyy" (day, month and year separated by dots). */
        public String getDate() {
            // A dash marks the ISO form. Parsing reads only the leading yyyy-MM-dd part, so a
            // value like YYYY-MM-DDThh:mm:ss comes back as DD.MM.YYYY. Locale.UK keeps the result
            // independent of the device's locale.
            if (date != null && date.contains("-")) {
                try {
                    Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).parse(date);
                    return new SimpleDateFormat(DOTS, Locale.UK).format(parsed);
                } catch (ParseException ignored) {
                }
            }
            // Null, dotted and unparseable values are returned unchanged.
            return date;
        }

        public void setDate(String date) {
            // Stored as given; conversion happens only in getDate.
            this.date = date;
        }
    }

    public static class Relationships implements Serializable {
        public List<Child> children;
        public List<Image> images;
    }

    public static class Child implements Serializable {
        public long id;
        public String fullName;
    }

    public static class Image implements Serializable {
        private String id;
        public Path path;
        private String fileName;
        private String description;
        private String title;
        private String datetime;
        public List<Duplicated> duplicated;

        public String getId() {
            return id;
        }

        public String getFileName() {
            return fileName;
        }

        public String getDescription() {
            return description;
        }

        public String getTitle() {
            return title;
        }

        public String getDatetime() {
            return datetime;
        }
    }

    public static class Path implements Serializable {
        public String thumb;
    }

    public static class Duplicated implements Serializable {
        public String stage;
        public String type;
        public String tab;
        public String divider;
        public String item;
    }
}
