/*
 * Has no constructor or setters, so only reflection-based parsing can fill its fields. Any key
 * missing from the answer leaves its field null.
 */
package link.admin_side.staff.profile;

/**
 * The signed-in user's profile as administrators/get_myprofile sends it under "data":
 * {"image", "firstName", "lastName", "userinfo": {"id", "username", "email", "name"}}.
 */
public class ProfileModel {

    private String image;
    private String firstName;
    private String lastName;
    private UserInfo userinfo;

    public String getImage() {
        return image;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    /**
     * Holds the nested "userinfo" object. getUserinfo returns null when the answer has no such
     * object, so callers must check it before reading id, username, email or name.
     */
    public static class UserInfo {
        private String id;
        private String username;
        private String email;
        private String name;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }
    }
}
