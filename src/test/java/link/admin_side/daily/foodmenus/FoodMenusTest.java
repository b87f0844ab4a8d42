package link.admin_side.daily.foodmenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import link.admin_side.daily.DailyScreenTest;
import link.admin_side.daily.foodmenus.manage.DailyFoodManageActivity;
import link.admin_side.daily.foodmenus.overview.DailyFoodDetailsActivity;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Food menus: the plans of one week, deleting one, and copying one. */
public class FoodMenusTest extends DailyScreenTest {

    @Test
    public void plansOfTheWeekAreListedAndOneIsDeleted() {
        Intent intent = new Intent();
        intent.putExtra("year", "2024");
        intent.putExtra("month", "3");
        intent.putExtra("week", "1");
        intent.putExtra("cardInfo", new CardInfo("Week 1", new ArrayList<TitleValuePair>(), R.drawable.ic_diary));
        DailyFoodDetailsActivity screen = launch(DailyFoodDetailsActivity.class, intent);
        waitForText(screen, "Dairy free menu");
        assertTrue(screenTexts(screen).contains("Spring menu"));

        screen.showDialogRemove("2");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> record("meal_plans", "2") == null);
        waitFor(() -> !screenTexts(screen).contains("Dairy free menu"));
    }

    @Test
    public void copyingAPlanSavesANewPlanWithTheNewTitle() {
        Intent intent = new Intent();
        intent.putExtra("id", "1");
        intent.putExtra("week", "week1");
        intent.putExtra("year", "2024");
        intent.putExtra("month", "3");
        intent.putExtra("copy", true);
        DailyFoodManageActivity screen = launch(DailyFoodManageActivity.class, intent);
        TextInputField title = screen.findViewById(R.id.daily_food_manage_title);
        waitFor(() -> "Spring menu".equals(title.getText().toString()));
        title.setText("Summer menu");
        screen.findViewById(R.id.daily_food_manage_save).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Summer menu", records("meal_plans").get(2).get("title").getAsString());
        assertEquals("Spring menu", record("meal_plans", "1").get("title").getAsString());
    }
}
