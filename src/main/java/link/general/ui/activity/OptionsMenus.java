package link.general.ui.activity;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.io.Serializable;
import java.util.ArrayList;

import link.babysdays.R;
import link.general.models.BottomMenuItem;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.ui.interfaces.IOptionsMenu;
import link.general.ui.interfaces.ISorted;
import link.general.ui.view.NavigateToolbar;

/**
 * The options menu of the list screens and sections, as BaseViewActivity has it: the toolbar's
 * "more" button, the menu's entries and the filter choice.
 */
final class OptionsMenus {

    interface FilterChosen {
        void onFilterChosen(FilterType filterType);
    }

    private OptionsMenus() {
    }

    /** No options hide the button; a lone sort option sorts at once, the others open the menu. */
    static void setUpMoreButton(NavigateToolbar toolbar, IOptionsMenu menu, ISorted sorted) {
        ArrayList<MenuOption> options = menu.getOptions();
        if (options.isEmpty()) {
            toolbar.hideMoreButton();
            return;
        }
        if (options.size() == 1 && options.contains(MenuOption.sortBy)) {
            toolbar.getMoreButton().setImageResource(R.drawable.ic_sort);
            toolbar.setMoreClickListener(v -> menu.onShowSortingOptions(sorted));
        } else {
            toolbar.getMoreButton().setImageResource(options.size() == 1 && options.contains(MenuOption.showFilters)
                    ? R.drawable.ic_filter : R.drawable.ic_menu);
            toolbar.setMoreClickListener(v -> menu.onOptionsClicked());
        }
        toolbar.showMoreButton();
    }

    /** The helpers entry says what a tap does; the filter entry names the chosen filter. */
    static ArrayList<BottomMenuItem> menuItems(Context context, ArrayList<MenuOption> options, boolean helpersShown,
                                               FilterType filterType) {
        ArrayList<BottomMenuItem> items = new ArrayList<>();
        for (MenuOption option : options) {
            int id = option.getId();
            if (id == MenuOption.showHelpers.getId()) {
                items.add(new BottomMenuItem(id, option.getIconRes(),
                        context.getString(helpersShown ? R.string.helper_hide : R.string.helper_show)));
            } else if (id == MenuOption.showFilters.getId() && filterType != null) {
                items.add(new BottomMenuItem(id, option.getIconRes(), filterType.getTitle()));
            } else {
                BottomMenuItem item = new BottomMenuItem(id, option.getIconRes(), option.getStringRes());
                item.setSelected(option.getSelected());
                items.add(item);
            }
        }
        return items;
    }

    /** The filters to choose from; the chosen one takes its label as title and goes to filterList. */
    static void showFilters(Context context, FragmentManager manager, IOptionsMenu menu, FilterChosen chosen) {
        ArrayList<FilterType> filters = menu.getFilters();
        ArrayList<Serializable> titles = new ArrayList<>();
        for (FilterType filter : filters) titles.add(context.getString(filter.getId()));
        BottomListFragment.newInstance(titles, (position, tag) -> {
            FilterType filterType = filters.get(position);
            filterType.setTitle(context.getString(filterType.getId()));
            chosen.onFilterChosen(filterType);
            menu.filterList(filterType);
        }, context.getString(R.string.filter_title)).show(manager, "BottomListFragment");
    }
}
