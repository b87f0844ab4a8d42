/*
 * Gson fills this class, accepting both snake_case and camelCase keys for most fields. The room
 * can arrive as "room" text or as a "room_id" number, and getRoom and getRoomId each fall back on
 * the other field. Birth date formatting and age are delegated to DateUtils.
 */
package link.general.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import link.general.utils.DateUtils;

/**
 * A child as the server sends it (read with Gson). R is the type of its "relationships" (e.g. its
 * room).
 */
public class BaseChild<R> implements Serializable {

    private long id;
    /**
     * Gson writes the value name and, when reading, accepts either the value name or the
     * alternate.
     */
    @SerializedName(value = "first_name", alternate = {"firstName"})
    private String firstName;
    @SerializedName(value = "last_name", alternate = {"lastName"})
    private String lastName;
    private String image;
    @SerializedName(value = "birth", alternate = {"dob"})
    private String birth;
    private String room;
    @SerializedName(value = "room_id", alternate = {"roomId"})
    private long roomId;
    @SerializedName(value = "room_title", alternate = {"roomTitle"})
    private String roomTitle;
    private R relationships;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The snake_case getters return the same fields as the camelCase ones.
     */
    public String getFirst_name() {
        return firstName;
    }

    public String getLast_name() {
        return lastName;
    }

    public String getFullName() {
        // A null part becomes empty text. For example, first name "Sam" with a null last name
        // gives "Sam " with a trailing space.
        return (firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getBirthFormatted() {
        return DateUtils.getBirthFormatted(birth);
    }

    /** Whole months since birth. */
    public int getAgeInMonths() {
        return DateUtils.getAge(birth);
    }

    public String getAgeFormatted(Context context) {
        return DateUtils.getAgeFormatted(context, birth);
    }

    /** The id of the child's room as text. */
    public String getRoom() {
        // Prefers the room text; otherwise uses a non-zero roomId as text; otherwise null. For
        // example, room null and roomId 12 give "12".
        return room != null ? room : (roomId != 0 ? String.valueOf(roomId) : null);
    }

    /** The id of the child's room (0 when it has none). */
    public long getRoomId() {
        // A non-zero roomId wins, and with no room text the result is roomId, possibly 0.
        // Otherwise the trimmed room text is parsed: " 7 " gives 7 and "Blue" gives 0.
        if (roomId != 0 || room == null) return roomId;
        try {
            return Long.parseLong(room.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getRoom_title() {
        return roomTitle;
    }

    public R getRelationships() {
        return relationships;
    }
}
