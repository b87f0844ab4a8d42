package link.parent_side.invoices

/** A screen that confirms that an invoice (or one week of it, "0" = the whole invoice) is paid. */
interface InvoicePaidable {
    fun invoiceConfirmed(id: String, weekNumber: String)
}
