/*
 * Declares an empty class in the notes package, with no fields or methods.
 */
package link.admin_side.daily.dailychecklist.daily.note;

public class FragmentAdd {
}
