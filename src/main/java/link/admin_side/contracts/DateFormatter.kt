package link.admin_side.contracts

import link.general.utils.DateFormat

/** The dates of contracts ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" from the server). */
object DateFormatter {

    /** The display form of the date ("dd/MM/yyyy"), or "" when it is not a date. */
    @JvmStatic
    fun getDateConverted(date: String?): String = DateFormat(date).currentDateFormat

    /** The date as milliseconds, for ordering (0 when it is not a date). */
    @JvmStatic
    fun getDateTimeValue(date: String?): Long = DateFormat(date).millis
}
