package link.general.models;

import java.util.ArrayList;
import java.util.List;

/** The kinds of nappy change. */
public enum NappyType {
    Wet, Dry, Soiled;

    /** The names of the kinds, in their order (Wet first). */
    public static List<String> getStringValues() {
        List<String> names = new ArrayList<>();
        for (NappyType type : values()) names.add(type.name());
        return names;
    }
}
