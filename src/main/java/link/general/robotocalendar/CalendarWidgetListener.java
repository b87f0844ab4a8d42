package link.general.robotocalendar;

import java.util.Date;

/** What a screen hosting a CalendarWidget hears from it, and the event counts it gives each day. */
public interface CalendarWidgetListener {

    void onCalendarDateSelected(CalendarWidget widget, Date date);

    void onCalendarNavToDate(CalendarWidget widget, Date date);

    CalendarEventsCount getCalendarEvents(CalendarWidget widget, Date date);
}
