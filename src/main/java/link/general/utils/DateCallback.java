package link.general.utils;

/** Receives what a date (and time) dialog picked. */
public interface DateCallback {

    /** The picked date, "yyyy-MM-dd". */
    void setDate(String date);

    /** The picked time, "HH:mm". */
    void setTime(String time);
}
