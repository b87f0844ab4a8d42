/*
 * Exercises the food menu screens: picking a month and a week from the main screen's bottom
 * sheets, viewing and deleting a plan of that week, and copying a plan into a new one.
 * firstWeekOfMarch walks the picker sheets, found by fragment tag, and returns the week's details
 * screen once its plans are shown. The tests then call that screen's swipe callbacks with plans
 * built by plan. The copy test hands the editor's result back to the week screen itself and checks
 * the list then shows the copy beside the older plans.
 */
package link.admin_side.daily.foodmenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;

import java.util.List;

import link.admin_side.daily.DailyScreenTest;
import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.daily.foodmenus.manage.DailyFoodManageActivity;
import link.admin_side.daily.foodmenus.overview.DailyFoodDetailsActivity;
import link.admin_side.daily.foodmenus.view.DailyFoodViewActivity;
import link.babysdays.R;
import link.general.MainActivity;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Food menus: the plans of a chosen week, deleting one, and copying one. */
public class FoodMenusTest extends DailyScreenTest {

    /** The plans of March 2024's first week: Food menus on the main screen, then the month and the week picked. */
    private static DailyFoodDetailsActivity firstWeekOfMarch() {
        signIn("manager", "sunny-days");
        MainActivity main = launch(MainActivity.class, new Intent());
        tap(main.getWindow().getDecorView(), "Food menus");
        FragmentManager sheets = main.getSupportFragmentManager();
        // Waiting here guards the lookup below, which would fail if the fragment were not yet
        // attached.
        waitFor(() -> sheets.findFragmentByTag("BottomSheetYearMonthPickerDialog") != null);
        View picker = sheets.findFragmentByTag("BottomSheetYearMonthPickerDialog").getView();
        ((NumberPicker) picker.findViewById(R.id.bottom_sheet_year_picker)).setValue(2024);
        ((NumberPicker) picker.findViewById(R.id.bottom_sheet_month_picker)).setValue(2);
        // Month value 2 is March, as in java.util.Calendar, so the done button leads to a week
        // list holding Week 1 of March 2024.
        picker.findViewById(R.id.bottom_sheet_year_month_done).performClick();
        waitFor(() -> sheets.findFragmentByTag("BottomListFragment") != null);
        tap(sheets.findFragmentByTag("BottomListFragment").getView(), "Week 1 of March 2024");
        DailyFoodDetailsActivity screen = launch(DailyFoodDetailsActivity.class, nextStarted(main));
        waitForText(screen, "Dairy free menu");
        return screen;
    }

    /**
     * The swipe callbacks get a plan whose only field is the id; for the delete this builds
     * {"id":"2"}.
     */
    private static DailyFoodOverviewModel.DailyFoodWeekPlan plan(String id) {
        return new Gson().fromJson("{\"id\":\"" + id + "\"}", DailyFoodOverviewModel.DailyFoodWeekPlan.class);
    }

    @Test
    public void plansOfTheWeekAreListedViewedAndOneIsDeleted() {
        DailyFoodDetailsActivity screen = firstWeekOfMarch();
        assertTrue(screenTexts(screen).contains("Spring menu"));

        // Button 1 on plan 1 opens its view screen, which must show the plan's meals text.
        screen.onSwipeBtn1Clicked(plan("1"), null, 0);
        DailyFoodViewActivity view = launch(DailyFoodViewActivity.class, nextStarted(screen));
        assertTrue(screenTexts(view).contains("Porridge, pasta, fruit"));

        // Deleting plan 2 at list position 1 asks first; after the positive button the record must
        // be gone and its Dairy free menu row must leave the list.
        screen.onSwipeBtnDelClicked(plan("2"), null, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> record("meal_plans", "2") == null);
        waitFor(() -> !screenTexts(screen).contains("Dairy free menu"));
    }

    @Test
    public void copyingAPlanSavesANewPlanThatTheWeekListsOnReturn() {
        DailyFoodDetailsActivity week = firstWeekOfMarch();
        // Button 3 copies plan 1: the editor opens filled with its title, and the intent is kept
        // so the result can be routed back later.
        week.onSwipeBtn3Clicked(plan("1"), null, 0);
        Intent copy = nextStarted(week);
        DailyFoodManageActivity screen = launch(DailyFoodManageActivity.class, copy);
        TextInputField title = screen.findViewById(R.id.daily_food_manage_title);
        waitFor(() -> "Spring menu".equals(title.getText().toString()));
        title.setText("Summer menu");
        // Saving the renamed form must add a third record and leave plan 1's title as it was.
        screen.findViewById(R.id.daily_food_manage_save).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Summer menu", records("meal_plans").get(2).get("title").getAsString());
        assertEquals("Spring menu", record("meal_plans", "1").get("title").getAsString());

        // Passes the editor's result code back to the week screen, which must then list the copy
        // beside both older plans.
        shadowOf(week).receiveResult(copy, shadowOf(screen).getResultCode(), null);
        waitForText(week, "Summer menu");
        assertTrue(screenTexts(week).containsAll(List.of("Spring menu", "Dairy free menu")));
    }
}
