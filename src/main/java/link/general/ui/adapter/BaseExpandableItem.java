/*
 * Base class for header rows in a FlexibleAdapter list that can expand to show sub-items. It holds
 * the expanded flag and level, a sub-item list created on first add, and display data: type,
 * image, sorting type, spoiler icon and menu listener. The spoiler getters reuse the title and
 * image. Through getSpanSize the header always fills a whole grid row.
 */
package link.general.ui.adapter;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.general.models.SortingType;
import link.general.ui.interfaces.IOptionsMenu;
import link.general.ui.interfaces.ISorted;
import link.general.utils.TextUtils;

public abstract class BaseExpandableItem<VH extends BaseExpandableViewHolder> extends AbstractItem<VH> implements IExpandable<VH, IFlexible>, IHeader<VH>, ISorted {

    /**
     * This is computed from BaseExpandableItem.class itself, so every subclass and position gets
     * the same text.
     */
    public static final String bubbleText = BaseExpandableItem.class.getSimpleName();
    private boolean isExpanded;
    private int expansionLevel;
    /**
     * Stays null until the first addSubItem; getSubItems then returns null while getSubItemsCount
     * returns 0.
     */
    List<IFlexible> mSubItems;
    /**
     * Defaults to 1 and is only stored and returned here.
     */
    int type = 1;
    private String image;
    private SortingType sortingType = null;
    /**
     * Zero until setSpoilerImageRes is called.
     */
    private int spoilerIconRes = 0;
    protected IOptionsMenu menuListener;


    public BaseExpandableItem(String id) {
        super(id);
    }

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public void setExpanded(boolean b) {
        isExpanded = b;
    }

    @Override
    public int getExpansionLevel() {
        return expansionLevel;
    }

    public void setExpansionLevel(int expansionLevel) {
        this.expansionLevel = expansionLevel;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    /**
     * The list is created lazily; nothing stops the same item being added twice.
     */
    public void addSubItem(IFlexible iFlexible) {
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(iFlexible);
    }

    public int getSubItemsCount() {
        return (mSubItems != null ? mSubItems.size() : 0);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getBubbleText(int position) {
        return bubbleText;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the header take the whole row; in a 3-column grid it
        // spans 3.
        return spanCount;
    }

    @Override
    public String toString() {
        // When no sub-item was ever added, the list part prints as "null".
        return getClass().getSimpleName() + "[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    public String getImage() {
        // Whatever the project TextUtils.isEmpty treats as empty comes back as "", so callers get
        // an empty string and never that value.
        return TextUtils.isEmpty(image) ? "" : image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public SortingType getSortingType() {
        return sortingType;
    }

    @Override
    public void setSortingType(SortingType sortingType) {
        this.sortingType = sortingType;
    }

    @Override
    public String getSpoilerTitle() {
        return getTitle();
    }

    @Override
    public String getSpoilerImage() {
        return getImage();
    }

    @Override
    public int getSpoilerImageRes() {
        return spoilerIconRes;
    }

    public void setSpoilerImageRes(int icon) {
        spoilerIconRes = icon;
    }

    public IOptionsMenu getMenuListener() {
        return menuListener;
    }

    public void setMenuListener(IOptionsMenu menuListener) {
        this.menuListener = menuListener;
    }
}
