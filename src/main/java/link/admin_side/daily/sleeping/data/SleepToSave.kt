package link.admin_side.daily.sleeping.data

/** The body of add_sleep: one sleep for each of the children. */
class SleepToSave(val childrenIds: List<Long>, val date: String, val time: String, val note: String)
