package link.admin_side.children.leaving.overview;

/**
 * Declares no members or behaviour of its own.
 */
public class LeavingChildrenActivity {}
