/*
 * The contract for a screen whose toolbar options button offers options, filters and sorting.
 * Implementations supply the lists and handle whichever entry is chosen. The sorting calls take
 * the ISorted section, so one screen can list and apply sorting for each section separately.
 */
package link.general.ui.interfaces;

import java.util.ArrayList;

import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.SortingType;

/** A screen whose toolbar "more" button offers options: helpers, filters and sorting. */
public interface IOptionsMenu {
    ArrayList<MenuOption> getOptions();

    void handleOptionSelection(int optionId);

    void onOptionsClicked();

    ArrayList<FilterType> getFilters();

    ArrayList<SortingType> getSortingOptions(ISorted spoiler);

    void onShowSortingOptions(ISorted spoiler);

    void sort(SortingType selectedSortingType, ISorted spoiler);

    boolean isSectionInfoAvailable();

    void filterList(FilterType selectedFilterType);
}
