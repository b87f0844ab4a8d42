/*
 * Draws a calendar as a grid of up to six rows of seven day cells, or as a single week row, with
 * left/right arrows and a title that opens a year/month picker. navCalendar holds day 1 of the
 * shown month. manageMonthDaysView fills the 42 cells from the first grid date, sets
 * startDayOffset, currentMonthMaxWeek and navWeek, then calls showNavCalendar, which shows or
 * hides rows and sets the title. Cells are found by tags carrying a grid-wide index that
 * inflateWeeks assigns, so onCreateView must run before any other method. Day clicks turn a cell
 * index back into a date, move the selection highlight and notify CalendarWidgetListener. That
 * listener also supplies the per-day event counts drawn as badges by setEvents, setDailyEvents and
 * updateMonthDayViews.
 */
package link.general.robotocalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.daily.BaseDailyCalendarEvent;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.activity.BottomSheetYearMonthPickerDialog;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class CalendarWidget extends LinearLayout implements BottomSheetYearMonthPickerDialog.OnYearMonthSetListener {
    /**
     * Shared parser for the yyyy-MM-dd event dates read by getCalendarFromStringDate; the UK
     * locale fixes how the digits are read whatever the device locale is.
     */
    private static final SimpleDateFormat yyyyMMddSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
    // UI Element's Colors
    private int dayHasEventsColor;
    /**
     * Text color for past or current days without events; getAttributes reads it, like the other
     * two colors, from the current theme.
     */
    private int dayNoEventsColor;
    /**
     * In the code below, this color is applied only to dates that isFutureDate reports as future,
     * in resetDayAppearance and setDayAppearance.
     */
    private int dayOffColor; //(SaturdayAndSunday)
    // CURRENT MONTH ROWS
    final View[] weekViews = new View[8]; // index starts with 1(and we start our weeks counter with 1 as well)
    /**
     * Parent of the six inflated week rows; it is hidden only in month-navigation-only mode.
     */
    private LinearLayout weeksContainer;
    private CalendarWidgetListener calendarWidgetListener;
    /**
     * Each inflated row's layout tags its cells with 1 to 7 after these prefixes. inflateWeeks
     * rewrites them to a grid index from 1 to 42, so row 3, column 2 becomes day_container16.
     * Every later lookup strips the prefix and uses that index.
     */
    private final String weekTag = "week_container";
    private final String dayContainerTag = "day_container";
    private final String dayTextTag = "day_text";
    private final String dayBadgeTag = "day_badge";
    private final String dayBadgeLeftTag = "day_badge_left";
    private final String dayBadgeRightTag = "day_badge_right";
    private final String dayBadgeCenterTag = "day_badge_center";
    // INFO VIEWS
    private TextView dateTitle;
    private View weekDayNamesHeader;
    // CALENDARS
    private final Calendar todayCalendar = TotalApp.getCalendar();
    /**
     * Kept on day 1 of the displayed month by onCreateView, onYearMonthSet and setDate.
     * changeMonth adds whole months to it and so keeps the day at 1. Cell dates are derived from
     * it plus startDayOffset.
     */
    private final Calendar navCalendar = TotalApp.getCalendar();
    // ACTIONS And NAVIGATION
    private ImageView rightButton;
    private ImageView leftButton;
    // POSITIONS
    private int navWeek = -1; //starts with 1
    /**
     * Number of grid rows the month spans, that is ceil((days in month + startDayOffset) / 7).
     */
    private int currentMonthMaxWeek;
    /**
     * Number of leading cells that belong to the previous month, so the cell for day d is d +
     * startDayOffset. With Monday weeks, a month starting on Thursday gives 3.
     */
    private int startDayOffset;
    // MARKED DATES
    private boolean doMarkTodayByDefault = true;
    private boolean doShowEventsCountBadges = true;
    private boolean allowFutureDates = false;
    private boolean isAutoselectWeekFirstDay = true;
    // SELECTED DATE
    private View lastSelectedDayView;
    /**
     * setDayAppearance compares each redrawn cell with this date, so the highlight comes back
     * after a refill and lastSelectedDayView is pointed at the new cell.
     */
    private Date lastSelectedDayDate;
    // DATE MODES
    private boolean isWeekViewMode;
    /**
     * Read by the arrow handlers; setMonthNavDisabled also disables the two buttons.
     */
    private boolean monthNavDisabled;
    // Drawables
    private Drawable primaryBadgeBackround;
    // CLICK ON DAY
    private final View.OnClickListener onDayViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The date is built from day 1 of the shown month, so it follows the month now
            // displayed and not the cell's text.
            Calendar dateCalendar = TotalApp.getCalendar();
            dateCalendar.setTime(navCalendar.getTime());
            dateCalendar.set(Calendar.DAY_OF_MONTH, 1);

            ViewGroup day_container = (ViewGroup) view;
            String tag = (String) day_container.getTag();
            // Removes every non-digit from a tag such as day_container16 and keeps the grid index
            // 16.
            int clickedDayIndex = Integer.valueOf(tag.replaceAll("\\D+", ""));

            TextView day_text = day_container.findViewWithTag(dayTextTag + clickedDayIndex);
            // Adds (index - startDayOffset - 1) days to day 1. With an offset of 2, cell 5 gives
            // +2, which is day 3, and cell 1 gives -2, which is a date in the previous month. Week
            // mode can therefore select neighbouring-month days.
            dateCalendar.add(Calendar.DAY_OF_YEAR, clickedDayIndex - startDayOffset - 1);

            // Taps on future dates are dropped before anything changes, so the old selection and
            // its highlight stay as they were.
            if (isFutureDate(dateCalendar)) {
                return;
            }

            // The previous cell's date is rebuilt from its index against the current navCalendar,
            // so it can get its idle look back with the right event and today state.
            if (lastSelectedDayView != null) {
                ViewGroup day_container1 = (ViewGroup) lastSelectedDayView;
                String tag1 = (String) day_container1.getTag();
                int lastSelectedDayIndex = Integer.valueOf(tag1.replaceAll("\\D+", ""));
                TextView day_text1 = day_container1.findViewWithTag(dayTextTag + lastSelectedDayIndex);

                Calendar calendar0 = TotalApp.getCalendar();
                calendar0.setTime(navCalendar.getTime());
                calendar0.set(Calendar.DAY_OF_MONTH, 1);
                calendar0.add(Calendar.DAY_OF_YEAR, lastSelectedDayIndex - startDayOffset - 1);
                unmarkDay(day_text1, hasEvents(calendar0), isTodayDate(calendar0));
            }
            markDay(day_text,hasEvents(dateCalendar), isTodayDate(dateCalendar));

            lastSelectedDayView = view;
            lastSelectedDayDate = dateCalendar.getTime();

            // A missing listener only prints a stack trace; the highlight and the stored selection
            // have already been updated at this point.
            if (calendarWidgetListener == null) {
                new IllegalStateException("You must assign a valid RobotoCalendarListener first!").printStackTrace();
            }else{
                calendarWidgetListener.onCalendarDateSelected(CalendarWidget.this,dateCalendar.getTime());
            }
        }
    };
    // MOVE TO NEXT WEEK
    private boolean isMovingBackwards = false;
    View weekStartView = null;

    /**
     * Turns a yyyy-MM-dd string into a Calendar from TotalApp.getCalendar at midnight of that
     * date; a ParseException is caught and its stack trace printed.
     */
    public static Calendar getCalendarFromStringDate(String date) {
        Date parsedDate = null;
        try {
            parsedDate = yyyyMMddSDF.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar dateCalendar = TotalApp.getCalendar();
        dateCalendar.setTime(parsedDate);
        return dateCalendar;
    }

    public void setDoShowEventsCountBadges(boolean doShowEventsCountBadges){
        this.doShowEventsCountBadges=doShowEventsCountBadges;
    }

    /**
     * Has an effect only when nothing is selected yet. It looks up today's cell as startDayOffset
     * plus today's day of month, so the displayed month is expected to be the current one.
     */
    public void markTodayByDefault(boolean status){
        doMarkTodayByDefault = status;
        if (lastSelectedDayDate == null && doMarkTodayByDefault) {
            lastSelectedDayDate = todayCalendar.getTime();

            ViewGroup day_container = view.findViewWithTag(dayContainerTag + (startDayOffset + todayCalendar.get(Calendar.DAY_OF_MONTH)));
            // The index read back from the container tag equals the one used in the lookup above,
            // so this finds the same cell's text.
            TextView day_text = day_container.findViewWithTag(dayTextTag + Integer.valueOf(((String) day_container.getTag()).replaceAll("\\D+", "")));
            markDay(day_text,hasEvents(todayCalendar), true);
            lastSelectedDayView = day_container;
        }
    }

    /**
     * Returns a separate Calendar at the same instant with Monday as first weekday, so callers can
     * move it without touching navCalendar.
     */
    public Calendar getNavCalendar() {
        Calendar c = TotalApp.getCalendar();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTimeInMillis(navCalendar.getTimeInMillis());
        return c;
    }

    public String getDateTitle() {
        return dateTitle.getText().toString();
    }

    public CalendarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is read or inflated. Both constructors read the three day
        // colors through getAttributes.
        if (isInEditMode()) return;
        getAttributes(context, attrs);
        onCreateView();
    }

    /**
     * Unlike the two-argument constructor, this one has no layout-editor check before reading
     * colors and inflating.
     */
    public CalendarWidget(Context context) {
        super(context);
        getAttributes(context, null);
        onCreateView();
    }

    /**
     * Reads the has-events, no-events and weekend day colors from theme attributes through
     * ImageUtils.getThemeColor; attrs is not read.
     */
    private void getAttributes(Context context, AttributeSet attrs) {

        int themeAccentColor = ImageUtils.getThemeColor(this, R.attr._Calendar_day_working_has_events);
        dayHasEventsColor = themeAccentColor;

        int themeCardForegroundColor = ImageUtils.getThemeColor(this, R.attr._Calendar_day_working);
        dayNoEventsColor = themeCardForegroundColor;

        int themeGrayColor = ImageUtils.getThemeColor(this, R.attr._Calendar_day_weekend);
        dayOffColor = themeGrayColor;
    }

    /**
     * Root returned by inflate with attachToRoot true, which is this widget itself, so tag lookups
     * on it search the whole calendar.
     */
    private View view;

    /**
     * Order matters here. Views are looked up first, and todayCalendar is moved to midnight before
     * any date comparison. inflateWeeks renames the cell tags before manageMonthDaysView looks
     * them up by grid index.
     */
    public View onCreateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.calendar_widget_layout, this, true);
        leftButton = view.findViewById(R.id.calendar_widget_hav_left_button);
        rightButton = view.findViewById(R.id.calendar_widget_hav_right_button);
        weekDayNamesHeader = view.findViewById(R.id.calendar_widget_week_days_header);
        weeksContainer = view.findViewById(R.id.calendar_widget_weeks_container);
        todayCalendar.setTime(DateUtils.getZeroTimeDate(todayCalendar.getTime()));
        dateTitle = view.findViewById(R.id.calendar_widget_nav_title);
        dateTitle.setOnClickListener(v -> {
            BottomSheetYearMonthPickerDialog bottomSheetYearMonthPickerDialog = new BottomSheetYearMonthPickerDialog();
            bottomSheetYearMonthPickerDialog.setListener(CalendarWidget.this);
            // The context is cast to FragmentActivity, so the picker can open only when the widget
            // lives inside one.
            bottomSheetYearMonthPickerDialog.show(((FragmentActivity)getContext()).getSupportFragmentManager(), "BottomSheetYearMonthPickerDialog");
        });
        navCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // ASSIGN TRANSITION's LISTENERS
        initializeEventListeners();
        inflateWeeks(inflater);
        manageMonthDaysView();
        return view;
    }

    /**
     * Choosing the month already shown returns at once, without a refill or a listener call.
     */
    @Override
    public void onYearMonthSet(int year, int month) {
        if (navCalendar.get(Calendar.MONTH) == month && navCalendar.get(Calendar.YEAR) == year)
            return;
        // Day 1 is set along with the new month and year, which keeps the navCalendar invariant
        // before the grid is refilled.
        navCalendar.set(Calendar.DAY_OF_MONTH, 1);
        navCalendar.set(Calendar.MONTH, month);
        navCalendar.set(Calendar.YEAR, year);

        manageMonthDaysView();
        if (calendarWidgetListener == null) {
            new IllegalStateException("You must assign a valid CalendarWidgetListener first!").printStackTrace();
        } else {
            calendarWidgetListener.onCalendarNavToDate(this, navCalendar.getTime());
        }
    }

    /**
     * Both arrows move by one row in week mode and by one month in month mode. After every press,
     * even the first cell of the new row or month is auto-selected.
     */
    private void initializeEventListeners() {
        // WEEK CHANGE
        leftButton.setOnClickListener(v -> {
            // The direction flag is recorded even when navigation is disabled and the press is
            // then ignored.
            isMovingBackwards = true;
            if (monthNavDisabled)
                return;
            if (isWeekViewMode) {
                navWeek--;
                if (navWeek == 0) {
                    // A month with leading cells shares its first row with the previous month's
                    // last row. Going back by one more row avoids showing those days twice. With
                    // an offset of 2, the refill sets navWeek to the new month's last row and this
                    // step moves it one row earlier.
                    int oldStartDayOffset = startDayOffset;
                    // navWeek is 0 at this point, which makes manageMonthDaysView choose the new
                    // month's last row.
                    changeMonth(-1);
                    // When the month just left has leading cells, the handler steps back one more
                    // row and redraws for it.
                    if (oldStartDayOffset > 0) {
                        navWeek--;
                        showNavCalendar();
                    }
                } else {
                    showNavCalendar();
                }
            }else {
                changeMonth(-1);
            }
            // Runs for both modes; in month mode it selects the first visible cell of row 1.
            autoselectWeekFirstDay();
        });
        // WEEK CHANGE
        rightButton.setOnClickListener(v -> {
            isMovingBackwards = false;
            if (monthNavDisabled)
                return;

            if (isWeekViewMode) {
                navWeek++;
                // Past the last row, changeMonth refills the grid, which resets navWeek to 1. If
                // the new month has leading cells, row 1 repeats days already seen, so row 2 is
                // shown.
                if (navWeek > currentMonthMaxWeek) {
                    changeMonth(1);
                    if (startDayOffset > 0) {
                        navWeek++;
                    }
                }
                showNavCalendar();
            }else {
                changeMonth(1);
            }
            autoselectWeekFirstDay();
        });
    }

    /**
     * Selects through performClick, so the normal click path applies: future dates are ignored and
     * the listener is notified.
     */
    public void autoselectWeekFirstDay() {
        if(isAutoselectWeekFirstDay) {
            if (isWeekViewMode) {
                View mSelectedWeekView = view.findViewWithTag(weekTag + navWeek);
                if (mSelectedWeekView != null){
                    LinearLayout week_container = (LinearLayout) mSelectedWeekView;
                    ConstraintLayout cl_day_container = (ConstraintLayout) week_container.getChildAt(0);
                    if (cl_day_container != null) {
                        cl_day_container.performClick();
                    }
                }
            }else {
                // In month mode, leading cells from the previous month are INVISIBLE, so the first
                // VISIBLE cell of row 1 is day 1.
                LinearLayout week_container = (LinearLayout) weekViews[1];
                if (week_container != null) {
                    week_container.getChildCount();
                    for (int i = 0; i < 7; i++) {
                        ConstraintLayout cl_day_container = (ConstraintLayout) week_container.getChildAt(i);
                        if (cl_day_container != null && cl_day_container.getVisibility() == VISIBLE) {
                            cl_day_container.performClick();
                            break;
                        }
                    }
                }
            }
        }
    }
    // CHANGE MONTH AND UPDATE LAYOUTS
    private void changeMonth(int n) {
        lastSelectedDayView = null;
        navCalendar.add(Calendar.MONTH, n);
        manageMonthDaysView();
        if (calendarWidgetListener == null) {
            new IllegalStateException("You must assign a valid CalendarWidgetListener first!").printStackTrace();
        } else {
            calendarWidgetListener.onCalendarNavToDate(this, navCalendar.getTime());
        }
    }

    public void setDate(Calendar date) {
        // Compared before navCalendar is overwritten, so the grid is refilled only when the month
        // actually changes.
        boolean isSameMonth = isSameMonth(date, navCalendar);

        navCalendar.setTime(date.getTime());
        navCalendar.set(Calendar.DAY_OF_MONTH, 1);

        if (!isSameMonth) {
            manageMonthDaysView();
        }

        if (isWeekViewMode) {
            // Backward arrow presses keep the navWeek set by the arrow handler; in other cases the
            // row holding the date is computed.
            if (!isMovingBackwards) {
                // Calculate first week based on 1stDayOfMonth, Monday based weeks
                navWeek = 1;
                // The row count starts at 1, or at 2 when firstWeekDate falls after day 1, and
                // then grows by the number of whole weeks from firstWeekDate. firstWeekDate on day
                // 6 and a date on day 20 give 2 + (20 - 6) / 7 = 4.
                Date firstWeekDate = DateUtils.getFirstWeekDate(navCalendar.getTime());
                if (firstWeekDate.after(navCalendar.getTime())) {
                    navWeek = 2;
                }
                if (date.getTime().after(firstWeekDate)) {
                    Calendar dayCalendar = TotalApp.getCalendar();
                    dayCalendar.setTime(firstWeekDate);
                    navWeek += (date.get(Calendar.DAY_OF_MONTH) - dayCalendar.get(Calendar.DAY_OF_MONTH)) / 7;
                }
            }
            showNavCalendar();
        }
    }

    public void setAutoselectWeekFirstDay(boolean isAutoselectWeekFirstDay) {
        this.isAutoselectWeekFirstDay = isAutoselectWeekFirstDay;

    }

    public void setAllowFutureDates(boolean allowFutureDates) {
        this.allowFutureDates = allowFutureDates;
    }

    /**
     * In week mode, a month that starts in the first column numbers its weeks by navWeek.
     * Otherwise row 1 belongs partly to the previous month, so row n is titled week n - 1.
     */
    private void showNavTitle() {
        if (isWeekViewMode) {
            // IF IS TO SHOW FIRST WEEK
            if (getFirstDayIndex() == 1) {
                dateTitle.setText(getResources().getString(R.string.calendar_week_num_period, navWeek, DateFormat.getMonYear(navCalendar)));
            } else {
                // IF IS TO SHOW SECOND WEEK WITH AN INCLUDE TO FIRST
                if (navWeek > 1) {
                    dateTitle.setText(getResources().getString(R.string.calendar_week_num_period, navWeek - 1, DateFormat.getMonYear(navCalendar)));
                } else {// IF IS TO SHOW FIRST WEEK(INCLUDED) WITH THE FULL MONTH SECOND WEEK
                    // Row 1 of a month with leading cells is titled from the previous month's last
                    // day. Its WEEK_OF_MONTH is taken with Monday weeks and seven minimal days,
                    // and the month and year are those of that previous month.
                    Calendar c = getNavCalendar();
                    c.setFirstDayOfWeek(Calendar.MONDAY);
                    c.setMinimalDaysInFirstWeek(7);
                    c.add(Calendar.DAY_OF_YEAR, -1);
                    dateTitle.setText(getResources().getString(R.string.calendar_week_num_period, c.get(Calendar.WEEK_OF_MONTH), DateFormat.getMonYear(c)));
                }
            }
        } else {
            dateTitle.setText(DateFormat.getMonFullYearNoComma(navCalendar));
        }
    }

    /**
     * Inflates the week row layout six times into weeksContainer. The week tag is renamed right
     * away, so the next search for week_container finds only the newly added row. Day tags are
     * searched inside that row only, so its local tags 1 to 7 do not clash with earlier rows.
     */
    private void inflateWeeks(LayoutInflater inflater) {
        for (int i = 1; i < 7; i++) {
            View week_container_view = inflater.inflate(R.layout.calendar_widget_week, weeksContainer, true).findViewWithTag("week_container");
            week_container_view.setTag("week_container" + i);
            weekViews[i] = week_container_view;
            for (int j = 1; j < 8; j++) {
                // Grid index of row i, column j; row 2, column 1 gives 8 and row 6, column 7 gives
                // 42.
                int index = (i - 1) * 7 + j;

                week_container_view.findViewWithTag(dayContainerTag + j).setTag(dayContainerTag + index);
                week_container_view.findViewWithTag(dayTextTag + j).setTag(dayTextTag + index);

                week_container_view.findViewWithTag(dayBadgeTag + j).setTag(dayBadgeTag + index);
                if(primaryBadgeBackround != null)
                    week_container_view.findViewWithTag(dayBadgeTag + index).setBackgroundDrawable(primaryBadgeBackround);

                week_container_view.findViewWithTag(dayBadgeLeftTag + j).setTag(dayBadgeLeftTag + index);
                week_container_view.findViewWithTag(dayBadgeCenterTag + j).setTag(dayBadgeCenterTag + index);
                week_container_view.findViewWithTag(dayBadgeRightTag + j).setTag(dayBadgeRightTag + index);
            }
        }
    }

    /**
     * Empties all four badge views of a cell and makes them INVISIBLE, so they keep their layout
     * space.
     */
    private void clearDayEventBadge(int index) {
        TextView eventTextView = view.findViewWithTag(dayBadgeTag + index);
        eventTextView.setText(null);
        eventTextView.setVisibility(INVISIBLE);

        TextView lEvent = view.findViewWithTag(dayBadgeLeftTag + index);
        lEvent.setText(null);
        lEvent.setVisibility(INVISIBLE);

        TextView cEvent = view.findViewWithTag(dayBadgeCenterTag + index);
        cEvent.setText(null);
        cEvent.setVisibility(INVISIBLE);

        TextView rEvent = view.findViewWithTag(dayBadgeRightTag + index);
        rEvent.setText(null);
        rEvent.setVisibility(INVISIBLE);
    }

    /**
     * Rebuilds the whole grid for navCalendar's month: day numbers, click handlers, base look,
     * visibility, startDayOffset, currentMonthMaxWeek and navWeek.
     */
    private void manageMonthDaysView() {
        Calendar dayCalendar = getNavCalendar();
        dayCalendar.setTime(DateUtils.getZeroTimeDate(dayCalendar.getTime()));
        dayCalendar.set(Calendar.DAY_OF_MONTH, 1);

        /* COMMON BOTH MODES */
        int firstDayInNavMonthIndex = getFirstDayIndex();
        // Moves back to the date shown in cell 1. With Monday weeks, a month starting on Thursday
        // has index 4, so the first cell shows 3 days before day 1.
        if (firstDayInNavMonthIndex > 1)
            dayCalendar.add(Calendar.DAY_OF_YEAR, 1 - firstDayInNavMonthIndex);

        /* MONTH MODE MANAGE */
        startDayOffset = getFirstDayIndex() - 1;
        int lastDayInNavMonthIndex = navCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // For month lengths 28 to 31 this is always 42: 28+14-0, 29+14-1, 30+14-2, 31+14-3. Every
        // cell of the six rows is therefore refreshed.
        int actualMonthDaysVisible = lastDayInNavMonthIndex + (14 - (lastDayInNavMonthIndex % 7));

        boolean isTargetWeekFound = false;
        int currentWeekGroupIndex = 1;
        for (int i = 1; i <= actualMonthDaysVisible; i++) {
            clearDayEventBadge(i);
            // The counter advances on the first cell of each row after row 1, before that cell is
            // handled, so it stays within 1 to 6.
            if (i % 7 == 1 && i > 1) {
                currentWeekGroupIndex++;
            }
            // ELEMENT TO MANAGE
            ViewGroup day_container = view.findViewWithTag(dayContainerTag + i);
            day_container.setOnClickListener(onDayViewClickListener);
            day_container.setFocusable(true);
            day_container.setClickable(true);
            TextView day_text = day_container.findViewWithTag(dayTextTag + i);
            // SETUP DAY NUMBER TEXT
            day_text.setText(String.valueOf(dayCalendar.get(Calendar.DAY_OF_MONTH)));

            // CLEAR APPEARANCE MANAGE
            resetDayAppearance(dayCalendar, day_container, day_text);

            // ENABLE MONTH MODE
            if (isWeekViewMode) {
                // Week mode shows every cell, including days of the neighbouring months.
                day_container.setVisibility(VISIBLE);
            }else {
                if (dayCalendar.get(Calendar.YEAR) == navCalendar.get(Calendar.YEAR)
                        && dayCalendar.get(Calendar.MONTH) == navCalendar.get(Calendar.MONTH)) {
                    // ENABLE CURRENT
                    day_container.setVisibility(VISIBLE);
                    // Only the first fill, while navWeek is still -1, moves to today's row, and
                    // only in month mode.
                    if (navWeek == -1 && isTodayDate(dayCalendar)) {
                        navWeek = currentWeekGroupIndex;
                        isTargetWeekFound = true;
                    }
                } else {// NAV OFF
                    day_container.setVisibility(INVISIBLE);
                }
            }

            dayCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // MAX WEEK VIEWS IN A CURRENT CALENDAR MONTH NAVIGATION
        currentMonthMaxWeek = (lastDayInNavMonthIndex + (firstDayInNavMonthIndex - 1)) / 7;
        currentMonthMaxWeek += ((lastDayInNavMonthIndex + (firstDayInNavMonthIndex - 1)) % 7 != 0) ? 1 : 0;

        // Without today's row, navWeek 0 from the left arrow becomes the last row. Any other
        // value, including an initial -1 for a month without today, becomes row 1.
        if (!isTargetWeekFound) {
            if (navWeek == 0) {
                navWeek = currentMonthMaxWeek;
            } else {
                navWeek = 1;
            }
        }
        showNavCalendar();
    }

    /**
     * Dates after today count as future, including every date in a later year.
     * allowFutureDates turns the check off.
     */
    private boolean isFutureDate(Calendar cal) {
        return (cal.get(Calendar.YEAR) > todayCalendar.get(Calendar.YEAR)
                || (cal.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) > todayCalendar.get(Calendar.DAY_OF_YEAR)))
                && !allowFutureDates;
    }

    /**
     * Compares year and day of year only, so the time of day in cal does not matter.
     */
    private boolean isTodayDate(Calendar cal) {
        return cal.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Same year and day-of-year test as isTodayDate, but against an arbitrary Date.
     */
    private boolean isSameDate(Date date, Calendar cal) {
        Calendar compareCal = TotalApp.getCalendar();
        compareCal.setTime(date);
        return compareCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && compareCal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR);
    }

    private boolean isSameMonth(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
    }

    /**
     * Selected look. Today always gets its own drawable and the has-events color whether or not it
     * has events.
     */
    void markDay(TextView day_text, boolean hasEvents, boolean isToday) {
        if (isToday) {
            day_text.setBackgroundResource(R.drawable.calendar_widget_bg_today_selected);
            day_text.setTypeface(TotalApp.typefaceSemiBold);
            day_text.setTextColor(dayHasEventsColor);
        }else if (hasEvents) {
            day_text.setBackgroundResource(R.drawable.calendar_widget_bg_has_events_selected);
            day_text.setTypeface(TotalApp.typefaceSemiBold);
            day_text.setTextColor(dayHasEventsColor);
        }else {
            day_text.setBackgroundResource(R.drawable.calendar_widget_bg_has_no_events_selected);
            day_text.setTypeface(TotalApp.typefaceAverage);
            day_text.setTextColor(dayNoEventsColor);
        }
    }

    /**
     * Idle look for the same three cases; a plain day without events keeps only a transparent
     * background.
     */
    void unmarkDay(TextView day_text, boolean hasEvents, boolean isToday) {
        if (isToday) {
            day_text.setBackgroundResource(R.drawable.calendar_widget_bg_today_idle);
            day_text.setTypeface(TotalApp.typefaceSemiBold);
            day_text.setTextColor(dayHasEventsColor);
        }else if (hasEvents) {
            day_text.setBackgroundResource(R.drawable.calendar_widget_bg_has_events_idle);
            day_text.setTypeface(TotalApp.typefaceSemiBold);
            day_text.setTextColor(dayHasEventsColor);
        }else {
            day_text.setBackgroundColor(Color.TRANSPARENT);
            day_text.setTypeface(TotalApp.typefaceAverage);
            day_text.setTextColor(dayNoEventsColor);
        }
    }

    /**
     * Returns the 1 to 7 column of day 1 in navCalendar's weekday order. For Sunday-first
     * calendars, DAY_OF_WEEK is used as it is. Otherwise Monday is assumed first: Sunday (1)
     * becomes 7 and Thursday (5) becomes 4.
     */
    private int getFirstDayIndex() {
        // 1 SUNDAY, 2 MONDAY, 3 TUESDAY, 4 WEDNESDAY, 5 THURSDAY, 6 FRIDAY, 7 SATURDAY
        int firstDay = navCalendar.get(Calendar.DAY_OF_WEEK);

        if (navCalendar.getFirstDayOfWeek() == Calendar.SUNDAY) {
            return firstDay;
        } else {// MONDAY IS FIRST
            return (firstDay == 1) ? 7 : firstDay - 1;
        }
    }

    public void setCalendarWidgetListener(CalendarWidgetListener calendarWidgetListener) {
        this.calendarWidgetListener = calendarWidgetListener;
    }

    /**
     * Draws badges for events that fall in the shown month. Their yyyy-MM-dd date maps to cell day
     * + startDayOffset, so day 10 with offset 3 is cell 13. Counts come from the listener and not
     * from the list, so several events on one day redraw the same cell.
     */
    public void setEvents(List<? extends CalendarEvent> events) {
        clearDaysEventBadges();
        if (events == null || events.isEmpty()) {
            return;
        }
        for (CalendarEvent event : events) {

            Calendar date = getCalendarFromStringDate(event.getEventDate());

            if (date.get(Calendar.YEAR) != navCalendar.get(Calendar.YEAR) || date.get(Calendar.MONTH) != navCalendar.get(Calendar.MONTH)) {
                continue;
            }
            int dayCellIndex = date.get(Calendar.DAY_OF_MONTH) + startDayOffset;

            TextView day_text = view.findViewWithTag(dayTextTag + dayCellIndex);
            day_text.setVisibility(VISIBLE);
            // The bold face is applied before the count check, so a day listed here keeps it even
            // when the listener reports no events.
            day_text.setTypeface(TotalApp.typefaceSemiBold);
            CalendarEventsCount eventsCount = getEventsCount(date);

            if (!eventsCount.hasAnyEvents()) {
                continue;
            }

            setDayAppearance(date, day_text, true);

            if (doShowEventsCountBadges) {
                TextView eventTextView = view.findViewWithTag(dayBadgeTag + dayCellIndex);
                eventTextView.setVisibility(INVISIBLE);

                TextView lEvent = view.findViewWithTag(dayBadgeLeftTag + dayCellIndex);
                lEvent.setVisibility(INVISIBLE);

                TextView cEvent = view.findViewWithTag(dayBadgeCenterTag + dayCellIndex);
                cEvent.setVisibility(INVISIBLE);

                TextView rEvent = view.findViewWithTag(dayBadgeRightTag + dayCellIndex);
                rEvent.setVisibility(INVISIBLE);

                // A primary count takes the single badge and leaves the side badges hidden;
                // otherwise the left, center and right counts each show only when above zero.
                if (eventsCount.hasPrimaryEvents()) {
                    eventTextView.setText(String.valueOf(eventsCount.primary));
                    eventTextView.setVisibility(VISIBLE);
                    if (eventsCount.primaryEventColor != 0) {
                        Drawable bg = eventTextView.getBackground();
                        if (bg != null) {
                            // mutate gives this badge its own drawable state, so the tint does not
                            // spread to other views that share the same background.
                            bg.mutate().setTint(eventsCount.primaryEventColor);
                        }
                    }
                } else {
                    // OTHERWISE DECORATE LEFT CENTER RIGHT EVENTS
                    if (eventsCount.left > 0) {
                        lEvent.setText(String.valueOf(eventsCount.left));
                        lEvent.setVisibility(VISIBLE);
                    }else {
                        lEvent.setText(null);
                    }
                    if (eventsCount.center > 0) {
                        cEvent.setText(String.valueOf(eventsCount.center));
                        cEvent.setVisibility(VISIBLE);
                    }else {
                        cEvent.setText(null);
                    }
                    if (eventsCount.right > 0) {
                        rEvent.setText(String.valueOf(eventsCount.right));
                        rEvent.setVisibility(VISIBLE);
                    }else {
                        rEvent.setText(null);
                    }
                }
            }
        }
    }

    /**
     * Uses each event's own count instead of asking the listener, and skips zero counts before
     * even parsing the date.
     */
    public void setDailyEvents(List<BaseDailyCalendarEvent> events) {
        clearDaysEventBadges();
        if (events == null || events.isEmpty()) {
            return;
        }
        // One Calendar is reused for every event; only its time is replaced on each pass.
        Calendar date = getNavCalendar();
        for (BaseDailyCalendarEvent event : events) {
            if (event.count == 0)
                continue;
            date.setTime(event.date);
            if (date.get(Calendar.YEAR) != navCalendar.get(Calendar.YEAR) || date.get(Calendar.MONTH) != navCalendar.get(Calendar.MONTH)) {
                continue;
            }
            // Day-to-cell mapping as in setEvents: day 10 with an offset of 3 is cell 13.
            int dayCellIndex = date.get(Calendar.DAY_OF_MONTH) + startDayOffset;
            TextView day_text = view.findViewWithTag(dayTextTag + dayCellIndex);
            day_text.setVisibility(VISIBLE);
            // Badge for count of the daily event to mark the day for event
            if (doShowEventsCountBadges) {
                TextView day_badge = view.findViewWithTag(dayBadgeTag + dayCellIndex);
                day_badge.setText(String.valueOf(event.count));
                day_badge.setVisibility(VISIBLE);
            }
            setDayAppearance(date, day_text, true);
        }
    }

    /**
     * Starts from the idle look, then applies the selected look if the date equals
     * lastSelectedDayDate, and points lastSelectedDayView at this cell. That lets a later click
     * unmark the right cell.
     */
    public void setDayAppearance(Calendar date, TextView day_text, boolean hasEvents) {
        View day_container = (View) day_text.getParent();
        boolean isToday = isTodayDate(date);
        unmarkDay(day_text, hasEvents, isToday);

        // Today that is not selected keeps its idle today drawable and gets no container change
        // here.
        if (isToday) {
            if (lastSelectedDayDate != null && isSameDate(lastSelectedDayDate, date)) {
                markDay(day_text, hasEvents, true);
                lastSelectedDayView = day_container;
            }
        }else if (lastSelectedDayDate != null && isSameDate(lastSelectedDayDate, date)) {
            markDay(day_text, hasEvents, false);
            lastSelectedDayView = day_container;
        }else {
            // A day with events keeps the ripple even when it is in the future. A future day
            // without events gets the off color and no ripple.
            if (hasEvents) {
                day_container.setBackgroundResource(R.drawable.ripple_effect);
            }
            else {
                if (isFutureDate(date)) {
                    day_text.setTextColor(dayOffColor);
                    day_container.setBackgroundColor(Color.TRANSPARENT);
                }else {
                    day_container.setBackgroundResource(R.drawable.ripple_effect);
                }
            }
        }
    }

    /**
     * Base look applied to every cell during a refill, before event counts are known. Future dates
     * get the off color and no ripple, and all others get the ripple.
     */
    private void resetDayAppearance(Calendar date, ViewGroup day_container, TextView day_text) {
        day_text.setBackgroundColor(Color.TRANSPARENT);
        day_text.setTypeface(TotalApp.typefaceAverage);
        if (isFutureDate(date)) {
            day_text.setTextColor(dayOffColor);
            day_container.setBackgroundColor(Color.TRANSPARENT);
        }else {
            day_text.setTextColor(dayNoEventsColor);
            day_container.setBackgroundResource(R.drawable.ripple_effect);
        }
    }

    private void clearDaysEventBadges() {
    }

    /**
     * Shows the rows that fit the current mode and then refreshes the title; it never changes day
     * numbers or event badges.
     */
    private void showNavCalendar() {
        if (isWeekViewMode) {
            weekViews[1].setVisibility(GONE);
            weekViews[2].setVisibility(GONE);
            weekViews[3].setVisibility(GONE);
            weekViews[4].setVisibility(GONE);
            weekViews[5].setVisibility(GONE);
            weekViews[6].setVisibility(GONE);

            // Only row navWeek stays visible; navWeek must be within 1 to 6 here, or the lookup
            // finds no row.
            View week_container = view.findViewWithTag(weekTag + navWeek);
            week_container.setVisibility(VISIBLE);
            // ENABLE ALL NUMBERS IN WEEK
            if (currentMonthMaxWeek == 6) {
                View weekContainerView = weekViews[6];
                for (int i = 42; i > 35; i--) {
                    ViewGroup day_container = weekContainerView.findViewWithTag(dayContainerTag + i);
                    day_container.setVisibility(VISIBLE);
                }
            }else if (currentMonthMaxWeek == 5) {
                View weekContainerView = weekViews[5];
                for (int i = 35; i > 28; i--) {
                    ViewGroup day_container = weekContainerView.findViewWithTag(dayContainerTag + i);
                    day_container.setVisibility(VISIBLE);
                }
            }else {
                for (int i = 1; i < 7; i++) {
                    ViewGroup day_container = week_container.findViewWithTag(dayContainerTag + ((navWeek - 1) * 7 + i));
                    day_container.setVisibility(VISIBLE);
                }
            }
        }else {
            weekViews[1].setVisibility(VISIBLE);
            weekViews[2].setVisibility(VISIBLE);
            weekViews[3].setVisibility(VISIBLE);
            weekViews[4].setVisibility(VISIBLE);
            // Rows 1 to 4 are always shown in month mode; rows 5 and 6 depend on how many rows the
            // month spans.
            weekViews[5].setVisibility((currentMonthMaxWeek > 4) ? VISIBLE : GONE);
            weekViews[6].setVisibility((currentMonthMaxWeek == 6) ? VISIBLE : GONE);
            // HIDE NUMBERS FROM PREV MONTH
            if (startDayOffset > 0) {
                View week_container = weekViews[1];
                for (int i = 1; i <= startDayOffset; i++) {
                    ViewGroup day_container = week_container.findViewWithTag(dayContainerTag + i);
                    day_container.setVisibility(INVISIBLE);
                }
            }

            if (currentMonthMaxWeek == 6) {
                View weekContainerView = weekViews[6];
                boolean foundDay = false;
                int lastDay = 0;
                // Shows texts above 28 that do not decrease, that is, the month's last days. A
                // 31-day month with offset 6 puts 30 and 31 in cells 36 and 37, and the following
                // 1 to 5 fail the test. If no day passes, the row is hidden.
                for (int i = 36; i <= 42; i++) {
                    // ELEMENT TO MANAGE
                    ViewGroup day_container = weekContainerView.findViewWithTag(dayContainerTag + i);
                    TextView day_text = day_container.findViewWithTag(dayTextTag + i);
                    if (!TextUtils.isEmpty(day_text.getText())) {
                        int dayNumber = Integer.valueOf(day_text.getText().toString());
                        lastDay = lastDay == 0 ? dayNumber : lastDay;

                        if (dayNumber > 28 && dayNumber >= lastDay) {
                            day_text.setVisibility(VISIBLE);
                            foundDay = true;
                            lastDay = dayNumber;
                        }
                    }
                }
                if (!foundDay)
                    weekContainerView.setVisibility(GONE);
            }else if (currentMonthMaxWeek == 5) {
                View weekContainerView = weekViews[5];
                boolean foundDay = false;
                // Each text in row 5 is hidden first and shown again when its number is at most
                // the month's last day. Cell visibility from manageMonthDaysView still hides
                // next-month cells.
                for (int i = 29; i < 36; i++) {
                    // ELEMENT TO MANAGE
                    ViewGroup day_container = weekContainerView.findViewWithTag(dayContainerTag + i);
                    final TextView day_text = day_container.findViewWithTag(dayTextTag + i);
                    day_text.setVisibility(GONE);
                    if (!TextUtils.isEmpty(day_text.getText()) && Integer.valueOf(day_text.getText().toString()) <= navCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                        day_text.setVisibility(VISIBLE);
                        foundDay = true;
                    }
                }
                // HIDE FULL WEEK 5 IF IT HAS ALL EMPTY DAYS
                if (!foundDay)
                    weekContainerView.setVisibility(GONE);
            }
        }
        // DRAW MONTH TITLE
        showNavTitle();
    }

    /**
     * Blocks both arrows through the flag and also disables the buttons and their click sounds.
     */
    public void setMonthNavDisabled(boolean status) {
        monthNavDisabled = status;
        rightButton.setEnabled(!status);
        rightButton.setSoundEffectsEnabled(!status);
        leftButton.setEnabled(!status);
        leftButton.setSoundEffectsEnabled(!status);
    }

    /**
     * Redraws only on an actual mode switch and leaves the grid contents as they are; the header
     * and rows are shown in either case.
     */
    public void setWeekView() {
        if (!isWeekViewMode) {
            isWeekViewMode = true;
            showNavCalendar();
        }
        weekDayNamesHeader.setVisibility(VISIBLE);
        weeksContainer.setVisibility(VISIBLE);
    }

    public void setMonthView() {
        if (isWeekViewMode) {
            isWeekViewMode = false;
            showNavCalendar();
        }
        weekDayNamesHeader.setVisibility(VISIBLE);
        weeksContainer.setVisibility(VISIBLE);
    }

    /**
     * Month mode with only the title and arrows left; the weekday header and all rows are hidden.
     */
    public void setMonthNavigationOnlyMode() {
        setMonthView();
        weekDayNamesHeader.setVisibility(GONE);
        weeksContainer.setVisibility(GONE);
    }

    /**
     * Without a listener this falls back to new CalendarEventsCount(0), so all badge and
     * has-events logic reads from that object.
     */
    private CalendarEventsCount getEventsCount(Calendar cal) {
        if (calendarWidgetListener != null)
            return calendarWidgetListener.getCalendarEvents(this, cal.getTime());
        return new CalendarEventsCount(0);
    }

    private boolean hasEvents(Calendar cal) {
        return getEventsCount(cal).hasAnyEvents();
    }

    /**
     * Selects the date in the calendar
     * @param date
     */
    public void selectDate(Date date) {
        // The cell is chosen as startDayOffset plus the date's day of month only, so the date must
        // be in the displayed month. callOnClick runs the day listener, which ignores future
        // dates.
        Calendar c = TotalApp.getCalendar();
        c.setTime(date);
        ViewGroup day_container = findViewWithTag(dayContainerTag + (startDayOffset + c.get(Calendar.DAY_OF_MONTH)));
        day_container.callOnClick();
    }

    /**
     * Marks with event the days with event and removes the event mark from all other days
     */
    public void updateMonthDayViews() {
        // Repeats the cell walk of manageMonthDaysView over all 42 cells. It keeps the day
        // numbers, startDayOffset and navWeek, and asks the listener for each cell's date,
        // including neighbouring-month days.
        Calendar dayCalendar = getNavCalendar();
        dayCalendar.setTime(DateUtils.getZeroTimeDate(dayCalendar.getTime()));
        dayCalendar.set(Calendar.DAY_OF_MONTH, 1);

        int firstDayInNavMonthIndex = getFirstDayIndex();
        if (firstDayInNavMonthIndex > 1)
            dayCalendar.add(Calendar.DAY_OF_YEAR, 1 - firstDayInNavMonthIndex);

        int lastDayInNavMonthIndex = navCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int actualMonthDaysVisible = lastDayInNavMonthIndex + (14 - (lastDayInNavMonthIndex % 7));

        for (int i = 1; i <= actualMonthDaysVisible; i++) {
            clearDayEventBadge(i);
            ViewGroup day_container = (ViewGroup) view.findViewWithTag(dayContainerTag + i);
            day_container.setOnClickListener(onDayViewClickListener);
            day_container.setFocusable(true);
            day_container.setClickable(true);

            TextView day_text = day_container.findViewWithTag(dayTextTag + i);

            if (isWeekViewMode) {
                day_container.setVisibility(VISIBLE);
                day_text.setVisibility(VISIBLE);
            }else if (dayCalendar.get(Calendar.YEAR) == navCalendar.get(Calendar.YEAR)
                    && dayCalendar.get(Calendar.MONTH) == navCalendar.get(Calendar.MONTH)) {
                day_container.setVisibility(VISIBLE);
                day_text.setVisibility(VISIBLE);
            }

            CalendarEventsCount eventsCount = getEventsCount(dayCalendar);
            setDayAppearance(dayCalendar, day_text, eventsCount.hasAnyEvents());

            // MANAGE EVENTS BADGED DECORATION
            // RESET ALL BADGES FROM THE DATE
            TextView eventTextView = day_container.findViewWithTag(dayBadgeTag + i);
            eventTextView.setText(null);
            eventTextView.setVisibility(INVISIBLE);

            TextView lEvent = day_container.findViewWithTag(dayBadgeLeftTag + i);
            lEvent.setText(null);
            lEvent.setVisibility(INVISIBLE);

            TextView cEvent = day_container.findViewWithTag(dayBadgeCenterTag + i);
            cEvent.setText(null);
            cEvent.setVisibility(INVISIBLE);

            TextView rEvent = day_container.findViewWithTag(dayBadgeRightTag + i);
            rEvent.setText(null);
            rEvent.setVisibility(INVISIBLE);

            if (doShowEventsCountBadges) {
                // IF ALL EVENTS FALL INTO PRIMARY CATEGORY AS
                // DYNAMIC COUNT AND DRAWABLE, USE A SPECIAL BADGE
                // AND DO NOT SHOW LEFT, CENTER AND RIGHT EVENTS COUNT
                if (eventsCount.hasAnyEvents()) {
                    if (eventsCount.hasPrimaryEvents()) {
                        eventTextView.setText(String.valueOf(eventsCount.primary));
                        // A nonzero primary color tints the badge. Otherwise the drawable from
                        // setPrimaryBadgeBackground, if any, becomes its background.
                        if (eventsCount.primaryEventColor != 0) {
                            Drawable bg = eventTextView.getBackground();
                            if (bg != null) {
                                bg.mutate().setTint(eventsCount.primaryEventColor);
                            }
                        }else if(primaryBadgeBackround != null) {
                            eventTextView.setBackgroundDrawable(primaryBadgeBackround);
                        }
                        eventTextView.setVisibility(VISIBLE);
                    }else {
                        // OTHERWISE SHOW ALL OTHER EVENTS
                        // USING LEFT, CENTER AND RIGHT EVENTS COUNT
                        // IF ANY EVENTS
                        if (eventsCount.left > 0) {
                            lEvent.setText(String.valueOf(eventsCount.left));
                            lEvent.setVisibility(VISIBLE);
                        }
                        if (eventsCount.center > 0) {
                            cEvent.setText(String.valueOf(eventsCount.center));
                            cEvent.setVisibility(VISIBLE);
                        }
                        if (eventsCount.right > 0) {
                            rEvent.setText(String.valueOf(eventsCount.right));
                            rEvent.setVisibility(VISIBLE);
                        }
                    }
                }
            }

            // Moves to the next cell's date; cell i always shows dayCalendar's date at step i.
            dayCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    /**
     * Read by updateMonthDayViews when a primary count has no color, and by inflateWeeks when the
     * rows are built.
     */
    public void setPrimaryBadgeBackground(Drawable background){
        primaryBadgeBackround=background;
    }
}
