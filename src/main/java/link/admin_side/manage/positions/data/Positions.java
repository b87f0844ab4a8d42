package link.admin_side.manage.positions.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The staff positions (job titles) of the nursery: {"positions": [{"id", "title"}]}. */
public class Positions implements Serializable {

    private List<Position> positions = new ArrayList<>();

    public List<Position> getPositions() {
        return positions;
    }
}
