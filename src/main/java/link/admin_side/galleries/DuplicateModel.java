package link.admin_side.galleries;

/** One outcome that an uploaded photo is also filed under: area type, tab and item. */
public class DuplicateModel {
    private final String type;
    private final String tab;
    private final String item;

    public DuplicateModel(String type, String tab, String item) {
        this.type = type;
        this.tab = tab;
        this.item = item;
    }

    public String getType() {
        return type;
    }

    public String getTab() {
        return tab;
    }

    public String getItem() {
        return item;
    }
}
