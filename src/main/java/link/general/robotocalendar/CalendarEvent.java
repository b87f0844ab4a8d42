package link.general.robotocalendar;

/** An event shown on a CalendarWidget day; its date is "yyyy-MM-dd". */
public interface CalendarEvent {

    String getEventDate();
}
