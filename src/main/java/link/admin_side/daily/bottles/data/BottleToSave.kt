package link.admin_side.daily.bottles.data

/** The body of bottles_add: one bottle for each of the children. */
class BottleToSave(val childIds: List<String>, val drunk: String, val date: String, val time: String, val note: String)
