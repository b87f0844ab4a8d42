/*
 * Builds the home screen from the session in TotalApp. The welcome line uses the stored first and
 * last names and the side, and one button per section is added to the sections container. The
 * admin side and the parent side each get their own list. A button either swaps a fragment into
 * main_container or starts an activity. Food menus are the only section that first asks the user
 * for a month and a week.
 */
package link.general;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import androidx.fragment.app.Fragment;

import link.admin_side.accounts.generalsetup.GeneralSettingsFragment;
import link.admin_side.app_settings.FingerprintActivity;
import link.admin_side.children.leaving.overview.LeavingChildrenActivity;
import link.admin_side.children.moving.overview.MovingChildFragment;
import link.admin_side.children.overview.ChildrenOverviewFragment;
import link.admin_side.children.waiting.overview.WaitingChildrenFragment;
import link.admin_side.contracts.overview.DefaultContractsOverviewActivity;
import link.admin_side.daily.bottles.overview.BottlesOverviewActivity;
import link.admin_side.daily.daily_notes.overview.DailyNotesOverviewFragment;
import link.admin_side.daily.dailychecklist.daily.DailyThisWeekActivity;
import link.admin_side.daily.dailychecklist.risks.SettingsViewRiskActivity;
import link.admin_side.daily.foodmenus.overview.DailyFoodDetailsActivity;
import link.admin_side.daily.nappies.overview.NappiesChildrenOverviewFragment;
import link.admin_side.daily.sleeping.overview.SleepingOverviewActivity;
import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewFragment;
import link.admin_side.manage.profilesection.overview.ProfileSectionsOverviewFragment;
import link.admin_side.manage.rooms.overview.RoomsOverviewFragment;
import link.admin_side.parent.auth.overview.AuthChildrenOverviewActivity;
import link.admin_side.progress.nextsteps.ilp.overview.NextStepsOverviewFragment;
import link.admin_side.progress.pending_observation_new.overview.PendingObservationOverviewFragment;
import link.admin_side.progress.progress.overview.ProgressOverviewFragment;
import link.admin_side.setting.generalnotes.overview.GeneralNotesOverviewFragment;
import link.admin_side.setting.visitors.regular.overview.RegularVisitorOverviewFragment;
import link.admin_side.setting.visitors.visitor.overview.VisitorsOverviewFragment;
import link.admin_side.staff.administartors.overview.AdministratorsOverviewFragment;
import link.admin_side.staff.profile.ProfileManageActivity;
import link.babysdays.R;
import link.parent_side.contracts.overview.ContractOverviewFragmentOld;
import link.parent_side.invoices.overview.InvoiceOverviewFragment;
import link.parent_side.next_step_old.ParentNextStepOverviewActivity;
import link.parent_side.progress.ParentProgressOverviewActivity;
import link.parent_side.progress_trackers.overview.ProgressTrackersOverviewFragment;
import link.general.models.CardInfo;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetYearMonthPickerDialog;
import link.general.ui.activity.ActivityNavigateMoxy;

/**
 * The main screen after sign-in: who is signed in, a button for each section of that side, and the
 * place where a section's overview is shown.
 */
public class MainActivity extends ActivityNavigateMoxy {

