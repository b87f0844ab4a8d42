package link.general.models;

import java.io.Serializable;

/** The "room" part of a server answer: the room of type T. */
public class BaseRoomResponse<T> implements Serializable {

    private T room;

    public T getRoom() {
        return room;
    }
}
