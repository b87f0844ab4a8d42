/*
 * Shows one child's next-step notes as a stack of cards and lets the user hide cards by learning
 * area with a row of toggle buttons. onCreate picks a British or Scottish layout, fills the child
 * header in initMain, wires the buttons in init or initScottish, and then fetches the notes.
 * initView or initViewScottish turns the response into cards. Each card's goal keys are stored in
 * map under the card's position, and compareData or compareDataScottish walks that map to set each
 * card's visibility from the boolCh flags. Edit, complete and delete actions start other screens
 * or a delete request, and a local next_steps_changed broadcast rebuilds every card.
 */
package link.admin_side.progress.nextsteps.ilp.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.progress.nextsteps.all_children.data.StepLearnItem;
import link.admin_side.progress.nextsteps.all_children.data.StepScottishLearn;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.EditStepItem;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;
import link.general.utils.TextUtils;
import link.parent_side.next_step_old.model.NsItemData;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StepViewActivity extends ActivityNavigateMoxy {
    /**
     * The child whose notes are shown. Its id goes with every view and delete request, and
     * initMain reads its name, age and room, so it must be set before initMain runs. It comes from
     * the intent on a normal launch and from the view response on the push path.
     */
    private StepChildItem.StepItem itemNextChild;
    /**
     * Overview entry for the child, used only for date of birth and photo. It may stay null, and
     * initMain then leaves both unset.
     */
    private NextStepsOverviewModel.NextStepsItem baby;
    private ChildCardRightAvatar infoCellRightAvatar;
    private LinearLayout layoutForView;
    /**
     * Pressed state of the filter buttons; boolChN belongs to frameN in the layout. True means the
     * button is pressed and matching cards are hidden. The British screen uses the first seven
     * flags and the Scottish screen uses all eight. The flags survive a refresh because the
     * receiver rebinds the buttons without resetting them, and the builders reapply them.
     */
    public boolean boolCh1;
    public boolean boolCh2;
    public boolean boolCh3;
    public boolean boolCh4;
    public boolean boolCh5;
    public boolean boolCh6;
    public boolean boolCh7;
    public boolean boolCh8;
    private EditStepItem editStepItem;
    /**
     * Maps a card's position in layoutForView, as a decimal string, to the goal keys on that card.
     * LinkedHashMap keeps the cards in insertion order. The receiver clears it together with
     * removeAllViews, so the keys keep matching child indices for getChildAt.
     */
    private Map<String, List<String>> map;
    /**
     * One entry per British card holding its id, date and note. The edit action reads the stored
     * date from here and passes it to EditStepActivity.
     */
    private List<StepLearnItem> stepLearnItems;
    /**
     * Scottish counterpart of stepLearnItems, filled by initViewScottish and read by its edit
     * action.
     */
    private List<StepScottishLearn> stepScottishItems = new ArrayList<>();
    private FilterUtils filterUtils;
    /**
     * Next card position. Each built card takes the current value as its map key and then
     * increments it. Only the receiver resets it to 0, right after removing the cards, so it stays
     * equal to the child count of layoutForView.
     */
    private int filter = 0;
    private String stringId;
    /**
     * Localized n/a text, shown on a Scottish card whose note is empty.
     */
    private String NA;
    /**
     * Has a count of one. getDataPush's parseResponse waits on it and getNextStepsPush releases
     * it, so the view response is handled only after the child list has been searched.
     */
    CountDownLatch countDownLatchPush;


    /**
     * The order matters here. map, stepLearnItems, filterUtils and the receiver must exist before
     * any request starts, because the response handlers and the receiver use them as soon as data
     * arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If finish() was already called during super.onCreate, returning here skips inflating a
        // layout and starting requests for a closing screen.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (TotalApp.isRegionScottish()) {
            setTextToActionBar(getString(R.string.ns_step_view_ns_title));
        } else {
            setTextToActionBar(getString(R.string.ns_step_view_ns_old_title));
        }

        NA = getString(R.string.n_a);
        // The layout must match the builder used later. init casts seven ImageView buttons from
        // nextsteps_show, and initScottish casts eight TextView buttons from ns_show_scottish.
        // Every later branch tests isRegionBritish the same way, so layout and builder stay
        // paired.
        if (TotalApp.isRegionBritish()) {
            setContentView(R.layout.nextsteps_show);
        } else {
            setContentView(R.layout.ns_show_scottish);
        }
        // Created before either push request starts, because getDataPush can reach await as soon
        // as its response arrives.
        countDownLatchPush = new CountDownLatch(1);
        map = new LinkedHashMap<>();
        stepLearnItems = new ArrayList<>();

        filterUtils = new FilterUtils();

        // Stays registered for the life of the activity and is removed in onDestroy. deleteStep
        // sends this same action, so a successful delete redraws the cards here.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, new IntentFilter("next_steps_changed"));
        // A screen opened from a push has no intent extras. Both requests start together, and
        // getDataPush holds its parse on the latch until getNextStepsPush has finished, so
        // initMain later runs after the lookup of baby.
        if (pushModel != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes the notification that opened the screen. The message id must parse as an
            // int, or Integer.parseInt throws NumberFormatException before any request starts.
            notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
            getNextStepsPush();
            getDataPush(pushModel.getOption().getChildId());
        }else {
            // On a normal launch the caller passes the child extra, which is required, and the
            // baby extra, which may be absent. The header and buttons are set up before the
            // request, so the screen is filled while the notes load.
            itemNextChild = (StepChildItem.StepItem) getIntent().getSerializableExtra("child");
            baby = (NextStepsOverviewModel.NextStepsItem) getIntent().getSerializableExtra("baby");
            if (TotalApp.isRegionBritish()) {
                initMain();
                init();
            } else {
                initMain();
                initScottish();
            }

            // Passing true shows the progress dialog for this first load. The receiver's reload
            // passes false.
            getData(String.valueOf(itemNextChild.getId()), true);
        }


    }

    /**
     * Reloads every card whenever next_steps_changed is sent locally. It clears the views and map
     * and resets filter in one step, so the new cards start at position 0 and map keys still match
     * child indices. The buttons are rebound, but the boolCh flags are kept, and initView or
     * initViewScottish reapplies them after building.
     */
    BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An edit extra of 1 first cancels any showing Crouton and shows the saved
            // confirmation. Any other broadcast only reloads.
            if (intent.getIntExtra("edit", 0) == 1) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(StepViewActivity.this, getString(R.string.crouton_saved), Style.CONFIRM).show();
            }
            layoutForView.removeAllViews();
            map.clear();
            filter = 0;
            if (TotalApp.isRegionBritish()) {
                init();
            } else {
                initScottish();
            }
            // Reloads without a progress dialog. It uses itemNextChild, so that field must already
            // be set when the broadcast arrives.
            getData(String.valueOf(itemNextChild.getId()), false);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so LocalBroadcastManager no longer holds this
        // activity's receiver after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);

    }

    /**
     * Fills the child header from itemNextChild and, when present, from baby. The helper text
     * below the header differs by region. Call it only after itemNextChild is set; on the push
     * path that happens inside getDataPush's onSuccess.
     */
    private void initMain() {
        infoCellRightAvatar = (ChildCardRightAvatar) findViewById(R.id.info_cell_right_avatar);
        layoutForView = (LinearLayout) findViewById(R.id.layoutForFragmentView);

        infoCellRightAvatar.setChildName(itemNextChild.getFullName());
        // The first name plus 's is passed as the single argument of the next_viewStep format.
        infoCellRightAvatar.setDescription(getString(R.string.next_viewStep,
                itemNextChild.getFirstName() + "'s"));

        InfocellHelperView view2 = findViewById(R.id.textViewBody2);


        if (TotalApp.isRegionBritish()) {
            view2.setText(getString(R.string.next_viewElse, itemNextChild.getFirstName()));
        } else {
            view2.setText(getString(R.string.ns_scot_select_indicator, itemNextChild.getFirstName()));
        }
        infoCellRightAvatar.setChildAge(itemNextChild.getAgeInMonths());
        if (baby != null) {
            // The birth value goes through DateUtils.getRightDate before DateFormat renders it in
            // the app's current date format.
            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(baby.getBirth())).getCurrentDateFormat());
        }
        infoCellRightAvatar.setChildRoom(itemNextChild.getRoomTitle());
        if (baby != null) {
            infoCellRightAvatar.setAvatar(baby.getPhotograph());
        }

    }

    /**
     * Binds the seven British filter buttons. A tap flips the button's boolCh flag, swaps its icon
     * and background between the normal and pressed look, and then lets compareData show or hide
     * cards for its code. The codes are frame1 CLT, frame2 EAD, frame3 LTT, frame4 MTT, frame5 PD,
     * frame6 PSED and frame7 UTW. The receiver runs this again on every refresh;
     * setOnClickListener replaces the earlier listener, so taps are never handled twice.
     */
    private void init() {

        final FrameLayout layout = findViewById(R.id.frame1);
        final ImageView view = findViewById(R.id.btn1);
        layout.setOnClickListener(b -> {
            // Going from unpressed to pressed, the unchecked icon and the framePressed background
            // mark the button as hiding its cards. The else branch restores the area's own color.
            if (!boolCh1) {
                view.setImageDrawable(getResources().
                        getDrawable(R.drawable.filter_icon_1_unchecked));
                layout.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh1 = true;
            } else {
                view.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1));
                layout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame1));
                boolCh1 = false;
            }
            // Called after the flag changes, because compareData reads the boolCh flags of every
            // button, including this one, when it scans cards with several goals.
            compareData(boolCh1, "CLT");
        });

        final FrameLayout layout2 = findViewById(R.id.frame2);
        final ImageView view2 = findViewById(R.id.btn2);
        layout2.setOnClickListener(b -> {
            if (!boolCh2) {
                view2.setImageDrawable(getResources().
                        getDrawable(R.drawable.filter_icon_2_unchecked));
                layout2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh2 = true;
            } else {
                view2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2));
                layout2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame2));
                boolCh2 = false;
            }
            compareData(boolCh2, "EAD");
        });

        final FrameLayout layout3 = findViewById(R.id.frame3);
        final ImageView view3 = findViewById(R.id.btn3);
        layout3.setOnClickListener(b -> {
            if (!boolCh3) {
                view3.setImageDrawable(getResources().
                        getDrawable(R.drawable.filter_icon_3_unchecked));
                layout3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh3 = true;
            } else {
                view3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3));
                layout3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame3));
                boolCh3 = false;
            }
            compareData(boolCh3, "LTT");
        });

        final FrameLayout layout4 = findViewById(R.id.frame4);
        final ImageView view4 = findViewById(R.id.btn4);
        layout4.setOnClickListener(b -> {
            if (!boolCh4) {
                view4.setImageDrawable(getResources().
                        getDrawable(R.drawable.filter_icon_4_unchecked));
                layout4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh4 = true;
            } else {
                view4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4));
                layout4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame4));
                boolCh4 = false;
            }
            compareData(boolCh4, "MTT");
        });

        final FrameLayout layout5 = findViewById(R.id.frame5);
        final ImageView view5 = findViewById(R.id.btn5);
        layout5.setOnClickListener(b -> {
            if (!boolCh5) {
                view5.setImageDrawable(getResources().
                        getDrawable(R.drawable.filter_icon_5_unchecked));
                layout5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh5 = true;
            } else {
                view5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5));
                layout5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame5));
                boolCh5 = false;
            }
            compareData(boolCh5, "PD");
        });

        final FrameLayout layout6 = findViewById(R.id.frame6);
        final ImageView view6 = findViewById(R.id.btn6);
        layout6.setOnClickListener(b -> {
            if (!boolCh6) {
                view6.setImageDrawable(getResources().
                        getDrawable(R.drawable.filter_icon_6_unchecked));
                layout6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh6 = true;
            } else {
                view6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6));
                layout6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame6));
                boolCh6 = false;
            }
            compareData(boolCh6, "PSED");
        });

        final FrameLayout layout7 = findViewById(R.id.frame7);
        final ImageView view7 = findViewById(R.id.btn7);
        layout7.setOnClickListener(b -> {
            if (!boolCh7) {
                view7.setImageDrawable(getResources().
                        getDrawable(R.drawable.filter_icon_7_unchecked));
                layout7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh7 = true;
            } else {
                view7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7));
                layout7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame7));
                boolCh7 = false;
            }
            compareData(boolCh7, "UTW");
        });

    }

    /**
     * Binds the eight Scottish filter buttons in the same way as init, but the pressed look swaps
     * the text and background colors instead of an icon. The codes are frame1 SAT, frame2 HET,
     * frame3 AC, frame4 NU, frame5 ATT, frame6 RD, frame7 RB and frame8 IN. These are the values
     * compareDataScottish looks for inside goal keys.
     */
    private void initScottish() {

        final FrameLayout layout = findViewById(R.id.frame1);
        final TextView view = findViewById(R.id.btn1);
        layout.setOnClickListener(b -> {
            // When pressed, the text takes the area color and the background turns framePressed.
            // Unpressing swaps the two colors back.
            if (!boolCh1) {
                view.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                layout.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh1 = true;
            } else {
                view.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                layout.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                boolCh1 = false;
            }
            compareDataScottish(boolCh1, "SAT");
        });

        final FrameLayout layout2 = findViewById(R.id.frame2);
        final TextView view2 = findViewById(R.id.btn2);
        layout2.setOnClickListener(b -> {
            if (!boolCh2) {
                view2.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                layout2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh2 = true;
            } else {
                view2.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                layout2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                boolCh2 = false;
            }
            compareDataScottish(boolCh2, "HET");
        });

        final FrameLayout layout3 = findViewById(R.id.frame3);
        final TextView view3 = findViewById(R.id.btn3);
        layout3.setOnClickListener(b -> {
            if (!boolCh3) {
                view3.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                layout3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh3 = true;
            } else {
                view3.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                layout3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                boolCh3 = false;
            }
            compareDataScottish(boolCh3, "AC");
        });

        final FrameLayout layout4 = findViewById(R.id.frame4);
        final TextView view4 = findViewById(R.id.btn4);
        layout4.setOnClickListener(b -> {
            if (!boolCh4) {
                view4.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                layout4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh4 = true;
            } else {
                view4.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                layout4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                boolCh4 = false;
            }
            compareDataScottish(boolCh4, "NU");
        });

        final FrameLayout layout5 = findViewById(R.id.frame5);
        final TextView view5 = findViewById(R.id.btn5);
        layout5.setOnClickListener(b -> {
            if (!boolCh5) {
                view5.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                layout5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh5 = true;
            } else {
                view5.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                layout5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                boolCh5 = false;
            }
            compareDataScottish(boolCh5, "ATT");
        });

        final FrameLayout layout6 = findViewById(R.id.frame6);
        final TextView view6 = findViewById(R.id.btn6);
        layout6.setOnClickListener(b -> {
            if (!boolCh6) {
                view6.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                layout6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh6 = true;
            } else {
                view6.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                layout6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                boolCh6 = false;
            }
            compareDataScottish(boolCh6, "RD");
        });

        final FrameLayout layout7 = findViewById(R.id.frame7);
        final TextView view7 = findViewById(R.id.btn7);
        layout7.setOnClickListener(b -> {
            if (!boolCh7) {
                view7.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                layout7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh7 = true;
            } else {
                view7.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                layout7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                boolCh7 = false;
            }
            compareDataScottish(boolCh7, "RB");
        });

        final FrameLayout layout8 = findViewById(R.id.frame8);
        final TextView view8 = findViewById(R.id.btn8);
        layout8.setOnClickListener(b -> {
            if (!boolCh8) {
                view8.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                layout8.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh8 = true;
            } else {
                view8.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                layout8.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                boolCh8 = false;
            }
            compareDataScottish(boolCh8, "IN");
        });
    }

    /**
     * Applies one button's new state to every card. getId is the flag just set and value is its
     * code, and matching is by substring. A card with a single goal is shown or hidden only by
     * whether that goal contains value. A card with several goals is scanned in order: the first
     * goal that contains the code of an unpressed button makes it visible and ends the scan, and a
     * goal that contains value hides it until then. A card with no goals is left unchanged.
     */
    public void compareData(boolean getId, String value) {

        for (Map.Entry<String, List<String>> items : map.entrySet()) {
            for (int j = 0; j < items.getValue().size(); j++) {
                // The card's only goal decides on its own. The null check on getChildAt skips any
                // key that has no child at that position.
                if (items.getValue().size() == 1) {
                    if (items.getValue().get(j).contains(value)) {
                        if (layoutForView.getChildAt(Integer.parseInt(items.getKey())) != null) {
                            if (getId) {
                                layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.GONE);
                            } else {
                                layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                            }
                        }

                    }
                } else {
                    // Example: a card has one goal key containing only PD and another containing
                    // only UTW, with both buttons up. Pressing PD calls compareData(true, "PD").
                    // The first goal skips the PD branch because boolCh5 is now true, contains PD,
                    // and hides the card. The second goal hits the UTW branch because boolCh7 is
                    // false and shows the card again. Pressing UTW next leaves the first goal
                    // inert and hides the card at the second, so the card disappears only once
                    // every goal's button is pressed.
                    if (layoutForView.getChildAt(Integer.parseInt(items.getKey())) != null) {
                        if (items.getValue().get(j).contains("PD") && !boolCh5) {
                            layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                            break;

                        } else if (items.getValue().get(j).contains("PSED") && !boolCh6) {
                            layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                            break;

                        } else if (items.getValue().get(j).contains("CLT") && !boolCh1) {
                            layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                            break;

                        } else if (items.getValue().get(j).contains("MTT") && !boolCh4) {
                            layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                            break;

                        } else if (items.getValue().get(j).contains("LTT") && !boolCh3) {
                            layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                            break;

                        } else if (items.getValue().get(j).contains("UTW") && !boolCh7) {
                            layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                            break;

                        } else if (items.getValue().get(j).contains("EAD") && !boolCh2) {
                            layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                            break;

                        }

                        // This is reached only when no unpressed code matched this goal. A later
                        // goal in the same card can still undo the hide.
                        if (items.getValue().get(j).contains(value)) {
                            layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.GONE);
                        }
                    }


                }
            }


        }

    }

    /**
     * Scottish counterpart of compareData with eight codes. A goal that matches an unpressed
     * indicator makes the card visible and ends its scan; a goal that contains value hides it, but
     * a later goal can still make it visible. getChildAt is not null-checked here, so every key in map
     * needs a child at that position.
     */
    public void compareDataScottish(boolean getId, String value) {
        for (Map.Entry<String, List<String>> items : map.entrySet()) {
            for (int j = 0; j < items.getValue().size(); j++) {

                // As in compareData, the card's only goal decides alone. Here getChildAt is used
                // without a null check.
                if (items.getValue().size() == 1) {
                    if (items.getValue().get(j).contains(value)) {
                        if (getId) {
                            layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.GONE);
                            break;
                        } else {
                            layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } else {
                    // The flags are checked in the order ATT, RD, SAT, NU, AC, RB, IN, HET.
                    // Because matching is by substring, the first code in this chain that occurs
                    // in the goal key picks the branch.
                    if (items.getValue().get(j).contains("ATT") && !boolCh5) {
                        layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                        break;

                    } else if (items.getValue().get(j).contains("RD") && !boolCh6) {
                        layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                        break;

                    } else if (items.getValue().get(j).contains("SAT") && !boolCh1) {
                        layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                        break;

                    } else if (items.getValue().get(j).contains("NU") && !boolCh4) {
                        layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                        break;

                    } else if (items.getValue().get(j).contains("AC") && !boolCh3) {
                        layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                        break;

                    } else if (items.getValue().get(j).contains("RB") && !boolCh7) {
                        layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                        break;

                    } else if (items.getValue().get(j).contains("IN") && !boolCh8) {
                        layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                        break;

                    } else if (items.getValue().get(j).contains("HET") && !boolCh2) {
                        layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.VISIBLE);
                        break;

                    }

                    if (items.getValue().get(j).contains(value)) {
                        layoutForView.getChildAt(Integer.parseInt(items.getKey())).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Adds one colored row to listLayout for each item whose type equals Xname exactly. A row
     * reads type - typeText - age - text, with the type in bold. frameColor paints the viewFrame
     * view and textColor paints the text background. nsItemData1 is a HashMap, so rows within an
     * area follow its iteration order, not the order in the response.
     */
    private void setColorsItems(String Xname, Map<String, NsItemData> nsItemData1, int frameColor, int textColor, LinearLayout listLayout) {
        for (Map.Entry<String, NsItemData> it : nsItemData1.entrySet()) {
            if (it.getValue().getType().equals(Xname)) {
                View view = View.inflate(this, R.layout.ns_item_data_color, null);
                view.findViewById(R.id.viewFrame).setBackgroundColor(frameColor);
                TextView text = view.findViewById(R.id.textItem1);
                text.setBackgroundColor(textColor);

                SpannableStringBuilder spannable = new SpannableStringBuilder(it.getValue().getType()
                        + " - " + it.getValue().getTypeText() + " - " + it.getValue().getAge() +
                        " - " + it.getValue().getText());
                // The bold span covers exactly the type's characters at the start. For a type of
                // PSED that is positions 0 to 4.
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, it.getValue().getType().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setText(spannable);
                String strDate = it.getValue().getDate();
                LogApp.debug("stepshowAdd"," setColorsItems date " + strDate);
                // Only a date that DateUtils.isValidDate accepts adds the achieved line. The line
                // is appended after a newline and colored red over its own length. Example: a
                // 40-character row plus a newline and a 15-character line gives length 56, so the
                // span runs from 41 to 56.
                if (DateUtils.isValidDate(strDate)) {
                    String str = getString(R.string.ns_ilp_create_achieved_date, new DateFormat(strDate).getCurrentDateFormat());
                    spannable.append("\n" + str);
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_red)),
                            spannable.length() - str.length(), spannable.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The earlier setText stored a copy of the builder, so the appended line
                    // appears only after the text is set again.
                    text.setText(spannable);
                }

                listLayout.addView(view);
            }
        }
    }

    /**
     * Builds one British card for each note in viewList.data and appends it to layoutForView. Each
     * note's area objects are matched against outcome tables from assets to label the goals. The
     * goal states are tallied into a completed-of-total line, and the goal keys are stored in map
     * for filtering. Each card's buttons open the complete, edit and delete flows. At the end the
     * seven current button states are reapplied. Expects filter to equal the child count of
     * layoutForView when called.
     */
    public void initView(String response) {
        try {
            JSONObject object = new JSONObject(response);

            // A missing viewList or data throws JSONException, which is caught at the bottom. No
            // cards are built and the filters are not reapplied.
            JSONObject jsonObject = object.getJSONObject("viewList").getJSONObject("data");
            if (jsonObject != null) {
                if (jsonObject.names() != null) {
                    for (int z = 0; z < jsonObject.names().length(); z++) {
                        // Each note value is parsed again from its string form. A value that is
                        // not an object throws, which ends the loop for all later notes and skips
                        // the filter reapplication.
                        JSONObject jsonObjectOut = new JSONObject(String.valueOf(jsonObject.get(String.valueOf(jsonObject.names().get(z)))));
                        LogApp.debug("nsBug", "jsonObjectOut " + jsonObjectOut);
                        // id, date_added and note are required. A note missing any of them ends
                        // the whole method the same way.
                        String id = jsonObjectOut.getString("id");
                        String date = jsonObjectOut.getString("date_added");
                        String note = jsonObjectOut.getString("note");

                        final View rootView2 = View.inflate(this, R.layout.nextsteps_selected_item, null);

                        TextView textNote = rootView2.findViewById(R.id.textHead);
                        textNote.setText(note);

                        String dateStr;
                        // An empty date shows the n/a text instead of going through DateFormat.
                        if (!TextUtils.isEmpty(date)) {
                            dateStr = (new DateFormat(date)).getCurrentDateFormat();
                        } else {
                            dateStr = getString(R.string.n_a);
                        }
                        ViewCard card = rootView2.findViewById(R.id.nextstep_selected_item_card);
                        card.getActionButtons().getButton1View().hide();
                        card.setShowDividers(4);
                        card.addTitleAndValue(R.string.ns_note_added, dateStr);
                        card.addSpannedText(note);

                        // Kept so that the edit action can read this card's date later.
                        StepLearnItem tempItem = new StepLearnItem();
                        stepLearnItems.add(tempItem);
                        tempItem.date = date;
                        tempItem.id = id;
                        tempItem.note = note;

                        Map<String, Map<String, Map<String, String>>> outerMap = new HashMap<>();
                        Map<String, NsItemData> nsItemData = new HashMap<>();

                        int complete = 0;
                        int all = 0;

                        // Walks every key of the note. Only keys that hold objects become areas.
                        // For id, date_added and note, getJSONObject throws before outerMap.put,
                        // and the catch below skips them.
                        for (int i = 0; i < jsonObjectOut.names().length(); i++) {
                            try {
                                JSONObject inObject = jsonObjectOut.getJSONObject(String.valueOf(jsonObjectOut.names().get(i)));
                                Map<String, Map<String, String>> innerMap = new HashMap<>();
                                outerMap.put(String.valueOf(jsonObjectOut.names().get(i)), innerMap);

                                // Each area has its own outcome asset, named json/ plus the area
                                // key in lower case. The aspect names come from the shared British
                                // asset, which is loaded again for every area.
                                String inString = ParseUtils.loadJSONFromAsset(this, "json/"
                                        + String.valueOf(jsonObjectOut.names().get(i)).toLowerCase());
                                YearsOutcome outcome = gson.fromJson(inString, YearsOutcome.class);

                                String jsonInGoal = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
                                AreaLearning areaLearning = gson.fromJson(jsonInGoal, AreaLearning.class);
                                List<AreaLearning.Aspects> list = new ArrayList<>();

                                // The upper-cased key picks the aspect list. A key outside these
                                // seven leaves list empty. The first table match then throws on
                                // list.get, and the catch drops that area's remaining goals,
                                // although the area stays in outerMap with the goals read so far.
                                switch (String.valueOf(jsonObjectOut.names().get(i)).toUpperCase()) {
                                    case "UTW":
                                        list = areaLearning.utw;
                                        break;
                                    case "PSED":
                                        list = areaLearning.psed;
                                        break;
                                    case "PD":
                                        list = areaLearning.pd;
                                        break;
                                    case "MT":
                                        list = areaLearning.mt;
                                        break;
                                    case "LT":
                                        list = areaLearning.lt;
                                        break;
                                    case "EAD":
                                        list = areaLearning.ead;
                                        break;
                                    case "CL":
                                        list = areaLearning.cl;
                                        break;
                                }
                                for (int j = 0; j < inObject.names().length(); j++) {
                                    String type = String.valueOf(inObject.names().get(j));
                                    String typeText = null;
                                    String text = null;
                                    String age = null;
                                    // The three tables are searched one after another without
                                    // stopping between them. A type found in more than one table
                                    // takes the last match. tab1 pairs with aspect 0, tab2 with
                                    // aspect 1 and tab3 with aspect 2. A type found in no table
                                    // keeps null typeText, text and age.
                                    for (int k = 0; k < outcome.tab1.size(); k++) {
                                        if (outcome.tab1.get(k).type.equals(type)) {
                                            typeText = list.get(0).name;
                                            text = outcome.tab1.get(k).text;
                                            age = outcome.tab1.get(k).age;
                                            break;
                                        }
                                    }
                                    for (int k = 0; k < outcome.tab2.size(); k++) {
                                        if (outcome.tab2.get(k).type.equals(type)) {
                                            typeText = list.get(1).name;
                                            text = outcome.tab2.get(k).text;
                                            age = outcome.tab2.get(k).age;
                                            break;
                                        }
                                    }
                                    // tab3 may be missing from an asset, so it is the only table
                                    // checked for null.
                                    if (outcome.tab3 != null) {
                                        for (int k = 0; k < outcome.tab3.size(); k++) {
                                            if (outcome.tab3.get(k).type.equals(type)) {
                                                typeText = list.get(2).name;
                                                text = outcome.tab3.get(k).text;
                                                age = outcome.tab3.get(k).age;
                                                break;
                                            }
                                        }
                                    }
                                    LogApp.debug("stepshowAdd", "BEFORE nsItemData");
                                    NsItemData nsItemDatas = new NsItemData();

                                    nsItemDatas.setAge(age);
                                    nsItemDatas.setText(text);
                                    nsItemDatas.setTypeText(typeText);
                                    nsItemDatas.setType(String.valueOf(jsonObjectOut.names().get(i)));

                                    // Keys run 0, 1, 2 and on across all areas of this note, so
                                    // items from different areas never overwrite each other.
                                    // setColorsItems later picks them out by type.
                                    nsItemData.put(String.valueOf(all++), nsItemDatas);
                                    // The item is already stored at this point. If this goal
                                    // object lacks one of its fields, getString throws, the item
                                    // keeps no date, and the catch skips the area's later goals.
                                    JSONObject goalObject = inObject.getJSONObject(type);
                                    Map<String, String> innerMapValue = new HashMap<>();
                                    innerMap.put(String.valueOf(inObject.names().get(j)), innerMapValue);
                                    // org.json's getString turns a JSON null into the text null
                                    // and a boolean true into the text true. That is why the tally
                                    // below compares strings.
                                    String date1 = goalObject.getString("date");
                                    String complete1 = goalObject.getString("complete");
                                    String observation = goalObject.getString("observation");
                                    innerMapValue.put("date", date1);
                                    innerMapValue.put("complete", complete1);
                                    innerMapValue.put("observation", observation);
                                    nsItemDatas.setDate(date1);

                                }

                            } catch (Exception e) {
                                LogApp.debug("stepshowAdd", " ignored " + e.getMessage());
                            }
                        }
                        // frame1 to frame7 belong to CL, EAD, LT, MT, PD, PSED and UTW, in the
                        // order of the blocks below.
                        FrameLayout frame = rootView2.findViewById(R.id.frame1);
                        FrameLayout frame2 = rootView2.findViewById(R.id.frame2);
                        FrameLayout frame3 = rootView2.findViewById(R.id.frame3);
                        FrameLayout frame4 = rootView2.findViewById(R.id.frame4);
                        FrameLayout frame5 = rootView2.findViewById(R.id.frame5);
                        FrameLayout frame6 = rootView2.findViewById(R.id.frame6);
                        FrameLayout frame7 = rootView2.findViewById(R.id.frame7);
                        View newBtn = rootView2.findViewById(R.id.daysss);
                        newBtn.setVisibility(View.GONE);
                        List<String> list = new ArrayList<>();
                        // a goal counts as complete when any of its fields is "true"
                        for (Map.Entry<String, Map<String, Map<String, String>>> outerEntry : outerMap.entrySet()) {
                            for (Map.Entry<String, Map<String, String>> innerEntry : outerEntry.getValue().entrySet()) {
                                // Every goal key of the note goes into one list, whatever its
                                // area. The filter codes are therefore looked for inside goal
                                // keys, not area keys.
                                list.add(innerEntry.getKey());
                                for (Map.Entry<String, String> third : innerEntry.getValue().entrySet()) {
                                    LogApp.debug("stepshowAdd2", " third.getValue() " + third.getValue());
                                    if (third.getValue() != null) {
                                        if (!third.getValue().equals("null")) {
                                            if (third.getValue().equals("true")) {
                                                // The break stops at the first true value, so a goal
                                                // counts at most once. Example: date null, complete
                                                // true and an empty observation give null, true and
                                                // the empty text, and the goal adds 1.
                                                complete++;
                                                break;
                                            }
                                        }
                                    }
                                }


                            }
                        }

                        // The key is this card's child index. filter starts at the child count,
                        // and addView below runs once for each increment.
                        map.put(String.valueOf(filter), list);

                        rootView2.setTag(filter);
                        rootView2.setTag(R.id.id, id);
                        filter++;

                        final TextView textView = rootView2.findViewById(R.id.text);

                        TextView t1 = rootView2.findViewById(R.id.t1);
                        TextView t2 = rootView2.findViewById(R.id.t2);
                        TextView t3 = rootView2.findViewById(R.id.t3);
                        TextView t4 = rootView2.findViewById(R.id.t4);
                        TextView t5 = rootView2.findViewById(R.id.t5);
                        TextView t6 = rootView2.findViewById(R.id.t6);
                        TextView t7 = rootView2.findViewById(R.id.t7);
                        LinearLayout listLayout = rootView2.findViewById(R.id.listLayout);

                        final String id2 = id;
                        final Map<String, NsItemData> nsItemData1 = nsItemData;
                        // total counts the goals of the seven listed areas only, while complete
                        // counts over every area in outerMap. Example: CL with 2 goals and PD with
                        // 1, one of them complete, gives the values 1 and 3 in the completed line.
                        int total = 0;

                        // A present area adds its rows, colors its frame, appends its goal count
                        // to the label, for example " (2)", and adds that count to total. An
                        // absent area gets the framePressed background and a white label instead.
                        if (outerMap.containsKey("CL")) {

                            setColorsItems("CL", nsItemData1, ContextCompat.getColor(this, R.color.frame1), ContextCompat.getColor(this, R.color.frame1_1), listLayout);

                            frame.setBackgroundColor(ContextCompat.getColor(this, R.color.frame1));
                            t1.setText(t1.getText() + " (" + outerMap.get("CL").size() + ")");
                            total += outerMap.get("CL").size();
                            t1.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t1.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }
                        if (outerMap.containsKey("EAD")) {

                            setColorsItems("EAD", nsItemData1, ContextCompat.getColor(this, R.color.frame2), ContextCompat.getColor(this, R.color.frame2_1), listLayout);


                            frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame2));
                            t2.setText(t2.getText() + " (" + outerMap.get("EAD").size() + ")");
                            total += outerMap.get("EAD").size();
                            t2.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t2.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }
                        if (outerMap.containsKey("LT")) {

                            setColorsItems("LT", nsItemData1, ContextCompat.getColor(this, R.color.frame3), ContextCompat.getColor(this, R.color.frame3_1), listLayout);


                            frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame3));
                            t3.setText(t3.getText() + " (" + outerMap.get("LT").size() + ")");
                            total += outerMap.get("LT").size();
                            t3.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t3.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }
                        if (outerMap.containsKey("MT")) {

                            setColorsItems("MT", nsItemData1, ContextCompat.getColor(this, R.color.frame4), ContextCompat.getColor(this, R.color.frame4_1), listLayout);


                            frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame4));
                            t4.setText(t4.getText() + " (" + outerMap.get("MT").size() + ")");
                            total += outerMap.get("MT").size();
                            t4.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t4.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }

                        if (outerMap.containsKey("PD")) {

                            setColorsItems("PD", nsItemData1, ContextCompat.getColor(this, R.color.frame5), ContextCompat.getColor(this, R.color.frame5_1), listLayout);


                            frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame5));
                            t5.setText(t5.getText() + " (" + outerMap.get("PD").size() + ")");
                            total += outerMap.get("PD").size();
                            t5.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t5.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }


                        if (outerMap.containsKey("PSED")) {

                            setColorsItems("PSED", nsItemData1, ContextCompat.getColor(this, R.color.frame6), ContextCompat.getColor(this, R.color.frame6_1), listLayout);


                            frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame6));
                            t6.setText(t6.getText() + " (" + outerMap.get("PSED").size() + ")");
                            total += outerMap.get("PSED").size();
                            t6.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t6.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }
                        if (outerMap.containsKey("UTW")) {

                            setColorsItems("UTW", nsItemData1, ContextCompat.getColor(this, R.color.frame7), ContextCompat.getColor(this, R.color.frame7_1), listLayout);


                            frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame7));
                            t7.setText(t7.getText() + " (" + outerMap.get("UTW").size() + ")");
                            total += outerMap.get("UTW").size();
                            t7.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t7.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }

                        textView.setText(getString(R.string.ns_step_completed, String.valueOf(complete), String.valueOf(total)));


                        final RelativeLayout relativeLayout = rootView2.findViewById(R.id.relativeLayout);
                        final LinearLayout noteLayout = rootView2.findViewById(R.id.note);
                        final ImageView imageCheck = rootView2.findViewById(R.id.checkNote);
                        // A tap on the header row toggles the note section through FilterUtils.
                        // Gaining focus triggers the same tap through performClick.
                        relativeLayout.setOnClickListener(y -> filterUtils.showHideItems(this, imageCheck, noteLayout));
                        relativeLayout.setOnFocusChangeListener((v12, hasFocus) -> {
                            if (hasFocus && v12 != null) {
                                v12.performClick();
                            }
                        });


                        layoutForView.addView(rootView2);

                        // Opens CompleteActivityStep with this note's id and the child's id, both
                        // as strings.
                        textView.setOnClickListener(view1 -> {
                            Intent intent = new Intent(this, CompleteActivityStep.class);
                            intent
                                    .putExtra("id", id2)
                                    .putExtra("child", String.valueOf(itemNextChild.getId()));
                            startActivity(intent);

                        });

                        final FrameLayout cor = rootView2.findViewById(R.id.correctNext);
                        final FrameLayout rem = rootView2.findViewById(R.id.removeNext);
                        final LinearLayout completes = rootView2.findViewById(R.id.completed);
                        final StepLearnItem tempItem1 = tempItem;
                        // Fires any click listener on corrIc, then opens EditStepActivity with the
                        // note date, the child and the note id under request code 790.
                        cor.setOnClickListener(c -> {
                            rootView2.findViewById(R.id.corrIc).callOnClick();
                            final Intent intent = new Intent(this, EditStepActivity.class);
                            intent.putExtra("date", tempItem1.date).putExtra("itemNextChild", itemNextChild)
                                    .putExtra("id", id2);
                            startActivityForResult(intent, 790);
                        });

                        // Fires any click listener on remIc, then asks for confirmation before
                        // anything is deleted.
                        rem.setOnClickListener(c -> {
                            rootView2.findViewById(R.id.remIc).callOnClick();
                            showDialogAnother(String.valueOf(itemNextChild.getId()), id2);
                        });

                        // The completed area forwards its tap to the text view, so both open the
                        // same screen.
                        completes.setOnClickListener(c -> rootView2.findViewById(R.id.text).performClick());

                    }
                }
            }


            LogApp.debug("nsBug", "AFTER layoutForView " + layoutForView.getChildCount());
            // Reapplies every British button so that newly built cards honour filters already
            // pressed, for example after a refresh. When all flags are false, these calls only set
            // cards to VISIBLE.
            compareData(boolCh1, "CLT");
            compareData(boolCh2, "EAD");
            compareData(boolCh3, "LTT");
            compareData(boolCh4, "MTT");
            compareData(boolCh5, "PD");
            compareData(boolCh6, "PSED");
            compareData(boolCh7, "UTW");
        } catch (JSONException e) {
            e.printStackTrace();
            LogApp.debug("stepshow", "e " + e.getMessage());
        }
    }

    /**
     * Scottish version of initView, with eight indicator areas. The differences are these: the
     * date_added text is shown as received, an empty note shows NA, area keys are matched
     * case-sensitively, only tab1 is searched, and no item date is set. The complete action opens
     * CompleteActivityStep directly, and the card view gets no tags. The map and filter rules are
     * the same, so the same preconditions on layoutForView apply.
     */
    public void initViewScottish(String response) {
        try {
            JSONObject object = new JSONObject(response);

            JSONObject jsonObject = object.getJSONObject("viewList").getJSONObject("data");
            if (jsonObject != null) {
                if (jsonObject.names() != null) {
                    for (int z = 0; z < jsonObject.names().length(); z++) {


                        final View rootView2 = View.inflate(this, R.layout.ns_selected_item_scottish, null);

                        TextView textNote = rootView2.findViewById(R.id.textHead);
                        ViewCard card = rootView2.findViewById(R.id.nextstep_selected_item_card);
                        card.getActionButtons().getButton1View().hide();
                        card.setShowDividers(4);

                        // id, date_added and note are required. Like any JSONException in this
                        // method, a missing one ends the loop and skips the filter reapplication.
                        final JSONObject jsonObjectOut = new JSONObject(String.valueOf(jsonObject.get(String.valueOf(jsonObject.names().get(z)))));
                        String id = jsonObjectOut.getString("id");
                        String date = jsonObjectOut.getString("date_added");
                        String note = jsonObjectOut.getString("note");
                        textNote.setText(note);



                        card.addTitleAndValue(R.string.ns_note_added, date);
                        // The fully named android.text.TextUtils is used because the project's
                        // TextUtils is imported. A non-empty note is trimmed before it is shown.
                        card.addSpannedText(!android.text.TextUtils.isEmpty(note) ? note.trim() : NA);


                        final StepScottishLearn tempItem = new StepScottishLearn();
                        stepScottishItems.add(tempItem);
                        tempItem.date = date;
                        tempItem.id = id;
                        tempItem.note = note;

                        Map<String, Map<String, Map<String, String>>> outerMap = new HashMap<>();
                        int complete = 0;
                        int all = 0;
                        Map<String, NsItemData> nsItemData = new HashMap<>();

                        for (int i = 0; i < jsonObjectOut.names().length(); i++) {
                            try {
                                JSONObject inObject = jsonObjectOut.getJSONObject(String.valueOf(jsonObjectOut.names().get(i)));
                                Map<String, Map<String, String>> innerMap = new HashMap<>();
                                outerMap.put(String.valueOf(jsonObjectOut.names().get(i)), innerMap);
                                LogApp.debug("stepshow", "inObject " + inObject);


                                // A Gson instance, the area's outcome asset and the Scottish
                                // indicator asset are all created again for each area key.
                                Gson gson1 = new GsonBuilder().create();
                                String inString = ParseUtils.loadJSONFromAsset(this, "json/" + String.valueOf(jsonObjectOut.names().get(i)).toLowerCase());
                                String jsonInGoal = ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH);
                                YearsOutcome outcome = gson1.fromJson(inString, YearsOutcome.class);
                                WellbeingIndicator indicator = gson1.fromJson(jsonInGoal, WellbeingIndicator.class);
                                List<WellbeingIndicator.Aspects> list = new ArrayList<>();

                                // Matches the exact spelling, unlike initView's upper-casing. The
                                // area checks further down use the same two-letter keys.
                                switch (String.valueOf(jsonObjectOut.names().get(i))) {
                                    case "SA":
                                        list = indicator.sa;
                                        break;
                                    case "HE":
                                        list = indicator.he;
                                        break;
                                    case "AC":
                                        list = indicator.ac;
                                        break;
                                    case "NU":
                                        list = indicator.nu;
                                        break;
                                    case "AT":
                                        list = indicator.at;
                                        break;
                                    case "RD":
                                        list = indicator.rd;
                                        break;
                                    case "RB":
                                        list = indicator.rb;
                                        break;
                                    case "IN":
                                        list = indicator.in;
                                        break;
                                }

                                LogApp.debug("stepshow", "aspectses " + list);
                                LogApp.debug("stepshow", "outcome " + outcome);
                                Map<String, NsItemData> finalNsItemData = nsItemData;
                                for (int j = 0; j < inObject.names().length(); j++) {
                                    String type = String.valueOf(inObject.names().get(j));
                                    String typeText = null;
                                    String text = null;
                                    String age = null;
                                    // Only tab1 is searched, so typeText always comes from the
                                    // first aspect of the indicator. A type missing from tab1
                                    // keeps null fields.
                                    for (int k = 0; k < outcome.tab1.size(); k++) {
                                        if (outcome.tab1.get(k).type.equals(type)) {
                                            typeText = list.get(0).name;
                                            text = outcome.tab1.get(k).text;
                                            age = outcome.tab1.get(k).age;
                                            break;
                                        }
                                    }

                                    NsItemData nsItemDatas = new NsItemData();

                                    nsItemDatas.setAge(age);
                                    nsItemDatas.setText(text);
                                    nsItemDatas.setTypeText(typeText);
                                    nsItemDatas.setType(String.valueOf(jsonObjectOut.names().get(i)));

                                    // finalNsItemData is the same map as nsItemData. Its keys run
                                    // across all areas, as in initView.
                                    finalNsItemData.put(String.valueOf(all++), nsItemDatas);

                                    JSONObject goalObject = inObject.getJSONObject(type);
                                    Map<String, String> innerMapValue = new HashMap<>();
                                    innerMap.put(String.valueOf(inObject.names().get(j)), innerMapValue);
                                    String date1 = goalObject.getString("date");
                                    String complete1 = goalObject.getString("complete");
                                    String observation = goalObject.getString("observation");
                                    innerMapValue.put("date", date1);
                                    innerMapValue.put("complete", complete1);
                                    innerMapValue.put("observation", observation);
                                }
                            } catch (Exception e) {
                                // entries that are not indicator groups are skipped
                            }
                        }
                        FrameLayout frame = rootView2.findViewById(R.id.frame1);
                        FrameLayout frame2 = rootView2.findViewById(R.id.frame2);
                        FrameLayout frame3 = rootView2.findViewById(R.id.frame3);
                        FrameLayout frame4 = rootView2.findViewById(R.id.frame4);
                        FrameLayout frame5 = rootView2.findViewById(R.id.frame5);
                        FrameLayout frame6 = rootView2.findViewById(R.id.frame6);
                        FrameLayout frame7 = rootView2.findViewById(R.id.frame7);
                        FrameLayout frame8 = rootView2.findViewById(R.id.frame8);
                        View newBtn = rootView2.findViewById(R.id.daysss);
                        newBtn.setVisibility(View.GONE);
                        List<String> list = new ArrayList<>();
                        for (Map.Entry<String, Map<String, Map<String, String>>> outerEntry : outerMap.entrySet()) {
                            for (Map.Entry<String, Map<String, String>> innerEntry : outerEntry.getValue().entrySet()) {
                                list.add(innerEntry.getKey());
                                for (Map.Entry<String, String> third : innerEntry.getValue().entrySet()) {
                                    if (third.getValue() != null) {
                                        if (!third.getValue().equals("null")) {
                                            if (third.getValue().equals("true")) {
                                                complete++;
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                        }

                        // Follows the same position rule as initView: the key is the child index
                        // this card gets from addView below.
                        map.put(String.valueOf(filter), list);
                        filter++;
                        final TextView textView = rootView2.findViewById(R.id.text);

                        TextView t1 = rootView2.findViewById(R.id.t1);
                        TextView t2 = rootView2.findViewById(R.id.t2);
                        TextView t3 = rootView2.findViewById(R.id.t3);
                        TextView t4 = rootView2.findViewById(R.id.t4);
                        TextView t5 = rootView2.findViewById(R.id.t5);
                        TextView t6 = rootView2.findViewById(R.id.t6);
                        TextView t7 = rootView2.findViewById(R.id.t7);
                        TextView t8 = rootView2.findViewById(R.id.t8);
                        LinearLayout listLayout = rootView2.findViewById(R.id.listLayout);


                        final Map<String, NsItemData> nsItemData1 = nsItemData;
                        int total = 0;

                        // The area blocks map SA, HE, AC, NU, AT, RD, RB and IN onto frames and
                        // labels 1 to 8. This is the order of the buttons, whose codes are SAT,
                        // HET, AC, NU, ATT, RD, RB and IN.
                        if (outerMap.containsKey("SA")) {

                            setColorsItems("SA", nsItemData1, ContextCompat.getColor(this, R.color.frame_sc_1), ContextCompat.getColor(this, R.color.frame_sc_1_), listLayout);
                            frame.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                            t1.setText(t1.getText() + " (" + outerMap.get("SA").size() + ")");
                            total += outerMap.get("SA").size();
                            t1.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t1.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }
                        if (outerMap.containsKey("HE")) {

                            setColorsItems("HE", nsItemData1, ContextCompat.getColor(this, R.color.frame_sc_2), ContextCompat.getColor(this, R.color.frame_sc_2_), listLayout);


                            frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                            t2.setText(t2.getText() + " (" + outerMap.get("HE").size() + ")");
                            total += outerMap.get("HE").size();
                            t2.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t2.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }
                        if (outerMap.containsKey("AC")) {

                            setColorsItems("AC", nsItemData1, ContextCompat.getColor(this, R.color.frame_sc_3), ContextCompat.getColor(this, R.color.frame_sc_3_), listLayout);


                            frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                            t3.setText(t3.getText() + " (" + outerMap.get("AC").size() + ")");
                            total += outerMap.get("AC").size();
                            t3.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t3.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }
                        if (outerMap.containsKey("NU")) {

                            setColorsItems("NU", nsItemData1, ContextCompat.getColor(this, R.color.frame_sc_4), ContextCompat.getColor(this, R.color.frame_sc_4_), listLayout);

                            frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                            t4.setText(t4.getText() + " (" + outerMap.get("NU").size() + ")");
                            total += outerMap.get("NU").size();
                            t4.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t4.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }

                        if (outerMap.containsKey("AT")) {

                            setColorsItems("AT", nsItemData1, ContextCompat.getColor(this, R.color.frame_sc_5), ContextCompat.getColor(this, R.color.frame_sc_5_), listLayout);

                            frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                            t5.setText(t5.getText() + " (" + outerMap.get("AT").size() + ")");
                            total += outerMap.get("AT").size();
                            t5.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t5.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }
                        if (outerMap.containsKey("RD")) {

                            setColorsItems("RD", nsItemData1, ContextCompat.getColor(this, R.color.frame_sc_6), ContextCompat.getColor(this, R.color.frame_sc_6_), listLayout);


                            frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                            t6.setText(t6.getText() + " (" + outerMap.get("RD").size() + ")");
                            total += outerMap.get("RD").size();
                            t6.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t6.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }
                        if (outerMap.containsKey("RB")) {

                            setColorsItems("RB", nsItemData1, ContextCompat.getColor(this, R.color.frame_sc_7), ContextCompat.getColor(this, R.color.frame_sc_7_), listLayout);


                            frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                            t7.setText(t7.getText() + " (" + outerMap.get("RB").size() + ")");
                            total += outerMap.get("RB").size();
                            t7.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t7.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }
                        if (outerMap.containsKey("IN")) {

                            setColorsItems("IN", nsItemData1, ContextCompat.getColor(this, R.color.frame_sc_8), ContextCompat.getColor(this, R.color.frame_sc_8_), listLayout);


                            frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                            t8.setText(t8.getText() + " (" + outerMap.get("IN").size() + ")");
                            total += outerMap.get("IN").size();
                            t8.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                        } else {
                            frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            t8.setTextColor(ContextCompat.getColor(this, R.color.white));
                        }
                        // Same tally as initView: complete spans every area in outerMap, while
                        // total spans the eight listed areas.
                        textView.setText(getString(R.string.ns_step_completed, String.valueOf(complete), String.valueOf(total)));
                        final RelativeLayout relativeLayout = rootView2.findViewById(R.id.relativeLayout);
                        final LinearLayout noteLayout = rootView2.findViewById(R.id.note);
                        final ImageView imageCheck = rootView2.findViewById(R.id.checkNote);
                        relativeLayout.setOnClickListener(y -> filterUtils.showHideItems(this, imageCheck, noteLayout));
                        // Focus triggers callOnClick, which runs the listener directly without the
                        // click sound or accessibility event that performClick adds.
                        relativeLayout.setOnFocusChangeListener((v1, hasFocus) -> {
                            if (hasFocus && v1 != null) {
                                v1.callOnClick();
                            }
                        });


                        layoutForView.addView(rootView2);

                        final FrameLayout cor = rootView2.findViewById(R.id.correctNext);
                        final FrameLayout rem = rootView2.findViewById(R.id.removeNext);
                        final LinearLayout completes = rootView2.findViewById(R.id.completed);
                        final String id2 = id;
                        cor.setOnClickListener(c -> {
                            rootView2.findViewById(R.id.corrIc).callOnClick();
                            final Intent intent = new Intent(this, EditStepActivity.class);
                            intent.putExtra("itemNextChild", itemNextChild)
                                    .putExtra("date", tempItem.date)
                                    .putExtra("id", id2);
                            startActivityForResult(intent, 790);
                        });

                        rem.setOnClickListener(c -> {
                            rootView2.findViewById(R.id.remIc).callOnClick();
                            showDialogAnother(String.valueOf(itemNextChild.getId()), id2);

                        });

                        // Opens CompleteActivityStep directly, instead of forwarding to the text
                        // view as initView does.
                        completes.setOnClickListener(c -> {
                            final Intent intent = new Intent(this, CompleteActivityStep.class);
                            intent
                                    .putExtra("id", id2)
                                    .putExtra("child", String.valueOf(itemNextChild.getId()));
                            startActivity(intent);

                        });

                    }
                }
            }
            // Reapplies all eight Scottish button states to the new cards.
            compareDataScottish(boolCh1, "SAT");
            compareDataScottish(boolCh2, "HET");
            compareDataScottish(boolCh3, "AC");
            compareDataScottish(boolCh4, "NU");
            compareDataScottish(boolCh5, "ATT");
            compareDataScottish(boolCh6, "RD");
            compareDataScottish(boolCh7, "RB");
            compareDataScottish(boolCh8, "IN");
        } catch (JSONException e) {
            e.printStackTrace();
            LogApp.debug("stepshow", "e " + e.getMessage());
        }
    }

    /**
     * Loads every note for childId from the view task and hands the raw body to the region's card
     * builder. show only controls whether onStart opens the progress dialog and onSuccess closes
     * it; onFailure closes it either way. Nothing is built when complete is false or viewList.data
     * is null, so the screen then has no cards.
     */
    private void getData(final String childId, final boolean show) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        final RequestParams params = new RequestParams();
        params.add("child_id", childId);
        LogApp.debug("nsBug", " getData " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile" +
                "&controller=new_individual&task=view" + "&" + params);
        // child_id is sent in the POST body, and the auth token is appended to the URL.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile" +
                "&controller=new_individual&task=view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                if (show)
                    showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);

                if (show)
                    disProgressDialog();

                if (complete) {
                    // The Gson parse only checks that data exists. The builders parse the raw body
                    // again with org.json.
                    StepChildItem response = gson.fromJson(rawJsonResponse, StepChildItem.class);
                    if (response.viewList.data != null) {
                        if (TotalApp.isRegionBritish()) {
                            LogApp.debug("nsBug", "initView ");
                            initView(rawJsonResponse);
                        } else {
                            initViewScottish(rawJsonResponse);
                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);

                LogApp.debug("stepshow", "throwable " + throwable + " rawJsonData " + rawJsonData);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("nsBug", " getData response " + rawJsonData);
                // Reads complete from the result object. A body without result, or without
                // complete, makes this throw.
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }


    /**
     * Posts the note id and child id to the delete_note task. On success it broadcasts
     * next_steps_changed, and this activity's receiver answers by reloading every card without a
     * progress dialog. The broadcast is sent whatever complete holds. A failure shows nothing to
     * the user.
     */
    public void deleteStep(String child, String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        final RequestParams params = new RequestParams();
        params.add("child_id", child);
        params.add("id", id);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile" +
                "&controller=new_individual&task=delete_note" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                LogApp.debug("nsBug", "deleteStep onSuccess");
                LocalBroadcastManager.getInstance(StepViewActivity.this).sendBroadcast(new Intent("next_steps_changed"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("stepshow", "deleteStep " + rawJsonData);
                JSONObject response = new JSONObject(rawJsonData).getJSONObject("result");
                return response.getBoolean("complete");
            }
        });
    }


    /**
     * Asks for confirmation before deleting note itemId of child. Neither back nor a tap outside
     * closes the dialog, so the user must choose a button, and only the delete button calls
     * deleteStep.
     */
    public void showDialogAnother(final String child, final String itemId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ns_step_delete),
                        (dialog, id) -> {
                            // deleteStep only starts the request. The cards change later, when its
                            // success broadcast reaches the receiver.
                            deleteStep(child, itemId);
                            dialog.dismiss();
                        })
                .setNegativeButton(getString(R.string.ns_step_cancel),
                        (dialog, id) -> {

                            dialog.dismiss();

                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(getString(R.string.warning));
        alertDialog.setMessage(getString(R.string.nsdelete));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Fetches the overview list of children without parameters and keeps the entry whose id equals
     * the push's child id as baby. If the request fails, complete is false or no id matches, baby
     * stays null, and initMain then shows no birth date or photo.
     */
    private void getNextStepsPush() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        final RequestParams params = new RequestParams();
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile" +
                "&controller=new_individual&task=individual" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                if (complete) {
                    Gson nGson = (new GsonBuilder()).create();
                    NextStepsOverviewModel response = nGson.fromJson(rawJsonResponse, NextStepsOverviewModel.class);
                    // Stops at the first match. The ids are compared with equals, called on the
                    // push's child id.
                    for (int i=0;i<response.childrenList.size();i++) {
                        if(pushModel.getOption().getChildId().equals(response.childrenList.get(i).getId())) {
                            baby = response.childrenList.get(i);
                            break;
                        }
                    }
                    LogApp.debug("actdel", "baby " + baby);

                }
                // Counted down only after the search, so the parse waiting in getDataPush resumes
                // with baby already assigned, or left null.
                countDownLatchPush.countDown();
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                // A failed request releases the waiting parse too. Otherwise getDataPush would
                // wait on the latch indefinitely.
                countDownLatchPush.countDown();
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("actdel", "" + rawJsonData);
                JSONObject response = new JSONObject(rawJsonData).getJSONObject("result");
                return response.getBoolean("complete");
            }
        });
    }

    /**
     * On the push path this replaces both the intent extras and getData. It loads the notes for
     * childId, takes itemNextChild from the response's viewList, and then sets up the header, the
     * buttons and the cards, all inside onSuccess. If complete is false, the header stays empty
     * and no buttons are bound.
     */
    private void getDataPush(final String childId) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        final RequestParams params = new RequestParams();
        params.add("child_id", childId);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile" +
                "&controller=new_individual&task=view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);

                if (complete) {
                    Gson nGson = (new GsonBuilder()).create();
                    StepChildItem response = nGson.fromJson(rawJsonResponse, StepChildItem.class);
                    // viewList serves both as the child record for the header and as the holder of
                    // the data for the cards. Later reloads from the receiver use this object's
                    // id.
                    itemNextChild = response.viewList;
                    if (TotalApp.isRegionBritish()) {
                        initMain();
                        init();
                    } else {
                        initMain();
                        initScottish();
                    }

                    // The header and buttons are set up even when there are no notes. Only the
                    // cards depend on data being present.
                    if (response.viewList.data != null) {
                        if (TotalApp.isRegionBritish()) {
                            initView(rawJsonResponse);
                        } else {
                            initViewScottish(rawJsonResponse);
                        }
                    }
                }
                // Closes the dialog whatever complete held. onFailure closes it as well.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);

                LogApp.debug("stepshow", "throwable " + throwable + " rawJsonData " + rawJsonData);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // getNextStepsPush counts this latch down when its request ends, whether it
                // succeeded or failed.
                LogApp.debug("stepshow", " rawJsonREsponse " + rawJsonData);
                // wait until the child list request has resolved the baby
                countDownLatchPush.await();
                JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

}
