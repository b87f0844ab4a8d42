/*
 * Drives the weekly checklist screen from one shared checkList. The presenter's JSON reply is
 * parsed into it, and showList rebuilds all seven day sections from it each time. Card taps and
 * day buttons go to the presenter as check requests; the answers come back as setCompleted or
 * setCompletedAllActions, change the flags inside checkList and redraw. Returning from the note
 * screens reloads the week through getChangedList, whose reply takes the same parse-and-redraw
 * path. checkList is null until the first reply, and week and year are read from it for every
 * later request.
 */
package link.admin_side.daily.dailychecklist.daily;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import link.admin_side.daily.dailychecklist.DailyThisWeekContract;
import link.admin_side.daily.dailychecklist.daily.models.ThisWeekButtonItem;
import link.admin_side.daily.dailychecklist.daily.models.ThisWeekOverviewItem;
import link.admin_side.daily.dailychecklist.daily.note.AddEditNoteActivity;
import link.admin_side.daily.dailychecklist.daily.note.ViewNotesActivity;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseExpandableSpoilerItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * The daily risk checklist of this week: one spoiler per weekday holding every area/action card
 * (tap to check or uncheck it that day) and a button that confirms the whole day.
 */
public class DailyThisWeekActivity extends BaseOverviewActivity implements DailyThisWeekContract, IActionManager,
        SwipeCardButtonsListener<DailyDataCheckList.AssesmentObject> {

    @InjectPresenter
    DailyThisWeekPresenter presenter;

    /**
     * Replaced whole on each reply. The check callbacks change the action objects inside it.
     */
    private DailyDataCheckList checkList;

    @ProvidePresenter
    DailyThisWeekPresenter providePresenter() {
        return new DailyThisWeekPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have finished the activity. Returning here avoids building
        // the list and sending a request for an activity that is closing.
        if (isFinishing()) return;
        setTextToActionBar(getString(R.string.dailyChecklist_thisWeek_toolbar));
        setListHeader(new BaseFlexibleHeader());
        initAdapter();
        presenter.getDailyCheckList(null, null);
    }

    @Override
    public void onGotDailyCheckList(String result) {
        // Gson fills the public fields by matching JSON key names.
        checkList = new Gson().fromJson(result, DailyDataCheckList.class);
        showList();
    }

    @Override
    public void onGotChangedList(String result) {
        onGotDailyCheckList(result);
    }

    private void showList() {
        // The array is read at day - 1, so it needs at least seven entries, one for each day
        // number from 1 to 7.
        String[] days = getResources().getStringArray(R.array.dailyChecklist_thisWeek_days);
        List<AbstractFlexibleItem> items = new ArrayList<>();
        // Integer.parseInt throws if year is null or not a whole number, so every reply must carry
        // it.
        int year = Integer.parseInt(checkList.year);
        for (int day = 1; day <= 7; day++) {
            BaseExpandableSpoilerItem spoiler = new BaseExpandableSpoilerItem("ThisWeekDay" + day, days[day - 1], R.drawable.ic_checklist);
            spoiler.setExpanded(true);
            if (checkList.actions != null) {
                for (DailyDataCheckList.AssesmentObject action : checkList.actions) {
                    // The id joins the day and the action id, so an action gets a distinct item
                    // per day, for example ThisWeekOverviewItem3_12 for action 12 on day 3. With
                    // five actions, each day holds five cards and one button.
                    spoiler.addSubItem(new ThisWeekOverviewItem("ThisWeekOverviewItem" + day + "_" + action.action_id, action, day, this));
                }
            }
            spoiler.addSubItem(new ThisWeekButtonItem(days[day - 1], year, day, this));
            items.add(spoiler);
        }
        updateAdapter(items);
        // expandAll runs after the new items are set, so every day's cards are shown.
        flexibleAdapter.expandAll();
        notifyVisibleItems();
    }

    @Override
    public void setCompletedAllActions(int day, String status) {
        // A null actions list changes nothing but still redraws.
        if (checkList.actions != null) {
            for (DailyDataCheckList.AssesmentObject action : checkList.actions) action.setDay(day, status);
        }
        showList();
    }

    @Override
    public void setCompleted(DailyDataCheckList.AssesmentObject item, int day, String status) {
        // setDay changes the object itself. The redraw shows the change when the item is one of
        // checkList.actions, as the cards pass.
        item.setDay(day, status);
        showList();
    }

    @Override
    public void confirmAllActions(int day, int status, int year) {
        presenter.checkUncheck(day, String.valueOf(status), String.valueOf(year), checkList.week);
    }

    /** Tapping a card checks the action for that day, or unchecks it when it was checked. */
    @Override
    public void onLACButton1Clicked(DailyDataCheckList.AssesmentObject item, CardInfo card, int position) {
        int day = (Integer) card.getTag();
        // Any value other than "1", null included, counts as unchecked. So a day at "1" sends "0",
        // and any other value sends "1".
        String status = "1".equals(item.getDay(day)) ? "0" : "1";
        presenter.checkUncheck(item, day, status, checkList.year, checkList.week, null);
    }

    @Override
    public void onLACMenuClicked(DailyDataCheckList.AssesmentObject item, CardInfo card, int position) {
        // The menu opens the same add-note screen as the second swipe button.
        onSwipeBtn2Clicked(item, card, position);
    }

    /** Shows the notes of the action (the button shows only when it has some). */
    @Override
    public void onSwipeBtn1Clicked(DailyDataCheckList.AssesmentObject item, CardInfo card, int position) {
        Intent intent = new Intent(this, ViewNotesActivity.class);
        intent.putExtra("data", item);
        intent.putExtra(AddEditNoteActivity.EXTRAS_KEY_WEEK, checkList.week);
        intent.putExtra(AddEditNoteActivity.EXTRAS_KEY_YEAR, checkList.year);
        startActivityForResult(intent, AddEditNoteActivity.ADD_EDIT_NOTE_REQUEST_CODE);
    }

    /** Adds a note to the action for the card's day. */
    @Override
    public void onSwipeBtn2Clicked(DailyDataCheckList.AssesmentObject item, CardInfo card, int position) {
        Intent intent = new Intent(this, AddEditNoteActivity.class);
        intent.putExtra(AddEditNoteActivity.EXTRAS_KEY_IS_EDIT, false);
        intent.putExtra("data", item);
        // The card tag must hold the day as an Integer, or the cast fails.
        intent.putExtra(AddEditNoteActivity.EXTRAS_KEY_DAY, (Integer) card.getTag());
        intent.putExtra(AddEditNoteActivity.EXTRAS_KEY_WEEK, checkList.week);
        intent.putExtra(AddEditNoteActivity.EXTRAS_KEY_YEAR, checkList.year);
        startActivityForResult(intent, AddEditNoteActivity.CREATE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any return, whatever the request or result code. The reload is skipped
        // when nothing has loaded yet.
        if (checkList != null) presenter.getChangedList(checkList.week, checkList.year);
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }
}
