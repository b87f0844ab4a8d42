/*
 * Holds one staff position; toString returns the title, so anything that prints the object, such
 * as a list adapter, shows the job title.
 */
package link.admin_side.manage.positions.data;

import java.io.Serializable;

/** A staff position (job title). */
public class Position implements Serializable {

    private String id;
    private String title;

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