    /**
     * Holds the section buttons. Both addSection overloads add to it, so it must be set before the
     * first addSection call.
     */
    private LinearLayout sections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTextToActionBar(getString(R.string.app_name));
        ((TextView) findViewById(R.id.tvWelcome)).setText(getString(R.string.main_view_welcome,
                TotalApp.FirstName, TotalApp.LastName,
                getString(TotalApp.isParent() ? R.string.main_view_side_parent : R.string.main_view_side_admin)));
        // Must be assigned before the branches below, or the first addSection throws
        // NullPointerException.
        sections = findViewById(R.id.llSections);
        // TotalApp.isAdmin is the negation of isParent, so exactly one of the two lists is added.
        if (TotalApp.isAdmin()) {
            addSection(R.string.children_allChildren_overview_toolbar, ChildrenOverviewFragment.class);
            addSection(R.string.children_waiting_overview_toolbar, WaitingChildrenFragment.class);
            addSection(R.string.children_moving_overview_toolbar, MovingChildFragment.class);
            addSection(R.string.children_leaving_overview_toolbar, LeavingChildrenActivity.class);
            addSection(R.string.authorizedPersons_overview_toolbar, AuthChildrenOverviewActivity.class);
            addSection(R.string.rooms_overview_toolbar, RoomsOverviewFragment.class);
            addSection(R.string.profileSections_overview_toolbar, ProfileSectionsOverviewFragment.class);
            addSection(R.string.menuHelpers_overview_toolbar, HelpersOverviewFragment.class);
            // addSection decides at click time whether a class opens in place or as its own
            // screen, so fragments and activities can be mixed in these lists.
            addSection(R.string.administrators_overview_toolbar, AdministratorsOverviewFragment.class);
            addSection(R.string.menu_staff_myProfile, ProfileManageActivity.class);
            addSection(R.string.settings_gnotes_overview_toolbar, GeneralNotesOverviewFragment.class);
            addSection(R.string.settings_visitors_overview_toolbar, VisitorsOverviewFragment.class);
            addSection(R.string.settings_regVisitors_overview_toolbar, RegularVisitorOverviewFragment.class);
            addSection(R.string.generalSetup_toolbar, GeneralSettingsFragment.class);
            addSection(R.string.contracts_overview_toolbar_default, DefaultContractsOverviewActivity.class);
            addSection(R.string.appSettings_fingerprint_view_toolbar_android, FingerprintActivity.class);
            addSection(R.string.dailyNotes_overview_toolbar, DailyNotesOverviewFragment.class);
            addSection(R.string.bottles_overview_toolbar, BottlesOverviewActivity.class);
            addSection(R.string.toileting_overview_toolbar, NappiesChildrenOverviewFragment.class);
            addSection(R.string.sleeping_overview_toolbar, SleepingOverviewActivity.class);
            addSection(R.string.dailyChecklist_thisWeek_toolbar, DailyThisWeekActivity.class);
            addSection(R.string.dailyChecklist_viewRiskArea_toolbar, SettingsViewRiskActivity.class);
            // Uses the Runnable overload: the click opens the month and week choice instead of a
            // screen.
            addSection(R.string.foodMenus_overview_toolbar, this::chooseFoodMenusWeek);
            addSection(R.string.progress_view_gallery_title_1, ProgressOverviewFragment.class);
            addSection(R.string.progress_pending_overview_title, PendingObservationOverviewFragment.class);
            addSection(R.string.ns_overview_title, NextStepsOverviewFragment.class);
        } else if (TotalApp.isParent()) {
            // The parent side lists fewer sections, in its own order, and uses parent versions of
            // progress, next steps and contracts.
            addSection(R.string.toileting_overview_toolbar, NappiesChildrenOverviewFragment.class);
            addSection(R.string.bottles_overview_toolbar, BottlesOverviewActivity.class);
            addSection(R.string.progress_view_gallery_title_1, ParentProgressOverviewActivity.class);
            addSection(R.string.progress_trackers_overview_toolbar, ProgressTrackersOverviewFragment.class);
            addSection(R.string.ns_step_view_ns_title, ParentNextStepOverviewActivity.class);
            addSection(R.string.parent_book_invoices_title, InvoiceOverviewFragment.class);
            addSection(R.string.ps_contracts_overview_toolbar, ContractOverviewFragmentOld.class);
        }
    }

    /**
     * The food-menu plans of a week that the user picks: the month first, then its week (week1..week5),
     * as the food menus' month overview would start them; that overview is not in the code.
     */
    private void chooseFoodMenusWeek() {
        // Step one: a month picker. The week list exists only after a month has been chosen.
        BottomSheetYearMonthPickerDialog monthPicker = new BottomSheetYearMonthPickerDialog();
        // month arrives zero-based, as GregorianCalendar takes it: 0 means January.
        monthPicker.setListener((year, month) -> {
            Calendar chosen = new GregorianCalendar(year, month, 1);
            // Locale.UK gives English month names whatever the device language, e.g. month 0 gives
            // "January" followed by the year.
            String monthName = new SimpleDateFormat("MMMM yyyy", Locale.UK).format(chosen.getTime());
            ArrayList<String> weeks = new ArrayList<>();
            // Always offers five weeks (week1..week5), however many weeks the chosen month
            // actually spans.
            for (int week = 1; week <= 5; week++) weeks.add(getString(R.string.main_view_food_week, String.valueOf(week), monthName));
            // The chosen row's position turns into the week number: position 0 sends "1". month +
            // 1 turns the zero-based month into a calendar month, so 0 sends "1". All three values
            // are sent as strings. The card's title is the label of the chosen row.
            BottomListFragment.newInstance(weeks, (position, tag) -> startActivity(new Intent(this, DailyFoodDetailsActivity.class)
                    .putExtra("year", String.valueOf(year))
                    .putExtra("month", String.valueOf(month + 1))
                    .putExtra("week", String.valueOf(position + 1))
                    .putExtra("cardInfo", new CardInfo(weeks.get(position), new ArrayList<>(), R.drawable.ic_foodmenu))),
                    getString(R.string.main_view_food_choose_week)).show(getSupportFragmentManager(), "BottomListFragment");
        });
        // Showing the picker is the first step; everything else runs inside its listener.
        monthPicker.show(getSupportFragmentManager(), "BottomSheetYearMonthPickerDialog");
    }

    private void addSection(int titleRes, Runnable action) {
        Button button = new Button(this);
        button.setText(titleRes);
        // Runs the action on every click, with no guard against repeated taps.
        button.setOnClickListener(v -> action.run());
        sections.addView(button);
    }

    /** A section's button: it shows the section's overview fragment here, or starts its overview screen. */
    private void addSection(int titleRes, Class<?> overview) {
        Button button = new Button(this);
        button.setText(titleRes);
        button.setOnClickListener(v -> {
            // Any class extending androidx Fragment is shown inside this screen; any other class
            // is started as an activity.
            if (Fragment.class.isAssignableFrom(overview)) {
                // replace removes whatever overview was shown, so only one is visible at a time.
                // Nothing is added to the back stack, so Back does not return to the previous
                // overview. The FragmentFactory builds the fragment from its class name, which by
                // default needs a public no-argument constructor.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_container, getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), overview.getName()))
                        .commit();
            } else {
                // The class must be an activity declared in the manifest, or startActivity throws
                // ActivityNotFoundException.
                startActivity(new Intent(this, overview));
            }
        });
        sections.addView(button);
    }
}
