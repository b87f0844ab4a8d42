package link.general;

/** The asset files of the learning frameworks (src/main/assets). */
public class Paths {

    /** EYFS areas of learning (England). */
    public static final String BRITISH_PATH = "json/areas_british.json";
    /** Wellbeing indicators (Scotland). */
    public static final String SCOTTISH_PATH = "json/areas_scottish.json";
    /** The areas for reports over all terms. */
    public static final String BRITISH_PATH_NEW = "json/areas_british_new.json";
    public static final String SCOTTISH_PATH_NEW = "json/areas_scottish_new.json";
    /** Characteristics of effective learning. */
    public static final String COEL_PATH = "json/coel.json";
}
