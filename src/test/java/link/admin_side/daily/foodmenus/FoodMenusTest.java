package link.admin_side.daily.foodmenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import java.util.ArrayList;

import link.admin_side.daily.DailyScreenTest;
import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.daily.foodmenus.manage.DailyFoodManageActivity;
import link.admin_side.daily.foodmenus.overview.DailyFoodDetailsActivity;
import link.admin_side.daily.foodmenus.view.DailyFoodViewActivity;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Food menus: the plans of one week, deleting one, and copying one. */
public class FoodMenusTest extends DailyScreenTest {

    /** The plans of March 2024's first week, with the extras that the main screen gives for this week's. */
    private static DailyFoodDetailsActivity firstWeekOfMarch() {
        Intent intent = new Intent();
        intent.putExtra("year", "2024");
        intent.putExtra("month", "3");
        intent.putExtra("week", "1");
        intent.putExtra("cardInfo", new CardInfo("Week 1", new ArrayList<TitleValuePair>(), R.drawable.ic_diary));
        DailyFoodDetailsActivity screen = launch(DailyFoodDetailsActivity.class, intent);
        waitForText(screen, "Dairy free menu");
        return screen;
    }

    private static DailyFoodOverviewModel.DailyFoodWeekPlan plan(String id) {
        return new Gson().fromJson("{\"id\":\"" + id + "\"}", DailyFoodOverviewModel.DailyFoodWeekPlan.class);
    }

    @Test
    public void plansOfTheWeekAreListedViewedAndOneIsDeleted() {
        DailyFoodDetailsActivity screen = firstWeekOfMarch();
        assertTrue(screenTexts(screen).contains("Spring menu"));

        screen.onSwipeBtn1Clicked(plan("1"), null, 0);
        DailyFoodViewActivity view = launch(DailyFoodViewActivity.class, nextStarted(screen));
        assertTrue(screenTexts(view).contains("Porridge, pasta, fruit"));

        screen.onSwipeBtnDelClicked(plan("2"), null, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> record("meal_plans", "2") == null);
        waitFor(() -> !screenTexts(screen).contains("Dairy free menu"));
    }

    @Test
    public void copyingAPlanSavesANewPlanWithTheNewTitle() {
        DailyFoodDetailsActivity week = firstWeekOfMarch();
        week.onSwipeBtn3Clicked(plan("1"), null, 0);
        DailyFoodManageActivity screen = launch(DailyFoodManageActivity.class, nextStarted(week));
        TextInputField title = screen.findViewById(R.id.daily_food_manage_title);
        waitFor(() -> "Spring menu".equals(title.getText().toString()));
        title.setText("Summer menu");
        screen.findViewById(R.id.daily_food_manage_save).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Summer menu", records("meal_plans").get(2).get("title").getAsString());
        assertEquals("Spring menu", record("meal_plans", "1").get("title").getAsString());
    }
}
