/*
 * Shows a parent the next steps recorded for one child as a list of cards, with filter buttons
 * that hide cards by learning area; the British and Scottish regions use different layouts, area
 * sets and asset files. When the child arrives complete in the intent, getData fetches the steps
 * at once. When only an id arrives from a push notification or the feed, getNextStepsPush and
 * getDataPush run side by side, and a CountDownLatch makes the step response wait for the child
 * list so nextChild is known before the header is filled. initView or initViewScottish turn the
 * server JSON into cards and record each card's item keys in map under the card's index, and the
 * compare methods use that map with the boolCh flags to set each card's visibility. A
 * "next_steps_changed" local broadcast clears the cards, the map and the index counter and fetches
 * again, while the pressed flags survive and are applied again.
 */
package link.parent_side.next_step_old;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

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
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;
import link.parent_side.next_step_old.model.NestStepParentChild;
import link.parent_side.next_step_old.model.NsItemData;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * gson, pushModel, showProgressDialog, disProgressDialog and setTextToActionBar are not declared
 * in this class; they are inherited from ActivityNavigateMoxy or its ancestors.
 */
public class ParentNextStepViewActivity extends ActivityNavigateMoxy {
    /**
     * Header data for the child: it comes from the "child_info" extra, or in the push and feed
     * paths from getNextStepsPush once the child list holds the wanted id.
     */
    private NextStepsOverviewModel.NextStepsItem nextChild;
    /**
     * The child whose steps are shown. Its id is the child_id that the broadcast refresh sends. It
     * comes from the "child" extra, or in the push and feed paths from the result that getDataPush
     * receives.
     */
    private StepChildItem.StepItem itemNextChild;
    /**
     * Has a count of one. getNextStepsPush counts it down when its request ends, and getDataPush
     * waits on it before parsing, so nextChild is settled before the header is built.
     */
    CountDownLatch countDownLatchPush;
    /**
     * Holds one inflated card per step entry. A card's child index equals its key in map, and the
     * compare methods rely on that when they call getChildAt.
     */
    private LinearLayout layoutForView;
    /**
     * Gets one entry per British card built in initView, holding that card's raw date and note;
     * entries are only ever appended, never cleared.
     */
    private List<StepLearnItem> stepLearnItems = new ArrayList<>();
    /**
     * Maps a card index, as text, to the lowercase item keys of that card. Insertion order follows
     * the order the cards were added, and the compare methods read it to decide visibility.
     */
    private Map<String, List<String>> map = new LinkedHashMap<>();
    /**
     * Index that the next card will get. It rises by one per card and has to match the number of
     * views in layoutForView, which is why the broadcast resets it together with removeAllViews.
     */
    private int filter = 0;
    /**
     * Pressed state of each filter button; true means that area is filtered out. The broadcast
     * does not reset these flags, and the compare calls at the end of each renderer apply them to
     * new cards. Only the Scottish layout uses boolCh8.
     */
    public boolean boolCh1, boolCh2, boolCh3, boolCh4, boolCh5, boolCh6, boolCh7, boolCh8;
    /**
     * Fallback text shown in a Scottish card whose note is empty.
     */
    private String NA;
    private EditStepItem editStepItem;
    /**
     * Child id from the "childId" extra in the feed path; getNextStepsPush matches it against the
     * parent's child list.
     */
    String childId;
    /**
     * Scottish counterpart of stepLearnItems, appended once per card by initViewScottish.
     */
    private List<StepScottishLearn> stepScottishItems = new ArrayList<>();
    private FilterUtils filterUtils;
    private String stringId;
    /**
     * True when the screen was opened from the feed with an id only. This routes onCreate through
     * the two requests that the push path also uses.
     */
    boolean isFeed;

