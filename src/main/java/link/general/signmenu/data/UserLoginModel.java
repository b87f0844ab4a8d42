package link.general.signmenu.data;

import java.io.Serializable;

/** A signed-in account as the server returns it; passed between the sign-in screens as "chosen_user". */
public class UserLoginModel implements Serializable {

    /** The acl of a parent account; every other acl is a nursery admin or staff member. */
    public static final String ACL_PARENT = "4";

    private String name;
    private String id;
    private String acl;
    private String first;
    private String last;
    private String system;
    private String url;
    private byte[] imgArray;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getAcl() {
        return acl;
    }

    public String getFirst() {
        return first;
    }

    public String getLast() {
        return last;
    }

    public String getSystem() {
        return system;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getImgArray() {
        return imgArray;
    }
}
