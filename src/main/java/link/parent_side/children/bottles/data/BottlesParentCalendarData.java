package link.parent_side.children.bottles.data;

import java.util.List;

import link.admin_side.daily.bottles.data.BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue;

/** A month of one child's bottles as the parent side gets it (bottles/get_calendar_data). */
public class BottlesParentCalendarData {
    public Calendar calendar;

    public static class Calendar {
        public List<ParentDate> dates;
    }

    public static class ParentDate {
        public String year;
        public String month;
        public String day;
        public String monthType;
        public Bottles bottles;
    }

    public static class Bottles {
        public List<BottlesValue> sizes;
    }
}
