/*
 * A room record with no setters: Gson fills it through the empty constructor, and code builds one
 * through the full constructor.
 */
package link.general.models;

import java.io.Serializable;

/** A room of the nursery. */
public class BaseRoom implements Serializable {

    private long id;
    private String title;
    private String image;
    private int ratio;
    private int capacity;

    /**
     * Used by Gson, which sets the fields directly; any key missing from the JSON keeps its
     * default of 0 or null.
     */
    public BaseRoom() {
    }

    public BaseRoom(long id, String title, String image, int ratio, int capacity) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.ratio = ratio;
        this.capacity = capacity;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getRatio() {
        return ratio;
    }

    public int getCapacity() {
        return capacity;
    }
}
