package link.admin_side.daily.bottles.data;

import java.io.Serializable;
import java.util.List;

/** A month of one child's bottles (bottles/get_calendar): the days that hold bottles. */
public class BottlesCalendarObject {
    public BottlesCalendar calendar;

    public static class BottlesCalendar {
        public List<BottlesDate> dates;

        public static class BottlesDate {
            public String year;
            public String month;
            public String day;
            public String monthType;
            public List<BottlesValue> bottles;

            /** One bottle: when, how much (ml) and a note. */
            public static class BottlesValue implements Serializable {
                public long id;
                public String time;
                public String drunk;
                public String note;
                public String date;
            }
        }
    }
}
