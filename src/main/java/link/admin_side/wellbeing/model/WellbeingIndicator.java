package link.admin_side.wellbeing.model;

import java.io.Serializable;
import java.util.List;

/** The Scottish wellbeing indicators (asset Paths.SCOTTISH_PATH): per indicator code, its aspects in tab order. */
public class WellbeingIndicator implements Serializable {

    public List<Aspects> sa, he, ac, nu, at, rd, rb, in;

    public static class Aspects implements Serializable {
        public String name;
    }
}
