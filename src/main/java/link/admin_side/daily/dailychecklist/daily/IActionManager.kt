/*
 * Declares a single callback that confirms all actions for a day, status and year.
 */
package link.admin_side.daily.dailychecklist.daily

interface IActionManager {
    fun confirmAllActions(day: Int, status: Int, year: Int)
}
