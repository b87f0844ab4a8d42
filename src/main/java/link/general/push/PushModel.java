package link.general.push;

import java.io.Serializable;

/**
 * A push notification a screen was opened from (intent extra "babysPushOption"): the message id
 * and the record it points at.
 */
public class PushModel implements Serializable {

    private String messageId;
    private Option option;

    public String getMessageId() {
        return messageId;
    }

    public Option getOption() {
        return option;
    }

    /** The record of the notification: a child and, for calendar records, the day. */
    public static class Option implements Serializable {
        private String id;
        private String childId;
        private String week;
        private String day;
        private String month;
        private String year;

        public String getId() {
            return id;
        }

        public String getChildId() {
            return childId;
        }

        public String getWeek() {
            return week;
        }

        public String getDay() {
            return day;
        }

        public String getMonth() {
            return month;
        }

        public String getYear() {
            return year;
        }
    }
}
