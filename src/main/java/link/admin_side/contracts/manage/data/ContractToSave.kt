package link.admin_side.contracts.manage.data

/**
 * The body of a save: a template (isDefault, its name) or a child's contract (childId, the
 * template it is made from, its review date, completed and assigned). id 0 makes a new one.
 */
class ContractToSave(
    val id: Long,
    val isDefault: Boolean,
    val name: String?,
    val childId: Long?,
    val templateId: Long?,
    val datetimeReview: String?,
    val isCompleted: Boolean,
    val isAssigned: Boolean
)