    /**
     * Refresh run on a "next_steps_changed" local broadcast. The old cards, their map entries and
     * the index counter are cleared together, so new indexes start at 0 and again match the child
     * positions in layoutForView.
     */
    private final BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            layoutForView.removeAllViews();
            map.clear();
            filter = 0;
            // Listeners are bound again on the same views. The boolCh flags keep their values, so
            // the pressed look remains, and the renderer applies those flags to the new cards.
            if (TotalApp.isRegionBritish()) {
                init();
            } else {
                initScottish();
            }
           // Fetches again without a progress dialog, using the id of the child already shown;
           // itemNextChild has to be set by then.
           getData(String.valueOf(itemNextChild.getId()), false);
        }
    };

    /**
     * Picks the layout by region, registers the refresh receiver and starts loading along one of
     * three paths: a push notification, a feed entry, or extras carrying the full child item.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the superclass has already decided to finish the activity, setup stops here, so no
        // receiver is registered and no request is made.
        if (isFinishing()) {
            return;
        }
        // With portrait locked, turning the device does not recreate the activity, so the loaded
        // cards and the filter flags are kept.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.ns_step_view_ns_title));
        NA = getString(R.string.n_a);
        // The layout has to match the region, because the filter setup and the renderers look up
        // region-specific views such as frame8 and btn8.
        if (TotalApp.isRegionBritish()) {
            setContentView(R.layout.nextsteps_parent_show);
        } else {
            setContentView(R.layout.ns_show_scottish);
        }
        isFeed = getIntent().getBooleanExtra("isFeed", false);
        // Created before either push request starts, because the callbacks of both requests use
        // it.
        countDownLatchPush = new CountDownLatch(1);
        filterUtils = new FilterUtils();
        // Registered here and removed in onDestroy, so refreshes arrive only while the activity
        // exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, new IntentFilter("next_steps_changed"));
        if (pushModel != null) {
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is the push message id parsed as an int; a non-numeric id makes
            // Integer.parseInt throw NumberFormatException at this point.
            nMgr.cancel(Integer.parseInt(pushModel.getMessageId()));
            // Both requests start together. getDataPush holds back its parsing on
            // countDownLatchPush until this request ends, so the header can use nextChild.
            getNextStepsPush();
            getDataPush(pushModel.getOption().getChildId());
        } else if (isFeed) {
            childId = getIntent().getStringExtra("childId");
            // Same two-request path as a push, with the id taken from the feed extra instead of
            // the notification.
            getNextStepsPush();
            getDataPush(childId);
        } else {
            Intent intent = getIntent();
            // In this path both objects arrive serialized, so the header and the filters are built
            // before any network call. itemNextChild has to be present, because its id is read
            // below.
            itemNextChild = (StepChildItem.StepItem) intent.getSerializableExtra("child");
            nextChild = (NextStepsOverviewModel.NextStepsItem) intent.getSerializableExtra("child_info");
            if (TotalApp.isRegionBritish()) {
                initMain();
                init();
            } else {
                initMain();
                initScottish();
            }
            // Passing true shows a progress dialog for this first load; the broadcast refresh
            // passes false.
            getData(String.valueOf(itemNextChild.getId()), true);
        }
    }

    /**
     * Removes the receiver added in onCreate, so a later broadcast does not touch the views of a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }

    /**
     * Fills the child header card. itemNextChild must be non-null; without nextChild the date of
     * birth and avatar are left unset. It also sets layoutForView, which every rendering method uses.
     */
    private void initMain() {
        ChildCardRightAvatar childCardRightAvatar = findViewById(R.id.info_cell_right_avatar);
        // layoutForView is assigned only here, so the renderers and the compare methods need
        // initMain to have run first; in the push and feed paths that happens inside getDataPush.
        layoutForView = findViewById(R.id.layoutForFragmentView);
        childCardRightAvatar.setChildName(itemNextChild.getFullName());
        childCardRightAvatar.setDescription(getString(R.string.parent_NS_VIEW, itemNextChild.getFirstName()));
        childCardRightAvatar.setChildAge(itemNextChild.getAgeInMonths());
        childCardRightAvatar.setChildRoom(itemNextChild.getRoomTitle());
        if (nextChild != null) {
            // The raw date of birth is normalised by DateUtils.getRightDate and then formatted for
            // display.
            childCardRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(nextChild.getDob())).getCurrentDateFormat());
            childCardRightAvatar.setAvatar(nextChild.getPhotograph());
        }
    }

    /**
     * Binds the seven British filter buttons. Each click flips its boolCh flag, swaps the icon and
     * background, and calls compareData with that area's code. Button n pairs with frame n of
     * every card: CLT, EAD, LTT, MTT, PD, PSED, UTW.
     */
    private void init() {
        FrameLayout frame = findViewById(R.id.frame1);
        ImageView btn1 = findViewById(R.id.btn1);
        // The whole frame takes the click, not only the icon inside it.
        frame.setOnClickListener(v -> {
            if (!boolCh1) {
                // Pressed shows the unchecked icon on framePressed; unpressed puts back the area
                // icon and the area frame colour.
                btn1.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1_unchecked));
                frame.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh1 = true;
            } else {
                btn1.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1));
                frame.setBackgroundColor(ContextCompat.getColor(this, R.color.frame1));
                boolCh1 = false;
            }
            // The flag is changed before compareData runs, because compareData reads this flag and
            // the other six directly when it handles cards with several keys.
            compareData(boolCh1, "CLT");
        });

        FrameLayout frame2 = findViewById(R.id.frame2);
        ImageView btn2 = findViewById(R.id.btn2);
        frame2.setOnClickListener(v -> {
            if (!boolCh2) {
                btn2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2_unchecked));
                frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh2 = true;
            } else {
                btn2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2));
                frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame2));
                boolCh2 = false;
            }
            compareData(boolCh2, "EAD");
        });

        FrameLayout frame3 = findViewById(R.id.frame3);
        ImageView btn3 = findViewById(R.id.btn3);
        frame3.setOnClickListener(v -> {
            if (!boolCh3) {
                btn3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3_unchecked));
                frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh3 = true;
            } else {
                btn3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3));
                frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame3));
                boolCh3 = false;
            }
            compareData(boolCh3, "LTT");
        });
        FrameLayout frame4 = findViewById(R.id.frame4);
        ImageView btn4 = findViewById(R.id.btn4);
        frame4.setOnClickListener(v -> {
            if (!boolCh4) {
                btn4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4_unchecked));
                frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh4 = true;
            } else {
                btn4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4));
                frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame4));
                boolCh4 = false;
            }
            compareData(boolCh4, "MTT");
        });
        FrameLayout frame5 = findViewById(R.id.frame5);
        ImageView btn5 = findViewById(R.id.btn5);
        frame5.setOnClickListener(v -> {
            if (!boolCh5) {
                btn5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5_unchecked));
                frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh5 = true;
            } else {
                btn5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5));
                frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame5));
                boolCh5 = false;
            }
            compareData(boolCh5, "PD");
        });
        FrameLayout frame6 = findViewById(R.id.frame6);
        ImageView btn6 = findViewById(R.id.btn6);
        frame6.setOnClickListener(v -> {
            if (!boolCh6) {
                btn6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6_unchecked));
                frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh6 = true;
            } else {
                btn6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6));
                frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame6));
                boolCh6 = false;
            }
            compareData(boolCh6, "PSED");
        });
        FrameLayout frame7 = findViewById(R.id.frame7);
        ImageView btn7 = findViewById(R.id.btn7);
        frame7.setOnClickListener(v -> {
            if (!boolCh7) {
                btn7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7_unchecked));
                frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh7 = true;
            } else {
                btn7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7));
                frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame7));
                boolCh7 = false;
            }
            compareData(boolCh7, "UTW");
        });
    }

    /**
     * Binds the eight Scottish buttons in the order SAT, HET, AC, NU, ATT, RD, RB, IN. They are
     * TextViews, so the pressed state swaps text and background colours instead of icons.
     */
    private void initScottish() {
        FrameLayout frame1 = findViewById(R.id.frame1);
        TextView btn1 = findViewById(R.id.btn1);
        frame1.setOnClickListener(v -> {
            if (!boolCh1) {
                // Pressed shows the area colour as text on framePressed; unpressed swaps the two
                // colours back.
                btn1.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh1 = true;
            } else {
                btn1.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                boolCh1 = false;
            }
            compareDataScottish(boolCh1, "SAT");
        });

        FrameLayout frame2 = findViewById(R.id.frame2);
        TextView btn2 = findViewById(R.id.btn2);
        frame2.setOnClickListener(v -> {
            if (!boolCh2) {
                btn2.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh2 = true;
            } else {
                btn2.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                boolCh2 = false;
            }
            compareDataScottish(boolCh2, "HET");
        });

        FrameLayout frame3 = findViewById(R.id.frame3);
        TextView btn3 = findViewById(R.id.btn3);
        frame3.setOnClickListener(v -> {
            if (!boolCh3) {
                btn3.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh3 = true;
            } else {
                btn3.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                boolCh3 = false;
            }
            compareDataScottish(boolCh3, "AC");
        });
        FrameLayout frame4 = findViewById(R.id.frame4);
        TextView btn4 = findViewById(R.id.btn4);
        frame4.setOnClickListener(v -> {
            if (!boolCh4) {
                btn4.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh4 = true;
            } else {
                btn4.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                boolCh4 = false;
            }
            compareDataScottish(boolCh4, "NU");
        });
        FrameLayout frame5 = findViewById(R.id.frame5);
        TextView btn5 = findViewById(R.id.btn5);
        frame5.setOnClickListener(v -> {
            if (!boolCh5) {
                btn5.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh5 = true;
            } else {
                btn5.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                boolCh5 = false;
            }
            compareDataScottish(boolCh5, "ATT");
        });
        FrameLayout frame6 = findViewById(R.id.frame6);
        TextView btn6 = findViewById(R.id.btn6);
        frame6.setOnClickListener(v -> {
            if (!boolCh6) {
                btn6.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh6 = true;
            } else {
                btn6.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                boolCh6 = false;
            }
            compareDataScottish(boolCh6, "RD");
        });
        FrameLayout frame7 = findViewById(R.id.frame7);
        TextView btn7 = findViewById(R.id.btn7);
        frame7.setOnClickListener(v -> {
            if (!boolCh7) {
                btn7.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh7 = true;
            } else {
                btn7.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                boolCh7 = false;
            }
            compareDataScottish(boolCh7, "RB");
        });
        FrameLayout frame8 = findViewById(R.id.frame8);
        TextView btn8 = findViewById(R.id.btn8);
        frame8.setOnClickListener(v -> {
            if (!boolCh8) {
                btn8.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                boolCh8 = true;
            } else {
                btn8.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                boolCh8 = false;
            }
            // boolCh8 exists for this eighth Scottish button only; the British renderer never
            // reads it.
            compareDataScottish(boolCh8, "IN");
        });
    }

    /**
     * Applies one button's state to every card through map. A card with a single item key is
     * hidden or shown according to filter when that key contains filtering, ignoring case. A card
     * with several keys is checked key by key, and the first key that contains the code of an
     * unpressed area makes the card visible and ends its checks. A card with no keys is never
     * touched.
     */
    public void compareData(boolean filter, String filtering) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                // Example: if card "2" has one key containing "mtt", pressing the MTT button sets
                // child 2 of layoutForView to GONE, and pressing it again sets it back to VISIBLE.
                if (entry.getValue().size() == 1) {
                    if (entry.getValue().get(i).toLowerCase().contains(filtering.toLowerCase())) {
                        if (filter) {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
                        } else {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Checks run in the order PD, PSED, CLT, MTT, LTT, UTW, EAD. With keys
                    // containing "pd" and then "clt", CLT pressed and PD not, the first key passes
                    // this check, the card stays visible and the loop ends for it. Unpressing a
                    // button also works through these checks, since there is no separate show
                    // branch for several keys.
                    if (entry.getValue().get(i).toLowerCase().contains("PD".toLowerCase()) && !boolCh5) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).toLowerCase().contains("PSED".toLowerCase()) && !boolCh6) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).toLowerCase().contains("CLT".toLowerCase()) && !boolCh1) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).toLowerCase().contains("MTT".toLowerCase()) && !boolCh4) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).toLowerCase().contains("LTT".toLowerCase()) && !boolCh3) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).toLowerCase().contains("UTW".toLowerCase()) && !boolCh7) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    // Keys in map were lowercased when they were stored, so comparing them with a
                    // lowercased code matches even though the key is not lowered here.
                    if (entry.getValue().get(i).contains("EAD".toLowerCase()) && !boolCh2) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }

                    // Reached only when this key belongs to no unpressed area. If it also contains
                    // the code just toggled, the card is hidden, and the card's later keys are
                    // still checked.
                    if (entry.getValue().get(i).toLowerCase().contains(filtering.toLowerCase())) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Scottish counterpart of compareData for the eight Scottish buttons. A multi-item card is
     * shown once any item belongs to an unpressed area, which ends the checks for that card; an
     * item that matches filtering hides it, but a later item can still show it again.
     */
    public void compareDataScottish(boolean filter, String filtering) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                // With one key the loop runs once, so the break below only ends that single pass.
                if (entry.getValue().size() == 1) {
                    if (entry.getValue().get(i).toLowerCase().contains(filtering.toLowerCase())) {
                        if (filter) {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
                        } else {
                            layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                } else {
                    // Checks run in the order ATT, RD, SAT, NU, AC, RB, IN, HET. The keys are
                    // already lowercase from storage, which is why they are not lowered here.
                    if (entry.getValue().get(i).contains("ATT".toLowerCase()) && !boolCh5) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains("RD".toLowerCase()) && !boolCh6) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains("SAT".toLowerCase()) && !boolCh1) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains("NU".toLowerCase()) && !boolCh4) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains("AC".toLowerCase()) && !boolCh3) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains("RB".toLowerCase()) && !boolCh7) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains("IN".toLowerCase()) && !boolCh8) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains("HET".toLowerCase()) && !boolCh2) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.VISIBLE);
                        break;
                    }
                    if (entry.getValue().get(i).contains(filtering.toLowerCase())) {
                        layoutForView.getChildAt(Integer.parseInt(entry.getKey())).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Builds one British card for each entry under data.result.data of the response, adds it to
     * layoutForView, and then applies all seven filters again. Each entry is expected to hold
     * date_added, note and one object per area, and each area object maps item keys to objects
     * with date, complete and observation. Item texts come from the asset json/<area>, and area
     * names come from Paths.BRITISH_PATH.
     */
    public void initView(String response) {
        try {
            JSONObject sections = new JSONObject(response);
            sections = sections.getJSONObject("data");
            sections = sections.getJSONObject("result");
            sections = sections.getJSONObject("data");
            // sections.names() is null for an empty object, and in that case no card is built.
            for (int i = 0; sections != null && sections.names() != null && i < sections.names().length(); i++) {
                View view = View.inflate(this, R.layout.next_step_parent_item, null);
                // Each entry value is turned into text and parsed again as its own JSONObject.
                JSONObject jsonObjectOut = new JSONObject(String.valueOf(sections.get(String.valueOf(sections.names().get(i)))));
                LogApp.debug("stepshow", "jsonObjectOut " + jsonObjectOut);
                // The raw date_added is kept in stepLearnItem, while the card shows it after
                // normalising and formatting.
                String date = jsonObjectOut.getString("date_added");
                String note = jsonObjectOut.getString("note");
                TextView head = view.findViewById(R.id.textHead);
                // The note appears twice: as the heading text and as spanned text inside the card.
                head.setText(note);
                ViewCard card = view.findViewById(R.id.next_step_parent_item_card);
                // The card's first action button is hidden in this parent view.
                card.getActionButtons().getButton1View().hide();
                card.setShowDividers(4);
                card.addTitleAndValue(R.string.ns_note_added, new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
                card.addSpannedText(note);
                // The item is added to the list before its fields are set; because it is the same
                // object, the list sees the values set afterwards.
                StepLearnItem stepLearnItem = new StepLearnItem();
                stepLearnItems.add(stepLearnItem);
                stepLearnItem.date = date;
                stepLearnItem.note = note;
                // items maps a lowercase area to its lowercase item keys, each with date, complete
                // and observation, and feeds the counts and filter keys. dataItems maps a running
                // id, as text, to the display data for each item, and feeds setColorsItems.
                Map<String, Map<String, Map<String, String>>> items = new HashMap<>();
                Map<String, NsItemData> dataItems = new HashMap<>();
                int id = 0;
                int z = 0;
                // Loops over every name of the entry, including date_added and note. getJSONObject
                // throws for those plain strings and the catch below skips them, so only
                // object-valued names become areas.
                for (int j = 0; j < jsonObjectOut.names().length(); j++) {
                    try {
                        JSONObject inObject = jsonObjectOut.getJSONObject(String.valueOf(jsonObjectOut.names().get(j)));
                        Map<String, Map<String, String>> data = new HashMap<>();
                        // The area is registered before its items are read, so an area whose
                        // parsing fails part way still keeps its slot, its label count and its
                        // frame colour.
                        items.put(String.valueOf(jsonObjectOut.names().get(j)).toLowerCase(), data);
                        LogApp.debug("stepshow", "inObject " + String.valueOf(jsonObjectOut.names().get(j)).toLowerCase());
                        List<AreaLearning.Aspects> pickItems = null;

                        // Outcome texts for this area are read from the asset named after the
                        // lowercase area, and the area names file is loaded again for every area.
                        String s = ParseUtils.loadJSONFromAsset(this, "json/" + String.valueOf(jsonObjectOut.names().get(j)).toLowerCase());
                        YearsOutcome yearsOutcome = gson.fromJson(s, YearsOutcome.class);
                        String idd = ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH);
                        AreaLearning areaLearning = gson.fromJson(idd, AreaLearning.class);
                        LogApp.debug("nsBug", "--------- s " + s);
                        LogApp.debug("nsBug", "--------- outcome " + yearsOutcome.tab1.size());
                        // Chooses the aspect list for the area; get(0), get(1) and get(2) below
                        // give the name for a match in tab1, tab2 and tab3.
                        switch (String.valueOf(jsonObjectOut.names().get(j)).toUpperCase()) {
                            case "CL":
                                pickItems = areaLearning.cl;
                                break;
                            case "LT":
                                pickItems = areaLearning.lt;
                                break;
                            case "MT":
                                pickItems = areaLearning.mt;
                                break;
                            case "PD":
                                pickItems = areaLearning.pd;
                                break;
                            case "PSED":
                                pickItems = areaLearning.psed;
                                break;
                            case "UTW":
                                pickItems = areaLearning.utw;
                                break;
                            case "EAD":
                                pickItems = areaLearning.ead;
                                break;
                        }
                        LogApp.debug("stepshow2", "aspectses " + pickItems);
                        LogApp.debug("stepshow2", "outcome " + yearsOutcome);
                        // For each item key, tab1, tab2 and tab3 are all searched in turn, and a
                        // match in a later tab overwrites an earlier one. For example, a key found
                        // in both tab1 and tab3 ends up with the tab3 text and age and the name of
                        // aspect 2.
                        for (int i2 = 0; i2 < inObject.names().length(); i2++) {
                            String s0 = String.valueOf(inObject.names().get(i2));
                            LogApp.debug("stepshow2", "s0 " + s0 + " / " + yearsOutcome.tab1 + " / " + yearsOutcome.tab2 + " / " + yearsOutcome.tab3);
                            List<YearsOutcome.OutComeItem> x = yearsOutcome.tab1;
                            String text = null;
                            String age = null;
                            String typeText = null;
                            // A null tab is skipped, and its aspect name is then not used.
                            if (x != null) {
                                for (int i3 = 0; i3 < yearsOutcome.tab1.size(); i3++) {
                                    if (yearsOutcome.tab1.get(i3).type.toLowerCase().equals(s0.toLowerCase())) {
                                        typeText = pickItems.get(0).name;
                                        text = yearsOutcome.tab1.get(i3).text;
                                        age = yearsOutcome.tab1.get(i3).age;
                                        break;
                                    }
                                }
                            }
                            x = yearsOutcome.tab2;
                            if (x != null) {
                                for (int i3 = 0; i3 < yearsOutcome.tab2.size(); i3++) {
                                    if (yearsOutcome.tab2.get(i3).type.toLowerCase().equals(s0.toLowerCase())) {
                                        typeText = pickItems.get(1).name;
                                        text = yearsOutcome.tab2.get(i3).text;
                                        age = yearsOutcome.tab2.get(i3).age;
                                        break;
                                    }
                                }
                            }
                            x = yearsOutcome.tab3;
                            if (x != null) {
                                for (int i3 = 0; i3 < yearsOutcome.tab3.size(); i3++) {
                                    if (yearsOutcome.tab3.get(i3).type.toLowerCase().equals(s0.toLowerCase())) {
                                        typeText = pickItems.get(2).name;
                                        text = yearsOutcome.tab3.get(i3).text;
                                        age = yearsOutcome.tab3.get(i3).age;
                                        break;
                                    }
                                }
                            }
                            LogApp.debug("stepshow", "Before NsItemData");
                            // The display data is stored before the item object is read, so a
                            // failure while reading date, complete or observation still leaves a
                            // row, only without a date.
                            NsItemData nsItemData = new NsItemData();
                            nsItemData.setAge(age);
                            nsItemData.setText(text);
                            nsItemData.setTypeText(typeText);
                            // The type keeps the area name as received; setColorsItems compares it
                            // ignoring case.
                            nsItemData.setType(String.valueOf(jsonObjectOut.names().get(j)));
                            dataItems.put(String.valueOf(id), nsItemData);
                            id++;
                            LogApp.debug("stepshow", "text " + text + " typeText " + typeText + " age " + age);

                            // The item map is put in place before its fields are filled, so its
                            // key is counted and filtered even when reading the fields throws.
                            JSONObject wit = inObject.getJSONObject(s0);
                            Map<String, String> item = new HashMap<>();
                            data.put(String.valueOf(inObject.names().get(i2)).toLowerCase(), item);
                            String date2 = wit.getString("date");
                            String re = wit.getString("complete");
                            String comment = wit.getString("observation");
                            item.put("date", date2);
                            item.put("complete", re);
                            item.put("observation", comment);
                            // Only the British path copies the date onto the display data;
                            // setColorsItems shows it when DateUtils accepts it.
                            nsItemData.setDate(date2);
                        }
                    } catch (Exception e) {
                        // A failure in one area, including the non-object names, is logged and
                        // parsing continues with the next name.
                        LogApp.debug("stepshow", "ignored " + e.getMessage());
                    }
                }
                // total counts completed items; z, declared above, counts every item in the seven
                // handled areas.
                int total = 0;
                List<String> strings = new ArrayList<>();
                FrameLayout frame1 = view.findViewById(R.id.frame1);
                FrameLayout frame2 = view.findViewById(R.id.frame2);
                FrameLayout frame3 = view.findViewById(R.id.frame3);
                FrameLayout frame4 = view.findViewById(R.id.frame4);
                FrameLayout frame5 = view.findViewById(R.id.frame5);
                FrameLayout frame6 = view.findViewById(R.id.frame6);
                FrameLayout frame7 = view.findViewById(R.id.frame7);
                LogApp.debug("stepshow2", "dataItems " + dataItems.size());
                LogApp.debug("stepshow2", "dataItems " + dataItems);
                // Collect the item keys and count the items marked as complete
                for (Map.Entry<String, Map<String, Map<String, String>>> entry : items.entrySet()) {
                    for (Map.Entry<String, Map<String, String>> entry2 : entry.getValue().entrySet()) {
                        strings.add(entry2.getKey());
                        for (Map.Entry<String, String> entry3 : entry2.getValue().entrySet()) {
                            // An item counts once if any of its three stored values is the text
                            // "true"; null values and the text "null" are passed over. The break
                            // stops a second count for the same item, so date "x", complete
                            // "true", observation "null" adds exactly 1.
                            if (entry3.getValue() != null) {
                                if (!entry3.getValue().equals("null")) {
                                    if (entry3.getValue().equals("true")) {
                                        total++;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // The card's keys are stored under its index before the card is added to
                // layoutForView. Both use the same counter, so index n is child n.
                this.map.put(String.valueOf(filter), strings);
                // The tag holds the same index; only British cards get it.
                view.setTag(filter);
                filter++;
                TextView textStepCompleted = view.findViewById(R.id.text);
                TextView t1 = view.findViewById(R.id.t1);
                TextView t2 = view.findViewById(R.id.t2);
                TextView t3 = view.findViewById(R.id.t3);
                TextView t4 = view.findViewById(R.id.t4);
                TextView t5 = view.findViewById(R.id.t5);
                TextView t6 = view.findViewById(R.id.t6);
                TextView t7 = view.findViewById(R.id.t7);
                LinearLayout list = view.findViewById(R.id.listLayout);
                LogApp.debug("stepshow", "items " + items);

                // Each of the seven blocks handles one area. Rows for its items are added to the
                // card's list in the area colours, frame n takes the area colour, and label n
                // gains the item count, so an area with 3 items turns its label into "<label>
                // (3)". Areas missing from the entry get framePressed with white text.
                if (items.containsKey("CL".toLowerCase())) {
                    setColorsItems("CL".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame1),
                            ContextCompat.getColor(this, R.color.frame1_1), list);
                    frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.frame1));
                    if (items.get("CL".toLowerCase()) != null) {
                        t1.setText(t1.getText() + " (" + items.get("CL".toLowerCase()).size() + ")");
                        z = z + items.get("CL".toLowerCase()).size();
                    }
                    t1.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t1.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (items.containsKey("EAD".toLowerCase())) {
                    setColorsItems("EAD".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame2),
                            ContextCompat.getColor(this, R.color.frame2_1), list);
                    frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame2));
                    if (items.get("EAD".toLowerCase()) != null) {
                        t2.setText(t2.getText() + " (" + items.get("EAD".toLowerCase()).size() + ")");
                        z = z + items.get("EAD".toLowerCase()).size();
                    }
                    t2.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t2.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (items.containsKey("LT".toLowerCase())) {
                    setColorsItems("LT".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame3),
                            ContextCompat.getColor(this, R.color.frame3_1), list);
                    frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame3));
                    if (items.get("LT".toLowerCase()) != null) {
                        t3.setText(t3.getText() + " (" + items.get("LT".toLowerCase()).size() + ")");
                        z = z + items.get("LT".toLowerCase()).size();
                    }
                    t3.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t3.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (items.containsKey("MT".toLowerCase())) {
                    setColorsItems("MT".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame4),
                            ContextCompat.getColor(this, R.color.frame4_1), list);
                    frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame4));
                    if (items.get("MT".toLowerCase()) != null) {
                        t4.setText(t4.getText() + " (" + items.get("MT".toLowerCase()).size() + ")");
                        z = z + items.get("MT".toLowerCase()).size();
                    }
                    t4.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t4.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (items.containsKey("PD".toLowerCase())) {
                    setColorsItems("PD".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame5),
                            ContextCompat.getColor(this, R.color.frame5_1), list);
                    frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame5));
                    if (items.get("PD".toLowerCase()) != null) {
                        t5.setText(t5.getText() + " (" + items.get("PD".toLowerCase()).size() + ")");
                        z = z + items.get("PD".toLowerCase()).size();
                    }
                    t5.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t5.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (items.containsKey("PSED".toLowerCase())) {
                    setColorsItems("PSED".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame6),
                            ContextCompat.getColor(this, R.color.frame6_1), list);
                    frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame6));
                    if (items.get("PSED".toLowerCase()) != null) {
                        t6.setText(t6.getText() + " (" + items.get("PSED".toLowerCase()).size() + ")");
                        z = z + items.get("PSED".toLowerCase()).size();
                    }
                    t6.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t6.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (items.containsKey("UTW".toLowerCase())) {
                    setColorsItems("UTW".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame7),
                            ContextCompat.getColor(this, R.color.frame7_1), list);
                    frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame7));
                    if (items.get("UTW".toLowerCase()) != null) {
                        t7.setText(t7.getText() + " (" + items.get("UTW".toLowerCase()).size() + ")");
                        z = z + items.get("UTW".toLowerCase()).size();
                    }
                    t7.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t7.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                LogApp.debug("stepshow", "total " + z);
                // Example: CL with two items, one of them complete, and PD with one complete item
                // give total 2 and z 3 in the ns_step_completed string.
                textStepCompleted.setText(getString(R.string.ns_step_completed, String.valueOf(total), String.valueOf(z)));
                RelativeLayout relativeLayout = view.findViewById(R.id.relativeLayout);
                LinearLayout linearLayout = view.findViewById(R.id.note);
                ImageView checkBox = view.findViewById(R.id.checkNote);
                // Tapping the header shows or hides the note section. Gaining focus performs the
                // same click, so focus navigation toggles it too.
                relativeLayout.setOnClickListener(v -> showHide(linearLayout, checkBox));
                relativeLayout.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus && v != null) v.performClick();
                });
                // The view is added after its map entry, which keeps the child index and the map
                // key equal.
                layoutForView.addView(view);
            }
            // Applies the current pressed state to the cards just built; after a broadcast refresh
            // the flags may already be set.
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
     * Adds one coloured row to linearLayout for each display item whose type equals key, ignoring
     * case. The row text is TYPE - typeText - age - text, and any null part appears as "null"
     * through string concatenation. Rows follow the HashMap iteration order of items, which need
     * not match the parsing order.
     */
    private void setColorsItems(String key, Map<String, NsItemData> items, int frame, int text,
                                LinearLayout linearLayout) {
        for (Map.Entry<String, NsItemData> entry : items.entrySet()) {
            if (entry.getValue().getType().toLowerCase().equals(key.toLowerCase())) {
                View view = View.inflate(this, R.layout.ns_item_data_color, null);
                view.findViewById(R.id.viewFrame).setBackgroundColor(frame);
                TextView textView = view.findViewById(R.id.textItem1);
                textView.setBackgroundColor(text);
                SpannableStringBuilder span = new SpannableStringBuilder(entry.getValue().getType().toUpperCase() + " - " + entry.getValue().getTypeText()
                        + " - " + entry.getValue().getAge() + " - " + entry.getValue().getText());
                // The bold span covers the length of the type, and the uppercased type has the
                // same length for plain ASCII names.
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, entry.getValue().getType().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(span);
                String date = entry.getValue().getDate();
                if (DateUtils.isValidDate(date)) {
                    String dateText = getString(R.string.ns_ilp_create_achieved_date, new DateFormat(date).getCurrentDateFormat());
                    // The text is read back from the view as a plain String, so the bold span is
                    // dropped when the date line is added; only the date colour remains in the
                    // final text.
                    String span_text = textView.getText().toString() + "\n" + dateText;
                    SpannableString s = new SpannableString(span_text);
                    // The colour span starts at the total length minus the dateText length, which
                    // is where dateText begins after the newline. For example, 40 characters of
                    // text, the newline and a 20-character date give 61 characters and a span from
                    // 41 to 61.
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,
                            R.color.removeColor)), span_text.length() - dateText.length(), span_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(s);
                }
                linearLayout.addView(view);
            }
        }
    }

    /**
     * Scottish version of initView, with the same response shape and card building. It uses a
     * different item layout whose edit, remove and day views are hidden, eight areas named from
     * Paths.SCOTTISH_PATH, and item texts searched in tab1 only. The added date is shown as
     * received rather than formatted, an empty note shows NA, no tag is set on the card, and the
     * display data gets no date.
     */
    public void initViewScottish(String response) {
        try {
            JSONObject sections = new JSONObject(response);
            sections = sections.getJSONObject("data");
            sections = sections.getJSONObject("result");
            sections = sections.getJSONObject("data");
            LogApp.debug("NextTag", " data " + sections);
            for (int i = 0; sections != null && sections.names() != null && i < sections.names().length(); i++) {
                View view = View.inflate(this, R.layout.ns_selected_item_scottish, null);
                TextView head = view.findViewById(R.id.textHead);
                ViewCard card = view.findViewById(R.id.nextstep_selected_item_card);
                card.getActionButtons().getButton1View().hide();
                card.setShowDividers(4);
                view.findViewById(R.id.correctNext).setVisibility(View.GONE);
                view.findViewById(R.id.removeNext).setVisibility(View.GONE);
                JSONObject jsonObjectOut = new JSONObject(String.valueOf(sections.get(String.valueOf(sections.names().get(i)))));
                String date = jsonObjectOut.getString("date_added");
                String note = jsonObjectOut.getString("note");
                head.setText(note);
                StepScottishLearn scottishLearn = new StepScottishLearn();
                stepScottishItems.add(scottishLearn);
                scottishLearn.date = date;
                scottishLearn.note = note;
                card.addTitleAndValue(R.string.ns_note_added, date);
                // The note is trimmed only when it is not empty; an empty note is replaced by the
                // region's n/a text.
                card.addSpannedText(!(TextUtils.isEmpty(note)) ? note.trim() : NA);
                LogApp.debug("NextTag", " jsonObjectOut " + jsonObjectOut);
                Map<String, Map<String, Map<String, String>>> items = new HashMap<>();
                Map<String, NsItemData> dataItems = new HashMap<>();
                int id = 0;
                for (int j = 0; j < jsonObjectOut.names().length(); j++) {
                    try {
                        JSONObject inObject = jsonObjectOut.getJSONObject(String.valueOf(jsonObjectOut.names().get(j)));
                        Map<String, Map<String, String>> data = new HashMap<>();
                        items.put(String.valueOf(jsonObjectOut.names().get(j)).toLowerCase(), data);
                        LogApp.debug("stepshow", "inObject " + inObject);
                        List<WellbeingIndicator.Aspects> aspects = null;
                        // As in initView, outcome texts come from json/<area>, and the indicator
                        // file is loaded again for each area.
                        String s = ParseUtils.loadJSONFromAsset(this, "json/" + String.valueOf(jsonObjectOut.names().get(j)).toLowerCase());
                        YearsOutcome yearsOutcome = gson.fromJson(s, YearsOutcome.class);
                        String idd = ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH);
                        WellbeingIndicator wellbeingIndicator = gson.fromJson(idd, WellbeingIndicator.class);
                        LogApp.debug("NextTag", " names " + jsonObjectOut.names().get(j));
                        // An area outside these eight leaves aspects null; a tab1 match for such
                        // an area then throws, and the catch below drops the rest of that area.
                        switch (String.valueOf(jsonObjectOut.names().get(j)).toUpperCase()) {
                            case "SA":
                                aspects = wellbeingIndicator.sa;
                                break;
                            case "HE":
                                aspects = wellbeingIndicator.he;
                                break;
                            case "AC":
                                aspects = wellbeingIndicator.ac;
                                break;
                            case "AT":
                                aspects = wellbeingIndicator.at;
                                break;
                            case "NU":
                                aspects = wellbeingIndicator.nu;
                                break;
                            case "RD":
                                aspects = wellbeingIndicator.rd;
                                break;
                            case "RB":
                                aspects = wellbeingIndicator.rb;
                                break;
                            case "IN":
                                aspects = wellbeingIndicator.in;
                                break;
                        }
                        LogApp.debug("stepshow", "aspectses " + aspects);
                        LogApp.debug("stepshow", "outcome " + yearsOutcome);
                        LogApp.debug("NextTag", " aspectses " + aspects);
                        for (int i2 = 0; i2 < inObject.names().length(); i2++) {
                            String s0 = String.valueOf(inObject.names().get(i2));
                            String typeText = null;
                            String age = null;
                            String text = null;
                            // Only tab1 is searched, so typeText, when found, comes from aspect 0,
                            // and a key missing from tab1 keeps all three texts null.
                            for (int i3 = 0; i3 < yearsOutcome.tab1.size(); i3++) {
                                if (yearsOutcome.tab1.get(i3).type.toLowerCase().equals(s0.toLowerCase())) {
                                    typeText = aspects.get(0).name;
                                    text = yearsOutcome.tab1.get(i3).text;
                                    age = yearsOutcome.tab1.get(i3).age;
                                    break;
                                }
                            }
                            NsItemData nsItemData = new NsItemData();
                            nsItemData.setAge(age);
                            nsItemData.setText(text);
                            nsItemData.setTypeText(typeText);
                            nsItemData.setType(String.valueOf(jsonObjectOut.names().get(j)));
                            dataItems.put(String.valueOf(id), nsItemData);
                            id++;
                            // No date is copied onto nsItemData here, so setColorsItems gets no
                            // date from this method for Scottish rows.
                            JSONObject wit = inObject.getJSONObject(s0);
                            Map<String, String> item = new HashMap<>();
                            data.put(String.valueOf(inObject.names().get(i2)).toLowerCase(), item);
                            String date2 = wit.getString("date");
                            String re = wit.getString("complete");
                            String comment = wit.getString("observation");
                            item.put("date", date2);
                            item.put("complete", re);
                            item.put("observation", comment);
                        }
                    } catch (Exception e) {
                        // Failures in one area, including date_added and note, which are not
                        // objects, are logged and skipped.
                        LogApp.debug("stepshow", "eInner " + e);
                    }
                }
                int total = 0;
                List<String> strings = new ArrayList<>();
                FrameLayout frame1 = view.findViewById(R.id.frame1);
                FrameLayout frame2 = view.findViewById(R.id.frame2);
                FrameLayout frame3 = view.findViewById(R.id.frame3);
                FrameLayout frame4 = view.findViewById(R.id.frame4);
                FrameLayout frame5 = view.findViewById(R.id.frame5);
                FrameLayout frame6 = view.findViewById(R.id.frame6);
                FrameLayout frame7 = view.findViewById(R.id.frame7);
                FrameLayout frame8 = view.findViewById(R.id.frame8);
                view.findViewById(R.id.daysss).setVisibility(View.GONE);
                view.findViewById(R.id.viewBottom).setVisibility(View.GONE);
                // Collect the item keys and count the items marked as complete
                for (Map.Entry<String, Map<String, Map<String, String>>> entry : items.entrySet()) {
                    for (Map.Entry<String, Map<String, String>> entry2 : entry.getValue().entrySet()) {
                        strings.add(entry2.getKey());
                        for (Map.Entry<String, String> entry3 : entry2.getValue().entrySet()) {
                            if (entry3.getValue() != null) {
                                if (!entry3.getValue().equals("null")) {
                                    if (entry3.getValue().equals("true")) {
                                        total++;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Same index bookkeeping as initView, but without setting the view tag.
                this.map.put(String.valueOf(filter), strings);
                filter++;
                TextView textStepCompleted = view.findViewById(R.id.text);
                TextView t1 = view.findViewById(R.id.t1);
                TextView t2 = view.findViewById(R.id.t2);
                TextView t3 = view.findViewById(R.id.t3);
                TextView t4 = view.findViewById(R.id.t4);
                TextView t5 = view.findViewById(R.id.t5);
                TextView t6 = view.findViewById(R.id.t6);
                TextView t7 = view.findViewById(R.id.t7);
                TextView t8 = view.findViewById(R.id.t8);
                LinearLayout list = view.findViewById(R.id.listLayout);
                int z = 0;
                LogApp.debug("NextTag"," items " + items);
                // Eight blocks, one per area in the frame order SA, HE, AC, NU, AT, RD, RB, IN,
                // matching the Scottish buttons. items.get needs no null check because every key
                // in items maps to the map created for it.
                if (items.containsKey("SA".toLowerCase())) {
                    setColorsItems("SA".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame_sc_1),
                            ContextCompat.getColor(this, R.color.frame_sc_1_), list);
                    frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                    t1.setText(t1.getText() + " (" + items.get("SA".toLowerCase()).size() + ")");
                    z = z + items.get("SA".toLowerCase()).size();
                    t1.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t1.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (items.containsKey("HE".toLowerCase())) {
                    setColorsItems("HE".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame_sc_2),
                            ContextCompat.getColor(this, R.color.frame_sc_2_), list);
                    frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                    t2.setText(t2.getText() + " (" + items.get("HE".toLowerCase()).size() + ")");
                    z = z + items.get("HE".toLowerCase()).size();
                    t2.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t2.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (items.containsKey("AC".toLowerCase())) {
                    setColorsItems("AC".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame_sc_3),
                            ContextCompat.getColor(this, R.color.frame_sc_3_), list);
                    frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                    t3.setText(t3.getText() + " (" + items.get("AC".toLowerCase()).size() + ")");
                    z = z + items.get("AC".toLowerCase()).size();
                    t3.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t3.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (items.containsKey("NU".toLowerCase())) {
                    setColorsItems("NU".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame_sc_4),
                            ContextCompat.getColor(this, R.color.frame_sc_4_), list);
                    frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                    t4.setText(t4.getText() + " (" + items.get("NU".toLowerCase()).size() + ")");
                    z = z + items.get("NU".toLowerCase()).size();
                    t4.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t4.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (items.containsKey("AT".toLowerCase())) {
                    setColorsItems("AT".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame_sc_5),
                            ContextCompat.getColor(this, R.color.frame_sc_5_), list);
                    frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                    t5.setText(t5.getText() + " (" + items.get("AT".toLowerCase()).size() + ")");
                    z = z + items.get("AT".toLowerCase()).size();
                    t5.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t5.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (items.containsKey("RD".toLowerCase())) {
                    setColorsItems("RD".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame_sc_6),
                            ContextCompat.getColor(this, R.color.frame_sc_6_), list);
                    frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                    t6.setText(t6.getText() + " (" + items.get("RD".toLowerCase()).size() + ")");
                    z = z + items.get("RD".toLowerCase()).size();
                    t6.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t6.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (items.containsKey("RB".toLowerCase())) {
                    setColorsItems("RB".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame_sc_7),
                            ContextCompat.getColor(this, R.color.frame_sc_7_), list);
                    frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                    t7.setText(t7.getText() + " (" + items.get("RB".toLowerCase()).size() + ")");
                    z = z + items.get("RB".toLowerCase()).size();
                    t7.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t7.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                if (items.containsKey("IN".toLowerCase())) {
                    setColorsItems("IN".toLowerCase(), dataItems, ContextCompat.getColor(this, R.color.frame_sc_8),
                            ContextCompat.getColor(this, R.color.frame_sc_8_), list);
                    frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                    t8.setText(t8.getText() + " (" + items.get("IN".toLowerCase()).size() + ")");
                    z = z + items.get("IN".toLowerCase()).size();
                    t8.setTextColor(ContextCompat.getColor(this, R.color.framePressed));
                } else {
                    frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                    t8.setTextColor(ContextCompat.getColor(this, R.color.white));
                }
                // Same counts as on the British card: total completed items out of z items across
                // the eight areas.
                textStepCompleted.setText(getString(R.string.ns_step_completed, String.valueOf(total), String.valueOf(z)));
                RelativeLayout relativeLayout = view.findViewById(R.id.relativeLayout);
                LinearLayout linearLayout = view.findViewById(R.id.note);
                ImageView checkBox = view.findViewById(R.id.checkNote);
                relativeLayout.setOnClickListener(v -> showHide(linearLayout, checkBox));
                relativeLayout.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus && v != null) v.performClick();
                });
                layoutForView.addView(view);
            }
            // Applies all eight pressed states to the new cards.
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
     * Toggles the note section of a card. A GONE container becomes visible with the up arrow, and
     * any other state becomes GONE with the down arrow, so a container that starts INVISIBLE is
     * hidden by the first tap.
     */
    private void showHide(LinearLayout container, ImageView image) {
        if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
            image.setImageDrawable(getResources().getDrawable(R.drawable.up));
        } else {
            container.setVisibility(View.GONE);
            image.setImageDrawable(getResources().getDrawable(R.drawable.down));
        }
    }

    /**
     * Posts child_id to the view task and renders the returned steps for the current region.
     * parseResponse reduces the body to the boolean data.complete, and onSuccess renders only when
     * that is true and result.data is present. flagProgress decides whether a dialog is shown on
     * start and dismissed on success.
     */
    private void getData(String id, boolean flagProgress) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.add("child_id", id);
        LogApp.debug("stepshow", "getData " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=view" + "&" + requestParams);
        // The auth token text is appended to the URL as it is, with no separator added here.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=view" +
                TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                if (flagProgress)
                    showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (flagProgress)
                    disProgressDialog();
                // response is the data.complete flag from parseResponse; false builds no cards and
                // leaves layoutForView as it is.
                if (response) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        jsonObject = jsonObject.getJSONObject("data");
                        // result.data is checked through the Gson model, and then the renderer
                        // walks the same raw JSON by hand from its root.
                        StepChildItem stepChildItem = gson.fromJson(jsonObject.toString(), StepChildItem.class);
                        if (stepChildItem.result.data != null) {
                            if (TotalApp.isRegionBritish()) {
                                initView(rawJsonResponse);
                            } else {
                                initViewScottish(rawJsonResponse);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("stepshow", "throwable " + throwable + " rawJsonData " + rawJsonData);
                // The dialog is dismissed here even when flagProgress was false.
                disProgressDialog();
            }

            // Reduces the body to data.complete; a body without that field makes this method
            // throw.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("stepshow", "rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                jsonObject = jsonObject.getJSONObject("data");
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the parent's list of children from the individual task and keeps in nextChild the
     * one whose id equals the push child id or, in the feed path, childId. Its result matters to
     * getDataPush only through nextChild, which initMain reads for the date of birth and avatar.
     */
    private void getNextStepsPush() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        LogApp.debug("actdel", "getNextStepsPush " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=individual");
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=individual" +
                TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        jsonObject = jsonObject.getJSONObject("data");
                        NestStepParentChild data = gson.fromJson(jsonObject.toString(), NestStepParentChild.class);
                        // Stops at the first match, and no match leaves nextChild as it was.
                        for (int i = 0; i < data.result.size(); i++) {
                            if (pushModel != null) {
                                // The ids are compared with equals, so both sides must be the same
                                // type and hold exactly the same text.
                                if (pushModel.getOption().getChildId().equals(data.result.get(i).getId())) {
                                    nextChild = data.result.get(i);
                                    break;
                                }
                            } else if (isFeed) {
                                if (childId.equals(data.result.get(i).getId())) {
                                    nextChild = data.result.get(i);
                                    break;
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on every answer, so getDataPush is always released.
                countDownLatchPush.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                countDownLatchPush.countDown();
                // Dismisses any dialog that getDataPush opened, since the two requests run side by
                // side.
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("actdel", "getNextStepsPush " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                jsonObject = jsonObject.getJSONObject("data");
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Loads the steps for id in the push and feed paths. Unlike getData, it sends a GET and always
     * shows the dialog. On success it sets itemNextChild, sets the region layout again, fills the
     * header and binds the filter buttons before rendering, because onCreate skipped those steps
     * in these paths.
     */
    private void getDataPush(String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.add("child_id", id);
        LogApp.debug("actdel", "getDataPush " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=view" + "&" + requestParams);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=new_individual&task=view" +
                TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        jsonObject = jsonObject.getJSONObject("data");
                        StepChildItem stepChildItem = gson.fromJson(jsonObject.toString(), StepChildItem.class);
                        // itemNextChild is only known from this response, so initMain and any
                        // later broadcast refresh depend on this assignment.
                        itemNextChild = stepChildItem.result;
                        if (TotalApp.isRegionBritish()) {
                            // The content view is set again, so initMain below looks up a fresh
                            // layoutForView and the buttons are bound on the new views.
                            setContentView(R.layout.nextsteps_parent_show);
                            initMain();
                            init();
                        } else {
                            setContentView(R.layout.ns_show_scottish);
                            initMain();
                            initScottish();
                        }
                        // When result.data is null, the header and buttons are shown but no cards.
                        if (stepChildItem.result.data != null) {
                            if (TotalApp.isRegionBritish()) {
                                initView(rawJsonResponse);
                            } else {
                                initViewScottish(rawJsonResponse);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed whether or not the response was complete.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                disProgressDialog();
            }

            // The latch wait comes before any parsing, and onSuccess needs the parsed flag, so
            // nextChild from getNextStepsPush is in place before initMain builds the header.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("actdel", "getDataPush " + rawJsonData);
                // Wait until the child list request has finished
                countDownLatchPush.await();
                JSONObject jsonObject = new JSONObject(rawJsonData);
                jsonObject = jsonObject.getJSONObject("data");
                return jsonObject.getBoolean("complete");
            }
        });
    }
}
