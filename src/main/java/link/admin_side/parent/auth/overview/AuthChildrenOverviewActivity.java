package link.admin_side.parent.auth.overview;

/**
 * This class has no members or behaviour.
 */
public class AuthChildrenOverviewActivity {
}
