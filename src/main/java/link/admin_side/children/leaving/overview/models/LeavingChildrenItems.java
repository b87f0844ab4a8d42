/*
 * Describes the two departed answers as Serializable holders, so whole records and lists can be
 * put into Intent extras, as the overview screen does with "departedChild" and "children".
 * LeavingChildrenItems wraps one record with its child and parents. DepartedChildItem holds the
 * record list and the active-children list, both typed as DepartedChild.
 */
package link.admin_side.children.leaving.overview.models;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;
import link.general.utils.DateUtils;

/** The answer of departed/view: the child, its leaving record and its parents (who sign it). */
public class LeavingChildrenItems implements Serializable {

    /**
     * Typed with a wildcard, so any BaseChild parameterisation fits, but only BaseChild's own
     * members are usable through it.
     */
    private BaseChild<?> child;
    private DepartedChildItem.DepartedChild record;
    /**
     * The parents in answer order; this holder keeps only their names.
     */
    private List<Parent> parents;

    public BaseChild<?> getChild() {
        return child;
    }

    public DepartedChildItem.DepartedChild getRecord() {
        return record;
    }

    public List<Parent> getParents() {
        return parents;
    }

    public static class Parent implements Serializable {
        private String first_name, last_name;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }
    }

    /**
     * The answer of departed/main: the leaving records, and the active children that a new record
     * can be made for.
     */
    public static class DepartedChildItem implements Serializable {
        private List<DepartedChild> departed;
        /**
         * The active children share the DepartedChild type with the records, so both lists hold
         * the same class.
         */
        private List<DepartedChild> children;

        public List<DepartedChild> getDeparted() {
            return departed;
        }

        public List<DepartedChild> getChildren() {
            return children;
        }

        /** A leaving record with its child's card and the parents' and the admin's signatures. */
        public static class DepartedChild implements Serializable {
            /**
             * id is the record's key: the card id, the sign-screen extra and the delete request
             * all use it. child_id and chid are kept as they arrive.
             */
            private String id, child_id, chid, date_leaving, dob;
            private String first_name, last_name, image, room_name;
            /**
             * Three signature slots, each made of an image, a time and a name: two for the
             * parents, and the admin_ fields for the admin.
             */
            private String sig_1_image, sig_1_datetime, sig_1_name;
            private String sig_2_image, sig_2_datetime, sig_2_name;
            /**
             * A non-null admin_image is what makes the overview open the record read only.
             */
            private String admin_image, admin_datetime, admin_name;

            public String getId() {
                return id;
            }

            public String getChild_id() {
                return child_id;
            }

            public String getChid() {
                return chid;
            }

            public String getDate_leaving() {
                return date_leaving;
            }

            public String getDob() {
                return dob;
            }

            /**
             * Only dob, the names, the image, the room name and the two parent signature images
             * can be changed. The times, the signer names and the admin fields are read only.
             */
            public void setDob(String dob) {
                this.dob = dob;
            }

            public String getFirst_name() {
                return first_name;
            }

            public void setFirst_name(String first_name) {
                this.first_name = first_name;
            }

            public String getLast_name() {
                return last_name;
            }

            public void setLast_name(String last_name) {
                this.last_name = last_name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getRoom_name() {
                return room_name;
            }

            public void setRoom_name(String room_name) {
                this.room_name = room_name;
            }

            /**
             * Both values are derived from dob on each call, so changing dob with setDob changes
             * them too.
             */
            public String getBirthFormatted() {
                return DateUtils.getBirthFormatted(dob);
            }

            public String getAgeFormatted(Context context) {
                return DateUtils.getAgeFormatted(context, dob);
            }

            public String getSig_1_image() {
                return sig_1_image;
            }

            public void setSig_1_image(String sig_1_image) {
                this.sig_1_image = sig_1_image;
            }

            public String getSig_2_image() {
                return sig_2_image;
            }

            public void setSig_2_image(String sig_2_image) {
                this.sig_2_image = sig_2_image;
            }

            public String getSig_1_datetime() {
                return sig_1_datetime;
            }

            public String getSig_2_datetime() {
                return sig_2_datetime;
            }

            public String getSig_1_name() {
                return sig_1_name;
            }

            public String getSig_2_name() {
                return sig_2_name;
            }

            public String getAdmin_image() {
                return admin_image;
            }

            public String getAdmin_datetime() {
                return admin_datetime;
            }

            public String getAdmin_name() {
                return admin_name;
            }
        }
    }
}
