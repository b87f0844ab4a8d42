package link.general.robotocalendar;

/**
 * The events of one calendar day: a primary count (one badge, tinted primaryEventColor when that is
 * set) or left, center and right counts (three small badges).
 */
public class CalendarEventsCount {

    public int primary;
    public int primaryEventColor;
    public int left;
    public int center;
    public int right;

    public CalendarEventsCount(int primary) {
        this.primary = primary;
    }

    public boolean hasPrimaryEvents() {
        return primary > 0;
    }

    public boolean hasAnyEvents() {
        return primary > 0 || left > 0 || center > 0 || right > 0;
    }
}
