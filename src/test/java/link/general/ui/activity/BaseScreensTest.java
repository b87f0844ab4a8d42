/*
 * Tests the shared behaviour of the base screen and section classes through small subclasses
 * declared here. OptionsScreen offers the toolbar options held in the static `offered`, ListScreen
 * records list actions, and HostScreen hosts a SortedSection fragment. The helpers wait for the
 * bottom-sheet fragments that the toolbar opens under known tags, read their texts, tap a row and
 * then wait for the sheet to close. The tests cover the more-button menu and its filter and sort
 * entries, the single-option shortcut, helper texts, the list footer and floating button,
 * confirmed removal, retry after an error, and a section's title and sorting.
 */
package link.general.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.ScreenTest;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.adapter.BaseEmptyItem;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.interfaces.ISorted;
import link.general.ui.view.InfocellHelperView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The frame that every screen rests on: the toolbar's options, filters and sorting, helpers, removal. */
public class BaseScreensTest extends ScreenTest {

    /** A screen that offers the options it is given, with two filters and a helper text. */
    public static class OptionsScreen extends BaseViewActivity implements ISorted {
        /**
         * Static because launch() creates the activity itself, so the options must be set before
         * launching; each optionsScreen() call replaces them.
         */
        static List<MenuOption> offered;
        /**
         * The last filter passed to filterList, or null if none was chosen.
         */
        FilterType filtered;
        /**
         * The ISorted target of the last sorting request, so tests can check that the screen asked
         * for itself.
         */
        ISorted sortingAskedFor;
        InfocellHelperView helper;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            helper = new InfocellHelperView(this);
            helper.setText("How this screen works");
            setContentView(helper);
            // Registers the helper so the info button and the helpers option can show and hide it;
            // it starts hidden.
            addInfoCellHelper(helper);
        }

        @Override
        public ArrayList<MenuOption> getOptions() {
            // Returns a fresh mutable copy because `offered` is a fixed-size Arrays.asList list.
            return new ArrayList<>(offered);
        }

        @Override
        public ArrayList<FilterType> getFilters() {
            // Android's own "Cut" and "Copy" strings serve as filter labels, so the tests need no
            // app strings.
            return new ArrayList<>(Arrays.asList(new FilterType(android.R.string.cut), new FilterType(android.R.string.copy)));
        }

        @Override
        public void filterList(FilterType selectedFilterType) {
            filtered = selectedFilterType;
        }

        @Override
        public void onShowSortingOptions(ISorted spoiler) {
            sortingAskedFor = spoiler;
        }

        @Override
        public SortingType getSortingType() {
            // Null means no sort has been chosen.
            return null;
        }

        @Override
        public void setSortingType(SortingType sortingType) {
        }

        @Override
        public String getSpoilerTitle() {
            return "";
        }

        @Override
        public String getSpoilerImage() {
            return "";
        }

