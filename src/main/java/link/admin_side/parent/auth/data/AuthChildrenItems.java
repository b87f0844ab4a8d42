/*
 * Gson models for the overview answer: a list of per-room entries, each entry holding a room and
 * its children, and each child holding its collectors. Gson fills fields by matching JSON keys to
 * field names or to SerializedName values, so a renamed field or key stays unset. The child and
 * collector types are Serializable so they can travel as Intent extras, as AuthChildViewActivity
 * reads them.
 */
package link.admin_side.parent.auth.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseRoom;

/** The answer of authorised_persons/overview: per room, its children and who may collect each. */
public class AuthChildrenItems {

    /**
     * Gson leaves this null when the answer has no authChildren key, so check it before iterating.
     */
    private List<AuthChildrenItem> authChildren;

    public List<AuthChildrenItem> getAuthChildren() {
        return authChildren;
    }

    public static class AuthChildrenItem {
        private BaseRoom room;
        private List<AuthChild> children;

        public BaseRoom getRoom() {
            return room;
        }

        public List<AuthChild> getChildren() {
            return children;
        }

        /** A child with the persons authorised to collect it. */
        public static class AuthChild implements Serializable {
            /**
             * A numeric id, unlike the collector's id, which is a string.
             */
            private long id;
            @SerializedName("first_name")
            private String firstName;
            @SerializedName("last_name")
            private String lastName;
            /**
             * roomTitle is the only field here with a setter, so it can also be assigned after
             * parsing.
             */
            private String birth, image, roomTitle;
            /**
             * May be null or empty; AuthChildrenOverviewMainItem treats null as zero collectors.
             */
            private List<AuthChildInner> collectors;

            public long getId() {
                return id;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            /**
             * Joins the two names with one space; a missing part prints as "null", e.g. first name
             * "Sam" with no last name gives "Sam null".
             */
            public String getFullName() {
                return firstName + " " + lastName;
            }

            public String getBirth() {
                return birth;
            }

            public String getImage() {
                return image;
            }

            public String getRoomTitle() {
                return roomTitle;
            }

            public void setRoomTitle(String roomTitle) {
                this.roomTitle = roomTitle;
            }

            public List<AuthChildInner> getCollectors() {
                return collectors;
            }

            /**
             * A person authorised to collect the child, and how they are identified: by calling
             * the parent, a password, a photograph or a signature.
             */
            public static class AuthChildInner implements Serializable {
                /**
                 * Every value here is a string, the id included; the snake_case field names
                 * already equal their keys, so no SerializedName is needed.
                 */
                private String id, first_name, last_name, relationship, password, authorisation, details, notes;
                /**
                 * AuthChildViewActivity reads signature as yes only when it is exactly "1".
                 */
                private String signature, parent_to_sign, signature_image, photograpth_type, photograph;
                /**
                 * A primitive, so it stays false when the answer has no matching key.
                 */
                private boolean uploadRequested;

                public String getId() {
                    return id;
                }

                public String getFirst_name() {
                    return first_name;
                }

                public String getLast_name() {
                    return last_name;
                }

                public String getRelationship() {
                    return relationship;
                }

                public String getPassword() {
                    return password;
                }

                public String getAuthorisation() {
                    return authorisation;
                }

                public String getDetails() {
                    return details;
                }

                public String getNotes() {
                    return notes;
                }

                public String getSignature() {
                    return signature;
                }

                public String getParent_to_sign() {
                    return parent_to_sign;
                }

                public String getSignature_image() {
                    return signature_image;
                }

                public String getPhotograpth_type() {
                    return photograpth_type;
                }

                public String getPhotograph() {
                    return photograph;
                }

                public boolean isUploadRequested() {
                    return uploadRequested;
                }
            }
        }
    }
}
