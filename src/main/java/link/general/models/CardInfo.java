/*
 * Holds a card header whose avatar is either a URL or an icon resource, depending on the
 * constructor used. Constructors that take a list copy it, and a null list keeps the empty
 * default. The tag carries any object the caller attaches.
 */
package link.general.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The header data of a card or a bottom sheet: a title, an avatar (url or icon) and title-value rows. */
public class CardInfo implements Serializable {

    private String title;
    /**
     * No constructor leaves this null. getValues returns the live list, so a caller that adds to
     * it changes the card.
     */
    private List<TitleValuePair> values = new ArrayList<>();
    private String avatarUrl;
    private int avatarIconRes;
    private Object tag;

    public CardInfo() {
    }

    public CardInfo(String title, String avatarUrl) {
        this.title = title;
        this.avatarUrl = avatarUrl;
    }

    public CardInfo(String title, List<TitleValuePair> values, String avatarUrl) {
        this(title, avatarUrl);
        // Copied so later changes to the caller's list do not reach the card.
        if (values != null) this.values = new ArrayList<>(values);
    }

    /**
     * Does not chain to the URL constructor, so avatarUrl stays null and only avatarIconRes is
     * set.
     */
    public CardInfo(String title, List<TitleValuePair> values, int avatarIconRes) {
        this.title = title;
        if (values != null) this.values = new ArrayList<>(values);
        this.avatarIconRes = avatarIconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TitleValuePair> getValues() {
        return values;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAvatarIconRes() {
        return avatarIconRes;
    }

    public void setAvatarIconRes(int avatarIconRes) {
        this.avatarIconRes = avatarIconRes;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