        @Override
        public int getSpoilerImageRes() {
            return 0;
        }
    }

    /** A list screen that records what it is asked to add, remove and retry. */
    public static class ListScreen extends BaseOverviewActivity {
        String deleted;
        AlertType retried;
        int addTaps;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The footer is set before initAdapter, and the list test shows it drawn after the
            // items.
            setListFooter(new BaseOverviewFooter("Add a record", this));
            initAdapter();
        }

        @Override
        public boolean isFloatingButtonVisible() {
            // True makes the floating add button visible; the list test checks that it is.
            return true;
        }

        @Override
        public void onFooterButtonClick() {
            addTaps++;
        }

        @Override
        public void delete(String id) {
            deleted = id;
        }

        @Override
        protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
            // Records which alert's positive button was pressed; the error dialog reports
            // NETWORK_CONNECTION.
            retried = alertType;
        }
    }

    /** A screen that shows one section. */
    public static class HostScreen extends ActivityNavigateMoxy {
        /**
         * A fixed id so the test can place the section in this container.
         */
        static final int CONTAINER = 0x0badcafe;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }
    }

    /** A section sorted by name, loading once per view. */
    public static class SortedSection extends BaseOverviewFragment {
        int loads;
        SortingType sortedBy;

        @Override
        public void initData() {
            // Counts loads so the test can check there is exactly one when the section is shown.
            loads++;
        }

        @Override
        public int getToolbarTitleRes() {
            return android.R.string.untitled;
        }

        @Override
        public ArrayList<MenuOption> getOptions() {
            // Keeps the base options and adds sortBy, so the more button opens sorting for this
            // section.
            ArrayList<MenuOption> options = super.getOptions();
            options.add(MenuOption.sortBy);
            return options;
        }

        @Override
        public ArrayList<SortingType> getSortingOptions(ISorted spoiler) {
            return new ArrayList<>(Arrays.asList(new SortingType(android.R.string.cut), new SortingType(android.R.string.copy)));
        }

        @Override
        public void sort(SortingType selectedSortingType, ISorted spoiler) {
            // Reads getSortingType() instead of the argument, so the test checks that the chosen
            // type is stored before sort is called.
            sortedBy = getSortingType();
        }
    }

    private static OptionsScreen optionsScreen(MenuOption... options) {
        OptionsScreen.offered = Arrays.asList(options);
        return launch(OptionsScreen.class, new Intent());
    }

    /** The texts of a sheet shown under the tag, and a tap on one of its rows. */
    private static List<String> sheetTexts(FragmentManager manager, String tag) {
        // Sheets are shown asynchronously, so the tag is polled before the view is read.
        waitFor(() -> manager.findFragmentByTag(tag) != null);
        return texts(manager.findFragmentByTag(tag).getView());
    }

    private static List<String> sheetTexts(OptionsScreen screen, String tag) {
        return sheetTexts(screen.getSupportFragmentManager(), tag);
    }

    private static void tapRow(FragmentManager manager, String tag, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views whose text matches; the first match is used.
        manager.findFragmentByTag(tag).getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        // Waits for the sheet to close, so a later lookup under another tag, such as the filter
        // list opened from the menu, is not confused by it.
        waitFor(() -> manager.findFragmentByTag(tag) == null);
    }

    private static void tapRow(OptionsScreen screen, String tag, String text) {
        tapRow(screen.getSupportFragmentManager(), tag, text);
    }

    /** A tap on a button of the dialog on screen. */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the click posts to the main looper before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moreButtonOpensTheMenuWhoseFilterAndSortEntriesWork() {
        OptionsScreen screen = optionsScreen(MenuOption.showFilters, MenuOption.sortBy);
        assertEquals(View.VISIBLE, screen.toolbar.getMoreButton().getVisibility());
        screen.toolbar.getMoreButton().performClick();
        // Menu rows appear in the order of `offered`, each with its label.
        assertEquals(Arrays.asList("Filter", "Sort by"), sheetTexts(screen, "BottomMenuFragment"));

        tapRow(screen, "BottomMenuFragment", "Filter");
        // The filter sheet shows a "Filter by" title and then the filters.
        assertEquals(Arrays.asList("Filter by", "Cut", "Copy"), sheetTexts(screen, "BottomListFragment"));
        tapRow(screen, "BottomListFragment", "Copy");
        assertEquals(android.R.string.copy, screen.filtered.getId());

        // The chosen filter now names the filter entry.
        screen.toolbar.getMoreButton().performClick();
        // The chosen filter's label replaces "Filter" in the menu.
        assertEquals(Arrays.asList("Copy", "Sort by"), sheetTexts(screen, "BottomMenuFragment"));
        tapRow(screen, "BottomMenuFragment", "Sort by");
        assertSame(screen, screen.sortingAskedFor);
    }

    @Test
    public void aLoneSortOptionSortsAtOnceAndNoOptionsHideTheButton() {
        OptionsScreen screen = optionsScreen(MenuOption.sortBy);
        screen.toolbar.getMoreButton().performClick();
        // With sortBy as the only option, the more button skips the menu and asks for sorting
        // directly.
        assertSame(screen, screen.sortingAskedFor);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("BottomMenuFragment"));

        // With no options at all, the more button is hidden.
        assertEquals(View.GONE, optionsScreen().toolbar.getMoreButton().getVisibility());
    }

    @Test
    public void infoButtonAndHelpersOptionShowAndHideTheHelperTexts() {
        OptionsScreen screen = optionsScreen(MenuOption.showHelpers);
        assertEquals(View.GONE, screen.helper.getVisibility());
        screen.toolbar.getInfoButton().performClick();
        assertEquals(View.VISIBLE, screen.helper.getVisibility());

        screen.toolbar.getMoreButton().performClick();
        // Because helpers are showing, the option reads "Hide helpers".
        assertEquals(Arrays.asList("Hide helpers"), sheetTexts(screen, "BottomMenuFragment"));
        tapRow(screen, "BottomMenuFragment", "Hide helpers");
        assertEquals(View.GONE, screen.helper.getVisibility());
        // isInfoOptionSelected tracks the state shared by the info button and the helpers option.
        assertFalse(screen.isInfoOptionSelected);
    }

    @Test
    public void aListShowsItsItemsAboveTheFooterAndBothAddButtonsAdd() {
        ListScreen screen = launch(ListScreen.class, new Intent());
        screen.updateAdapter(Arrays.asList(new BaseEmptyItem("empty", "No records yet")));
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out the list at 1080×1920 lets it bind its rows before their texts
        // are read.
        screen.recyclerView.measure(1080, 1920);
        screen.recyclerView.layout(0, 0, 1080, 1920);
        assertEquals(Arrays.asList("No records yet", "Add a record"), texts(screen.recyclerView));

        // The floating button calls onFooterButtonClick, as the footer does, so addTaps becomes 1.
        screen.getFab().performClick();
        assertEquals(View.VISIBLE, screen.getFab().getVisibility());
        assertEquals(1, screen.addTaps);
    }

    @Test
    public void removalIsConfirmedBeforeDeleteAndAFailedRequestOffersARetry() {
        ListScreen screen = launch(ListScreen.class, new Intent());
        screen.showDialogRemove("7");
        assertTrue(dialogTexts().contains("Do you want to remove this record?"));
        // Cancelling the confirmation leaves delete uncalled.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(screen.deleted);

        screen.showDialogRemove("7");
        // Confirming passes the same id, "7", to delete.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("7", screen.deleted);

        screen.showError("The server could not be reached");
        assertTrue(dialogTexts().contains("The server could not be reached"));
        press(AlertDialog.BUTTON_POSITIVE);
        // The error dialog's positive button is a retry, reported as NETWORK_CONNECTION.
        assertEquals(AlertType.NETWORK_CONNECTION, screen.retried);
    }

    @Test
    public void aSectionTitlesTheToolbarAndItsSortOptionSortsIt() {
        HostScreen host = launch(HostScreen.class, new Intent());
        SortedSection section = new SortedSection();
        // commitNow attaches the fragment synchronously, so the title and initData have already
        // run by the assertions.
        host.getSupportFragmentManager().beginTransaction().replace(HostScreen.CONTAINER, section).commitNow();
        // android.R.string.untitled is drawn as "<Untitled>".
        assertEquals("<Untitled>", host.toolbar.getText().toString());
        assertEquals(1, section.loads);

        host.toolbar.getMoreButton().performClick();
        // The sorting sheet is shown in the section's child fragment manager, not the activity's.
        FragmentManager sheets = section.getChildFragmentManager();
        assertEquals(Arrays.asList("Cut", "Copy"), sheetTexts(sheets, "BottomSortingFragment"));
        tapRow(sheets, "BottomSortingFragment", "Copy");
        assertEquals(android.R.string.copy, section.sortedBy.getId());
        // After sorting, the menu's sort entry shows the chosen sort's label.
        assertEquals(android.R.string.copy, section.getMenuOptionForSorting().getStringRes());
    }
}
