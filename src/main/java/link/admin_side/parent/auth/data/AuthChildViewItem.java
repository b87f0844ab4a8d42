/*
 * Holds the single collector from a view answer, reusing the overview's collector type so both
 * answers share one set of fields.
 */
package link.admin_side.parent.auth.data;

/** The answer of authorised_persons/view: one collector. */
public class AuthChildViewItem {

    private AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner collector;

    public AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner getCollector() {
        return collector;
    }
}
