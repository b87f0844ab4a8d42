package link.general.models;

import java.io.Serializable;

/** The relationships of a record that belongs to a room. */
public class BaseRelationshipsRoom implements Serializable {

    private BaseRoom room;

    public BaseRoom getRoom() {
        return room;
    }
}
