/*
 * Gson parses the month response into this shape. Only the day objects are Serializable, which
 * lets a single day travel as an intent extra to the day screen.
 */
package link.admin_side.daily.nappies.data;

import java.io.Serializable;
import java.util.List;

import link.admin_side.daily.nappies.data.NappyChildrenItems.NappyChildrenItem.ToiletingItem;

/** A month of one child's toileting (nappies/calendar): the days that hold entries. */
public class NappyCalendarItems {
    public NappyCalendar calendar;

    public static class NappyCalendar {
        public List<NappyDayData> dates;

        public static class NappyDayData implements Serializable {
            /**
             * The day of month as text; the calendar screen parses it with toInt.
             */
            public String day;
            public Nappies nappies;
        }

        public static class Nappies implements Serializable {
            public List<ToiletingItem> wet;
            public List<ToiletingItem> soiled;
            public List<ToiletingItem> dry;
        }
    }
}
