/*
 * Declares an empty class in the invoice overview package.
 */
package link.parent_side.invoices.overview;

public class InvoiceOverviewActivity {
}
