/*
 * Checks the bookkeeping setup against the seeded "bookkeeping" record with id 1 in the test
 * backend. Each test signs in as the manager and opens BookkeepingViewActivity or the
 * GeneralSettingsFragment section. It waits until the fields exist, edits them and saves. The
 * assertions read the backend record back, so they see what the screen sent, with display suffixes
 * such as " per hour" gone from the stored values.
 */
package link.admin_side.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import link.admin_side.setting.SettingsScreenTest;
import link.TestApp;
import link.admin_side.accounts.generalsetup.BookkeepingViewActivity;
import link.admin_side.accounts.generalsetup.GeneralSettingsFragment;
import link.babysdays.R;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The general setup: loaded into its sections, saved from the screen and from the section, and an empty currency. */
public class GeneralSetupTest extends SettingsScreenTest {

    /**
     * Looked up on each call, so it reflects the last save; the second test relies on edits to it
     * reaching what the screen loads.
     */
    private static JsonObject setup() {
        return TestApp.backend.records.find("bookkeeping", "id", "1");
    }

    /**
     * findViewById is generic, so the return type casts the view to TextInputField; any other view
     * class fails with ClassCastException.
     */
    private static TextInputField field(android.app.Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void theScreenShowsTheSetupAndSavesItsChanges() {
        signIn("manager", "sunny-days");
        BookkeepingViewActivity screen = launch(BookkeepingViewActivity.class, new Intent());
        // The currency field appearing is the sign that the sections have been built; the other
        // fields are read right after it.
        waitFor(() -> screen.findViewById(R.id.bookkeeping_section_general_currency) != null);
        assertEquals("GBP", field(screen, R.id.bookkeeping_section_general_currency).getText().toString());
        // Stored numbers are shown with units: hourly_rate 5.50 appears as "5.50 per hour" and
        // max_time 04:00 as "04:00 hours".
        assertEquals("5.50 per hour", field(screen, R.id.bookkeeping_section_rates_rate1).getText().toString());
        assertEquals("04:00 hours", field(screen, R.id.bookkeeping_section_rates_half_day_charge).getText().toString());
        assertEquals("High Street Bank", field(screen, R.id.bookkeeping_section_payment_bank_name).getText().toString());

        field(screen, R.id.bookkeeping_section_general_currency).setText("EUR");
        field(screen, R.id.bookkeeping_section_rates_rate2).setText("6.25 per hour");
        field(screen, R.id.bookkeeping_section_food_u12m_lunch).setText("2.20");
        // Only three fields change; the checks after the save confirm that untouched values such
        // as max_time 04:00 and after_school 8.00 are sent back unchanged.
        screen.findViewById(R.id.bookkeeping_view_activity_save_button).performClick();
        // The activity finishes once the save completes, so finishing marks the point where the
        // record has been written.
        waitFor(screen::isFinishing);
        JsonObject rates = setup().getAsJsonObject("hourly_rate");
        assertEquals("EUR", setup().get("currency").getAsString());
        // rate1 was left at "5.50 per hour" and is stored as "5.50"; rate2, typed as "6.25 per
        // hour", is stored as "6.25".
        assertEquals("5.50", rates.get("hourly_rate").getAsString());
        assertEquals("6.25", rates.get("hourly_rate2").getAsString());
        assertEquals("04:00", rates.get("max_time").getAsString());
        assertEquals("8.00", rates.get("after_school").getAsString());
        assertEquals("2.20", setup().getAsJsonObject("meals").get("m12_lunch").getAsString());
    }

    @Test
    public void aSetupWithoutAMaximumTimeShowsAndSavesItEmpty() {
        // Removed before sign-in and launch, so the screen loads a setup with no max_time at all.
        setup().getAsJsonObject("hourly_rate").remove("max_time");
        signIn("manager", "sunny-days");
        BookkeepingViewActivity screen = launch(BookkeepingViewActivity.class, new Intent());
        waitFor(() -> screen.findViewById(R.id.bookkeeping_section_general_currency) != null);
        assertEquals("", field(screen, R.id.bookkeeping_section_rates_half_day_charge).getText().toString());
        screen.findViewById(R.id.bookkeeping_view_activity_save_button).performClick();
        waitFor(screen::isFinishing);
        // A missing maximum time comes back as an empty string rather than staying absent.
        assertEquals("", setup().getAsJsonObject("hourly_rate").get("max_time").getAsString());
    }

    @Test
    public void anEmptyCurrencyIsRefusedWithAMessage() {
        signIn("manager", "sunny-days");
        BookkeepingViewActivity screen = launch(BookkeepingViewActivity.class, new Intent());
        waitFor(() -> screen.findViewById(R.id.bookkeeping_section_general_currency) != null);
        field(screen, R.id.bookkeeping_section_general_currency).setText("");
        screen.findViewById(R.id.bookkeeping_view_activity_save_button).performClick();
        // Checked right after the click without waiting: the message names the currency, the
        // screen stays open and the record keeps GBP.
        assertTrue(dialogTexts().toString().contains("Currency"));
        assertFalse(screen.isFinishing());
        assertEquals("GBP", setup().get("currency").getAsString());
    }

    @Test
    public void theSectionSavesTheDayRatesAndStaysOpen() {
        signIn("manager", "sunny-days");
        GeneralSettingsFragment section = openSection(new GeneralSettingsFragment());
        // The section is checked through its own view, and its save button has the same id as the
        // one on the full screen.
        waitFor(() -> section.getView().findViewById(R.id.bookkeeping_section_general_currency) != null);
        TextInputField fullDay = section.getView().findViewById(R.id.bookkeeping_section_rates_full_day_rate);
        assertEquals("55.00 per session", fullDay.getText().toString());
        fullDay.setText("60.00 per session");
        section.getView().findViewById(R.id.bookkeeping_view_activity_save_button).performClick();
        // The section does not close its host, so the test waits for the stored day_rate2 and then
        // for a toast, not for finishing; "60.00 per session" is stored as "60.00".
        waitFor(() -> setup().getAsJsonObject("hourly_rate").get("day_rate2").getAsString().equals("60.00"));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        JsonObject rates = setup().getAsJsonObject("hourly_rate");
        // Saving one field from the section still leaves the other rates at their seeded values.
        assertEquals("04:00", rates.get("max_time").getAsString());
        assertEquals("5.50", rates.get("hourly_rate").getAsString());
        assertFalse(section.requireActivity().isFinishing());
    }
}
