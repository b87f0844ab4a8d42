package link.admin_side.daily;

import java.util.Date;

/** A day of a daily record's calendar (nappies, bottles) and how many records it holds. */
public class BaseDailyCalendarEvent {

    public int count;
    public Date date;
}
