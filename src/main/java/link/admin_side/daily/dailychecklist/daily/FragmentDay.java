/*
 * Declares an empty public class with no fields or methods.
 */
package link.admin_side.daily.dailychecklist.daily;

public class FragmentDay {
}
