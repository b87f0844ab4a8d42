package link.general.ui.interfaces;

import link.general.models.SortingType;

/** Something whose list can be re-sorted from the sorting sheet, which shows its title and icon. */
public interface ISorted {
    SortingType getSortingType();

    void setSortingType(SortingType sortingType);

    String getSpoilerTitle();

    String getSpoilerImage();

    int getSpoilerImageRes();
}
