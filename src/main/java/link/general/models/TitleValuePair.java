package link.general.models;

import java.io.Serializable;

/** A row of a card table: a title string resource, its value and an optional value colour (0 = default). */
public class TitleValuePair implements Serializable {

    private final int titleRes;
    private final String value;
    private final int color;

    public TitleValuePair(int titleRes, CharSequence value) {
        this(titleRes, value, 0);
    }

    /** A spanned value keeps its text only (spans are not Serializable); the colour is passed separately. */
    public TitleValuePair(int titleRes, CharSequence value, int color) {
        this.titleRes = titleRes;
        this.value = value == null ? null : value.toString();
        this.color = color;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
