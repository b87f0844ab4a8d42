package link.admin_side.contracts.manage.data

/** The body of a contract's (or template's) delete request. */
class ContractToDelete(val id: Long)
