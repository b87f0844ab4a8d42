package link.admin_side.progress.pending_observation_new.data;

import java.io.Serializable;

/** One user in the pending-observations list (pending_observations/users). */
public class PendingUserModel implements Serializable {
    public long id;
    public String fullName;
    public String image;
    public Relationships relationships;

    public static class Relationships implements Serializable {
        public ObservationsMetaData observationsMetaData;
    }

    public static class ObservationsMetaData implements Serializable {
        /** The number of pending observations, as digits. */
        public String amount;
        /** "true" when they wait for approval. */
        public String approvalRequired;
        public String userId;
    }
}
