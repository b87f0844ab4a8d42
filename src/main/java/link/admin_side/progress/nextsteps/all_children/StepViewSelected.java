/*
 * Shows the next-step records of several children as cards, one request per child id passed in the
 * "ids" extra, with a row of area tiles on top that hide or show cards. onCreate picks the British
 * or Scottish layout from TotalApp.isRegionBritish(), wires the tiles and calls getData for each
 * id. A response whose result.complete is true is built into cards by initView or
 * initViewScottish. Each card is appended to layoutForView, and its item keys are recorded in map
 * under the card's index. A tile tap flips its boolChN flag and calls compareData or
 * compareDataScottish, which walk map and set card visibility; applyPressedFilters repeats this
 * for every pressed tile once new cards arrive. Deleting a step, or a "next_steps_changed" local
 * broadcast, clears the cards, map and counter and fetches every child again.
 */
package link.admin_side.progress.nextsteps.all_children;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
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

import link.admin_side.progress.nextsteps.all_children.data.StepLearnItem;
import link.admin_side.progress.nextsteps.all_children.data.StepScottishLearn;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.StepChildItem;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.nextsteps.ilp.view.CompleteActivityStep;
import link.admin_side.progress.nextsteps.ilp.view.EditStepActivity;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ViewCard;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;
import link.parent_side.next_step_old.model.NsItemData;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's state lives in instance fields shared by the tile listeners, the response handlers
 * and the filter methods. A card's index in layoutForView, its key in map and the counter filter
 * must advance together, or the filters act on the wrong card.
 */
public class StepViewSelected extends ActivityNavigateMoxy {

	/**
	 * Receives one StepLearnItem per British card built in initView, holding that step's id, date
	 * and note.
	 */
	private List<StepLearnItem>stepLearnItems =new ArrayList<>();
	/**
	 * Receives one StepScottishLearn per Scottish card built in initViewScottish, with the same
	 * id, date and note.
	 */
	private List<StepScottishLearn>stepScottishItems =new ArrayList<>();
	/**
	 * Child ids from the launching intent. A card finds its child again by indexing this list with
	 * the position of the request that produced it, so the list must keep its order while requests
	 * are in flight.
	 */
	private ArrayList<String> stringsIds;
	/**
	 * Container of all cards, in the order their responses arrived; filled by the two card
	 * builders and read by child index in the compare methods.
	 */
	private LinearLayout layoutForView;
	/**
	 * Pressed state of the filter tiles, numbered like the frames: true means the tile is pressed
	 * and cards of that area are to be hidden. The British layout uses flags 1 to 7, the Scottish
	 * layout 1 to 8.
	 */
	public boolean boolCh1,boolCh2,boolCh3,boolCh4,boolCh5,boolCh6,boolCh7,boolCh8;
	private FilterUtils filterUtils;
    /**
     * Card index, as a string, mapped to the item keys on that card. LinkedHashMap keeps the cards
     * in insertion order, and that order matches the children of layoutForView because each card's
     * entry is put in the same pass that adds the card.
     */
    private Map<String, List<String>> map = new LinkedHashMap<>();
	/**
	 * Index the next card will receive in map; it is reset to 0 whenever all cards are cleared.
	 */
	private int filter =0;
	/**
	 * Text shown in a card's body when the step's note is empty.
	 */
	private String NA;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Reloads everything when another screen sends the "next_steps_changed" local broadcast. It is
	 * registered at the end of onCreate and removed in onDestroy.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// All cards are dropped first, because the refetch below only appends.
			layoutForView.removeAllViewsInLayout();
			// The cards' keys restart at 0 with the rebuilt cards, as in deleteStep.
			filter=0;
			map.clear();

			if (stringsIds != null && stringsIds.size() > 0) {
				int l = stringsIds.size();

				for (int i = 0; i < l; i++) {

					// Each id gets its own request. i is passed as the position so the response
					// can read its child id back and manage the shared progress dialog.
					getData(stringsIds.get(i), i, l);

				}
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the activity is already finishing after super.onCreate, no layout is built, no
		// request is sent and no receiver is registered.
		if (isFinishing()) return;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setTextToActionBar(getString(R.string.ns_step_selected_title));

		// Read once here, because both card builders need it for every card whose note is empty.
		NA=getString(R.string.n_a);

		try {
			// This is null when the extra is absent; the fetch loops here and in the receiver both
			// check for that.
			stringsIds = getIntent().getStringArrayListExtra("ids");
			filterUtils=new FilterUtils();

			// The region decides the layout and the tile wiring, and later also which card builder
			// and compare method run. Both branches set layoutForView, which the fetch results
			// need before they arrive.
			if(TotalApp.isRegionBritish()) {
				setContentView(R.layout.nextsteps_selected);
				init();
			}


			else{
				setContentView(R.layout.ns_scottish_selected);
				initScottish();
			}

			// All requests start at once and their responses come back in any order, so cards are
			// appended in arrival order, not in the order of stringsIds.
			if (stringsIds!=null &&stringsIds.size()>0) {
				int l=stringsIds.size();

				for (int i = 0; i <l ; i++) {

					getData(stringsIds.get(i),i,l);

				}
			}

			// Registration happens only after the first fetch has started. If anything above
			// throws, broadcastManager stays null, and onDestroy skips the unregister.
			broadcastManager=LocalBroadcastManager.getInstance(StepViewSelected.this);
			broadcastManager.registerReceiver(receiver, new IntentFilter("next_steps_changed"));


		}catch (Exception e){
			// Any exception during setup is shown as an alert crouton with its message; the screen
			// stays open with whatever was built before the failure.
			Crouton.makeText(StepViewSelected.this, "" + e.getMessage(), Style.ALERT).show();
		}
     	

	}


	/**
	 * Wires the seven British area tiles. Each listener flips its own flag, swaps the icon and
	 * background between the pressed and normal look, and then calls compareData with that area's
	 * code. The cards carrying it are hidden when the tile is pressed and shown again when it is
	 * released.
	 */
	private void init(){

		layoutForView = (LinearLayout)findViewById(R.id.layoutForFragmentView);

		TextView textViewH=(TextView)findViewById(R.id.textViewHeader);
		textViewH.setText(getString(R.string.next_viewH));

		TextView textViewB=(TextView)findViewById(R.id.textViewBody);
		textViewB.setText(getString(R.string.next_viewB));

		final FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);

		final ImageView btn1 = (ImageView) findViewById(R.id.btn1);
		// A released tile becomes pressed: it gets the unchecked icon and the framePressed
		// background, and its flag is set to true. The flag's new value is what compareData
		// receives as checked.
		frame1.setOnClickListener(v -> {

            if(!boolCh1){
                btn1.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1_unchecked));
                frame1.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,  R.color.framePressed));
                boolCh1=true;
            }
            else{
                btn1.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_1));
                frame1.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame1));
                boolCh1=false;
            }

            // The code "CLT" is matched by substring against the item keys stored in map, so any
            // key containing it counts for this tile.
            compareData(boolCh1,"CLT");


        });

		final FrameLayout frame2 = (FrameLayout) findViewById(R.id.frame2);
		final ImageView btn2 = (ImageView) findViewById(R.id.btn2);

		frame2.setOnClickListener(v -> {
            if(!boolCh2){
                btn2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2_unchecked));
                frame2.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
                boolCh2=true;
            }
            else{
                btn2.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_2));
                frame2.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,  R.color.frame2));
                boolCh2=false;
            }

            // Same pattern as the first tile, with flag 2 and the code "EAD".
            compareData(boolCh2,"EAD");



        });
		final FrameLayout frame3 = (FrameLayout) findViewById(R.id.frame3);
		final ImageView btn3 = (ImageView) findViewById(R.id.btn3);

		frame3.setOnClickListener(v -> {
            if(!boolCh3){
                btn3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3_unchecked));
                frame3.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
                boolCh3=true;
            }
            else{
                btn3.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_3));
                frame3.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,  R.color.frame3));
                boolCh3=false;
            }

            compareData(boolCh3,"LTT");


        });
		final FrameLayout frame4 = (FrameLayout) findViewById(R.id.frame4);
		final ImageView btn4 = (ImageView) findViewById(R.id.btn4);

		frame4.setOnClickListener(v -> {
            if(!boolCh4){
                btn4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4_unchecked));
                frame4.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
                boolCh4=true;
            }
            else{
                btn4.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_4));
                frame4.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,  R.color.frame4));
                boolCh4=false;
            }

            // Fourth tile: flag 4 and the code "MTT", which compareData also tests by substring.
            compareData(boolCh4,"MTT");

        });
		final FrameLayout frame5 = (FrameLayout) findViewById(R.id.frame5);
		final ImageView btn5 = (ImageView) findViewById(R.id.btn5);

		frame5.setOnClickListener(v -> {
            if(!boolCh5){
                btn5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5_unchecked));
                frame5.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
                boolCh5=true;
            }
            else{
                btn5.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_5));
                frame5.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,  R.color.frame5));
                boolCh5=false;
            }

            compareData(boolCh5,"PD");

        });
		
		final FrameLayout frame6 = (FrameLayout) findViewById(R.id.frame6);
		final ImageView btn6 = (ImageView) findViewById(R.id.btn6);

		frame6.setOnClickListener(v -> {
            if(!boolCh6){
                btn6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6_unchecked));
                frame6.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,R.color.framePressed));
                boolCh6=true;
            }
            else{
                btn6.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_6));
                frame6.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame6));
                boolCh6=false;
            }

            compareData(boolCh6,"PSED");


        });
		
		final FrameLayout frame7 = (FrameLayout) findViewById(R.id.frame7);
		final ImageView btn7 = (ImageView) findViewById(R.id.btn7);

		frame7.setOnClickListener(v -> {
            if(!boolCh7){
                btn7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7_unchecked));
                frame7.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
                boolCh7=true;
            }
            else{
                btn7.setImageDrawable(getResources().getDrawable(R.drawable.filter_icon_7));
                frame7.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,  R.color.frame7));
                boolCh7=false;
            }

            // Seventh and last British tile, with flag 7 and the code "UTW"; the British layout
            // has no eighth tile.
            compareData(boolCh7,"UTW");

        });
	}

	/**
	 * Wires the eight Scottish area tiles in the same way as init, except that each button is a
	 * TextView. A pressed tile shows the area colour as text on the framePressed background, and a
	 * released tile swaps the two colours. Each tap calls compareDataScottish with the tile's
	 * code.
	 */
	private void initScottish(){

		layoutForView = (LinearLayout)findViewById(R.id.layoutForFragmentView);

		TextView textViewH=(TextView)findViewById(R.id.textViewHeader);
		textViewH.setText(getString(R.string.next_viewH));

		TextView textViewB=(TextView)findViewById(R.id.textViewBody);
		textViewB.setText(getString(R.string.next_viewB));

		final FrameLayout frame1 = (FrameLayout) findViewById(R.id.frame1);

		final TextView btn1 = (TextView) findViewById(R.id.btn1);
		frame1.setOnClickListener(v -> {

            if(!boolCh1){
                btn1.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_1));
                frame1.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,  R.color.framePressed));
                boolCh1=true;
            }
            else{
                btn1.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
                frame1.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_1));
                boolCh1=false;
            }

            // "SAT" is matched by substring against the item keys in map, not against the area key
            // "SA" that initViewScottish uses for the card's tiles.
            compareDataScottish(boolCh1,"SAT");


        });

		final FrameLayout frame2 = (FrameLayout) findViewById(R.id.frame2);
		final TextView btn2 = (TextView) findViewById(R.id.btn2);

		frame2.setOnClickListener(v -> {
            if(!boolCh2){
                btn2.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_2));
                frame2.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
                boolCh2=true;
            }
            else{
                btn2.setTextColor(ContextCompat.getColor(StepViewSelected.this,  R.color.framePressed));
                frame2.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,  R.color.frame_sc_2));
                boolCh2=false;
            }

            compareDataScottish(boolCh2,"HET");



        });
		final FrameLayout frame3 = (FrameLayout) findViewById(R.id.frame3);
		final TextView btn3 = (TextView) findViewById(R.id.btn3);

		frame3.setOnClickListener(v -> {
            if(!boolCh3){
                btn3.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_3));
                frame3.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
                boolCh3=true;
            }
            else{
                btn3.setTextColor(ContextCompat.getColor(StepViewSelected.this,  R.color.framePressed));
                frame3.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,  R.color.frame_sc_3));
                boolCh3=false;
            }

            compareDataScottish(boolCh3,"AC");


        });
		final FrameLayout frame4 = (FrameLayout) findViewById(R.id.frame4);
		final TextView btn4 = (TextView) findViewById(R.id.btn4);

		frame4.setOnClickListener(v -> {
            if(!boolCh4){
                btn4.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_4));
                frame4.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
                boolCh4=true;
            }
            else{
                btn4.setTextColor(ContextCompat.getColor(StepViewSelected.this,  R.color.framePressed));
                frame4.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,  R.color.frame_sc_4));
                boolCh4=false;
            }

            compareDataScottish(boolCh4,"NU");

        });
		final FrameLayout frame5 = (FrameLayout) findViewById(R.id.frame5);
		final TextView btn5 = (TextView) findViewById(R.id.btn5);

		frame5.setOnClickListener(v -> {
            if(!boolCh5){
                btn5.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_5));
                frame5.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
                boolCh5=true;
            }
            else{
                btn5.setTextColor(ContextCompat.getColor(StepViewSelected.this,  R.color.framePressed));
                frame5.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,  R.color.frame_sc_5));
                boolCh5=false;
            }

            compareDataScottish(boolCh5,"ATT");

        });

		final FrameLayout frame6 = (FrameLayout) findViewById(R.id.frame6);
		final TextView btn6 = (TextView) findViewById(R.id.btn6);

		frame6.setOnClickListener(v -> {
            if(!boolCh6){
                btn6.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_6));
                frame6.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
                boolCh6=true;
            }
            else{
                btn6.setTextColor(ContextCompat.getColor(StepViewSelected.this,  R.color.framePressed));
                frame6.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,  R.color.frame_sc_6));
                boolCh6=false;
            }

            compareDataScottish(boolCh6,"RD");


        });

		final FrameLayout frame7 = (FrameLayout) findViewById(R.id.frame7);
		final TextView btn7 = (TextView) findViewById(R.id.btn7);

		frame7.setOnClickListener(v -> {
            if(!boolCh7){
                btn7.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_7));
                frame7.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
                boolCh7=true;
            }
            else{
                btn7.setTextColor(ContextCompat.getColor(StepViewSelected.this,  R.color.framePressed));
                frame7.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,  R.color.frame_sc_7));
                boolCh7=false;
            }

            compareDataScottish(boolCh7,"RB");

        });

		final FrameLayout frame8 = (FrameLayout) findViewById(R.id.frame8);
		final TextView btn8 = (TextView) findViewById(R.id.btn8);

		frame8.setOnClickListener(v -> {
            if(!boolCh8){
                btn8.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_8));
                frame8.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
                boolCh8=true;
            }
            else{
                btn8.setTextColor(ContextCompat.getColor(StepViewSelected.this,  R.color.framePressed));
                frame8.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this,  R.color.frame_sc_8));
                boolCh8=false;
            }

            // Eighth tile, present only in the Scottish layout; it drives boolCh8 and the code
            // "IN".
            compareDataScottish(boolCh8,"IN");

        });
	}

	/**
	 * Sets card visibility after the tile for code str has changed. A card with one item key is
	 * hidden when checked and that key contains str, and shown when not checked. For a card with
	 * several keys, the first key that belongs to a released tile makes the card visible and ends
	 * the scan. A key containing str that reaches the end of the checks hides the card. Cards are
	 * found by parsing the map key as a child index of layoutForView.
	 */
	void compareData(boolean checked,String str){
        for(Map.Entry<String, List<String>> mapEntry :map.entrySet()) {
            for (int i = 0; i < mapEntry.getValue().size(); i++) {
                // The size test sits inside the loop, but a single-key card has only one pass, so
                // only its one key decides.
                if (mapEntry.getValue().size() == 1) {

                    if (mapEntry.getValue().get(i).contains(str)) {
                        if (checked)
                        layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.GONE);
                    else
                        layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);


                    }


                } else {

                    // Example: the keys are "PD1" and "CLT1", PD is pressed, CLT is released and
                    // str is "PD". "PD1" fails every test here and is hidden by the final test.
                    // "CLT1" then passes the CLT test, which makes the card visible again and
                    // stops the scan. With the keys "PD1" and "PD2", both are hidden and the card
                    // stays GONE.
                    if (mapEntry.getValue().get(i).contains("PD") && !boolCh5) {

                        layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

                        break;

                    }
                    // Each of these tests makes the card visible only when its tile is released,
                    // so a pressed area never reveals a card by itself.
                    if (mapEntry.getValue().get(i).contains("PSED")) {
                        LogApp.debug("stepshow","boolCh6 "+boolCh6 +" contains(psed) ");
                        if (!boolCh6) {

                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

                            break;

                        }
                    }
                    if (mapEntry.getValue().get(i).contains("CLT")) {
                        LogApp.debug("stepshow","boolCh1 "+boolCh1 +" contains(CL) ");
                        if (!boolCh1) {

                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

                            break;

                        }
                    }

                    if (mapEntry.getValue().get(i).contains("MTT")) {
                        LogApp.debug("stepshow","boolCh4 "+boolCh4 +" contains(mt) ");
                        if (!boolCh4) {

                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

                            break;

                        }
                    }
                    if (mapEntry.getValue().get(i).contains("LTT")) {
                        LogApp.debug("stepshow","boolCh3 "+boolCh3 +" contains(lt) ");
                        if (!boolCh3) {

                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

                            break;

                        }
                    }
                    if (mapEntry.getValue().get(i).contains("UTW")) {
                        LogApp.debug("stepshow","boolCh7 "+boolCh7 +" contains(utw) ");
                        if (!boolCh7) {

                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

                            break;

                        }
                    }
                    if (mapEntry.getValue().get(i).contains("EAD")) {
                        LogApp.debug("stepshow","boolCh2 "+boolCh2 +" contains(ead) ");
                        if (!boolCh2) {

                            layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

                            break;

                        }
                    }




                    // This test is reached only when the key matched no released area above. A
                    // later key of the same card can still make the card visible again.
                    if (mapEntry.getValue().get(i).contains(str)) {

						layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.GONE);
                        LogApp.debug("stepshow","GONE "+Integer.parseInt(mapEntry.getKey()));




					}
				}

			}
		}
	}

	/**
	 * Uses the same rules as compareData, with the Scottish codes and the eighth flag. The
	 * single-key branch breaks after a match; that changes nothing, since the loop makes only one
	 * pass for such a card.
	 */
	void compareDataScottish(boolean checked,String str){
		for(Map.Entry<String, List<String>> mapEntry :map.entrySet()){

			for(int i=0;i<mapEntry.getValue().size();i++){

				if (mapEntry.getValue().size() == 1) {

					if (mapEntry.getValue().get(i).contains(str)){
						if (checked)
                        layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.GONE);
                    else
                        layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);


						break;

					}

				}
				else{
                    LogApp.debug("stepshow",  "mapEntry "+mapEntry.getValue().get(i) +" boo "+checked+" getStr "+str);
					// The released-area tests run in a fixed order, and any one that matches makes
					// the card visible and stops the scan of its keys.
					if (mapEntry.getValue().get(i).contains("ATT")){
                        LogApp.debug("stepshow","boolCh5 "+boolCh5 +" contains(pd) ");

						if (!boolCh5){
							layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

							break;

						}
					}
					if (mapEntry.getValue().get(i).contains("RD")){
                        LogApp.debug("stepshow","boolCh6 "+boolCh6 +" contains(psed) ");

						if (!boolCh6){
							layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

							break;

						}
					}
					if (mapEntry.getValue().get(i).contains("SAT")){
                        LogApp.debug("stepshow","boolCh1 "+boolCh1 +" contains(CL) ");

						if (!boolCh1){
							layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

							break;

						}
					}

					if (mapEntry.getValue().get(i).contains("NU")){
                        LogApp.debug("stepshow","boolCh4 "+boolCh4 +" contains(mt) ");

						if (!boolCh4){
							layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

							break;

						}
					}
					if (mapEntry.getValue().get(i).contains("AC")){
                        LogApp.debug("stepshow","boolCh3 "+boolCh3 +" contains(lt) ");

						if (!boolCh3){
							layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

							break;

						}
					}
					if (mapEntry.getValue().get(i).contains("RB")){
                        LogApp.debug("stepshow","boolCh7 "+boolCh7 +" contains(utw) ");

						if (!boolCh7){
							layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

							break;

						}
					}

					// The "IN" code is tied to boolCh8, the eighth tile.
					if (mapEntry.getValue().get(i).contains("IN")){
                        LogApp.debug("stepshow","boolCh7 "+boolCh8 +" contains(utw) ");

						if (!boolCh8){
							layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

							break;

						}
					}
					if (mapEntry.getValue().get(i).contains("HET")){
                        LogApp.debug("stepshow","boolCh2 "+boolCh2 +" contains(ead) ");

						if (!boolCh2){
							layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.VISIBLE);

							break;

						}
					}




					// As in compareData, a key reaches this test only if no released-area test
					// matched it, and a later key can still show the card.
					if (mapEntry.getValue().get(i).contains(str)){

						layoutForView.getChildAt(Integer.parseInt(mapEntry.getKey())).setVisibility(View.GONE);
                        LogApp.debug("stepshow","GONE "+Integer.parseInt(mapEntry.getKey()));


					}
				}

			}
		}
	}


	/**
	 * Applies every pressed filter tile again, so cards added after a tap follow the tiles.
	 */
	private void applyPressedFilters() {
		// Each pressed tile is replayed with checked true, in tile order. Released tiles need no
		// replay because freshly added cards start visible.
		if (TotalApp.isRegionBritish()) {
			if (boolCh1) compareData(true, "CLT");
			if (boolCh2) compareData(true, "EAD");
			if (boolCh3) compareData(true, "LTT");
			if (boolCh4) compareData(true, "MTT");
			if (boolCh5) compareData(true, "PD");
			if (boolCh6) compareData(true, "PSED");
			if (boolCh7) compareData(true, "UTW");
		} else {
			if (boolCh1) compareDataScottish(true, "SAT");
			if (boolCh2) compareDataScottish(true, "HET");
			if (boolCh3) compareDataScottish(true, "AC");
			if (boolCh4) compareDataScottish(true, "NU");
			if (boolCh5) compareDataScottish(true, "ATT");
			if (boolCh6) compareDataScottish(true, "RD");
			if (boolCh7) compareDataScottish(true, "RB");
			if (boolCh8) compareDataScottish(true, "IN");
		}
	}

	/**
	 * Fetches one child's steps and, when the server reports complete, turns them into cards.
	 * position and total are the child's index in stringsIds and the list size. They control the
	 * progress dialog and let the card listeners read the child id back.
	 */
	private void getData(final String child_id, final int position, final int total) {
		AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
		final RequestParams params = new RequestParams();
		// The view task identifies the child by this single form parameter.
		params.add("child_id", child_id);


		// The auth token is appended directly onto the query string of the view task URL.
		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=view" +
				TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

			@Override
			public void onStart() {
				super.onStart();

				// Only the request with index 0 opens the progress dialog, so the parallel
				// requests share one dialog.
				if (position == 0) {
					showProgressDialog();
				}

			}

			@Override
			protected Boolean parseResponse(final String rawJSONData, final boolean isCache) throws Throwable {
                LogApp.debug("stepshow", "" + rawJSONData);
				// The handler's result is just result.complete; the full body stays in rawJsonData
				// for the card builders. A body without these fields makes this call throw.
				return new JSONObject(rawJSONData).getJSONObject("result").getBoolean("complete");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
				super.onSuccess(statusCode, headers, rawJsonData, response);

				// The dialog closes when the request with the last index succeeds. Responses
				// arrive in any order, so this can happen before other requests have finished.
				if (position == total - 1) {
					disProgressDialog();
				}

				// A false complete builds no cards for this child and leaves the screen unchanged.
				if (response) {

					Gson gson=new GsonBuilder().create();

					// Gson is used here only to check that viewList.data exists; the builders
					// parse the raw body again with org.json.
					StepChildItem stepOpen =gson.fromJson(rawJsonData, StepChildItem.class);

					if(stepOpen.viewList.data!=null){

						if(TotalApp.isRegionBritish()) {

							initView(rawJsonData,position);

						}
						else{

							initViewScottish(rawJsonData,position);

						}
						// Cards just added are visible, so the tiles that are already pressed are
						// applied to them here.
						applyPressedFilters();

					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, String rawJsonData, Boolean errorResponse) {
				super.onFailure(statusCode, headers, t, rawJsonData, errorResponse);
                LogApp.debug("stepshow","throwable "+t+" rawJsonData "+rawJsonData);
				// Any failed request closes the shared dialog, even while other requests are still
				// running.
				disProgressDialog();


			}

		});
	}


	/**
	 * Builds one British card per entry of viewList.data and appends it to layoutForView. A card
	 * shows the note and its date, a tile per area with its item count, a coloured row per item
	 * and a completed/total count. Its controls open the complete and edit screens or the delete
	 * dialog. Each card puts its item keys in map under the current filter value, advances filter
	 * by one and adds one entry to stepLearnItems.
	 */
	public void initView(String rawJson, int position) {
		try {
        JSONObject jsonObject = new JSONObject(rawJson);
        jsonObject = jsonObject.getJSONObject("viewList");

        jsonObject = jsonObject.getJSONObject("data");

        // getJSONObject throws rather than returning null, so this check in effect guards names(),
        // which org.json returns as null for an empty object.
        if (jsonObject == null || jsonObject.names() == null) return;


			for (int i = 0; i < jsonObject.names().length(); i++) {


				final View view = View.inflate(StepViewSelected.this, R.layout.nextsteps_selected_item, null);

				TextView head = (TextView) view.findViewById(R.id.textHead);
				ViewCard vc =(ViewCard)view.findViewById(R.id.nextstep_selected_item_card);

				vc.getActionButtons().getButton1View().hide();

				vc.setShowDividers(4);
	       
				// Each step entry is re-read as its own JSONObject from the string form of its
				// value.
				final JSONObject json_ringtone = new JSONObject(String.valueOf(jsonObject.get(String.valueOf(jsonObject.names().get(i)))));

				
				final String id = json_ringtone.getString("id");
				final String dateAdd = json_ringtone.getString("date_added");
				final String note = json_ringtone.getString("note");
				head.setText(note);
                vc.addTitleAndValue(R.string.ns_note_added, dateAdd);
                // An empty note shows NA in the body, while the header above keeps the untrimmed
                // note.
                String str = !TextUtils.isEmpty(note)?note.trim():NA;
				vc.addSpannedText(str);

				// The item is added to the list first and filled after; it holds the same id, date
				// and note shown on the card.
				final StepLearnItem stepLearnItem=new StepLearnItem();
				stepLearnItems.add(stepLearnItem);
				stepLearnItem.date=dateAdd;
				stepLearnItem.id=id;
				stepLearnItem.note=note;


				// For each card, map1 maps area code to item key to that item's date, complete and
				// observation strings. mapItem holds one NsItemData per item under a running
				// counter and is used to draw the item rows.
				Map<String, Map<String, Map<String, String>>> map1 = new HashMap<>();
				Map<String, NsItemData>mapItem=new HashMap<>();
				int listcount=0;

				// Every key of the step is tried as an area object; the catch below skips the
				// plain fields.
				for (int j = 0; j < json_ringtone.names().length(); j++) {


					JSONObject json_item = null;
					try {

						json_item = json_ringtone.getJSONObject(String.valueOf(json_ringtone.names().get(j)));

						final Map<String, Map<String, String>> mapItems = new HashMap<>();
						// The area is registered before its items are read. If a later step in
						// this block throws, the area still counts, with the items read so far.
						map1.put(String.valueOf(json_ringtone.names().get(j)), mapItems);

						Gson gson1 = new GsonBuilder().create();

						// Item descriptions for the area come from a bundled asset: "json/" plus
						// the lower-cased area code.
						YearsOutcome yearsOutcomeObject = gson1.fromJson(ParseUtils.loadJSONFromAsset(
								StepViewSelected.this, "json/" + String.valueOf(
										json_ringtone.names().get(j)).toLowerCase()),
								YearsOutcome.class);



						// The British aspect names are loaded again from Paths.BRITISH_PATH for
						// every area object.
						AreaLearning australiaLearningObject = gson1.fromJson(ParseUtils.loadJSONFromAsset(
								StepViewSelected.this, Paths.BRITISH_PATH), AreaLearning.class);

						List< AreaLearning.Aspects> aspectsArrayList1 =null;

						// Picks the aspect list for the area. A code outside these seven leaves it
						// null, and the area's loop then throws as soon as an item is found in a
						// tab.
						switch (String.valueOf(json_ringtone.names().get(j))){
							case "CL":

								aspectsArrayList1=australiaLearningObject.cl;

								break;
							case "EAD":

								aspectsArrayList1=australiaLearningObject.ead;

								break;
							case "LT":

								aspectsArrayList1=australiaLearningObject.lt;

								break;
							case "MT":

								aspectsArrayList1=australiaLearningObject.mt;

								break;
							case "PD":

								aspectsArrayList1=australiaLearningObject.pd;

								break;
							case "PSED":

								aspectsArrayList1=australiaLearningObject.psed;

								break;
							case "UTW":

								aspectsArrayList1=australiaLearningObject.utw;

								break;

						}

						// For each item key, tabs 1, 2 and 3 are searched in turn for an entry
						// whose type equals the key. A later tab's match overwrites an earlier
						// one, and the tab decides whether aspect 0, 1 or 2 names the item. With
						// no match, all three fields stay null.
						for (int k = 0; k < json_item.names().length(); k++) {

							String str_text=String.valueOf(json_item.names().get(k));
							String str_observation=null;
							String str_age=null;
							String str_aspect=null;
							for (int l = 0; l < yearsOutcomeObject.tab1.size(); l++) {

								if(yearsOutcomeObject.tab1.get(l).type.equals(str_text)){

										str_aspect=aspectsArrayList1.get(0).name;
										str_observation=yearsOutcomeObject.tab1.get(l).text;
										str_age=yearsOutcomeObject.tab1.get(l).age;
										break;

								}

							}
							for (int l = 0; l < yearsOutcomeObject.tab2.size(); l++) {

								if(yearsOutcomeObject.tab2.get(l).type.equals(str_text)){

										str_aspect=aspectsArrayList1.get(1).name;
										str_observation=yearsOutcomeObject.tab2.get(l).text;
										str_age=yearsOutcomeObject.tab2.get(l).age;
										break;

								}

							}
							// tab3 can be absent from an asset and is checked for null; tab1 and
							// tab2 are read without a check.
							if(yearsOutcomeObject.tab3!=null) {
								for (int l = 0; l < yearsOutcomeObject.tab3.size(); l++) {

									if (yearsOutcomeObject.tab3.get(l).type.equals(str_text)) {

										str_aspect = aspectsArrayList1.get(2).name;
										str_observation = yearsOutcomeObject.tab3.get(l).text;
										str_age = yearsOutcomeObject.tab3.get(l).age;
										break;

									}

								}
							}

							NsItemData nsItemData=new NsItemData();
							nsItemData.setAge(str_age);
							nsItemData.setText(str_observation);
							nsItemData.setTypeText(str_aspect);
							nsItemData.setType(String.valueOf(json_ringtone.names().get(j)));
							// The keys run "0", "1", "2"... in item order across all areas of the
							// card.
							mapItem.put(String.valueOf(listcount++),nsItemData);

							// Each item object must hold date, complete and observation; getString
							// throws on a missing one, which abandons the rest of this area.
							JSONObject rec = json_item.getJSONObject(String.valueOf(str_text));
							final Map<String, String> item = new HashMap<>();
							mapItems.put(String.valueOf(json_item.names().get(k)), item);


							// Android's org.json returns a JSON null as the text "null", and the
							// completed count below treats that text as empty.
							String str_date = rec.getString("date");
							String str_complete = rec.getString("complete");
							String str_observations= rec.getString("observation");

							item.put("date", str_date);
							item.put("complete", str_complete);
							item.put("observation", str_observations);

						}
					}catch (Exception e){
						// keys that are not area objects (id, date_added, note) are skipped
					}
				}

				FrameLayout frame1 = (FrameLayout) view.findViewById(R.id.frame1);
				FrameLayout frame2 = (FrameLayout) view.findViewById(R.id.frame2);
				FrameLayout frame3 = (FrameLayout) view.findViewById(R.id.frame3);
				FrameLayout frame4 = (FrameLayout) view.findViewById(R.id.frame4);
				FrameLayout frame5 = (FrameLayout) view.findViewById(R.id.frame5);
				FrameLayout frame6 = (FrameLayout) view.findViewById(R.id.frame6);
				FrameLayout frame7 = (FrameLayout) view.findViewById(R.id.frame7);

				View view1=view.findViewById(R.id.daysss);
				view1.setVisibility(View.GONE);

				// countAll is summed below from the seven known areas only, while strings1
				// collects the item keys of every area in map1.
				int countCompleted=0,countAll=0;
                List<String> strings1 = new ArrayList<>();

                for(Map.Entry<String, Map<String, Map<String, String>>> ma:map1.entrySet())
				 for(Map.Entry<String,Map<String,String>> hAll:ma.getValue().entrySet()) {
                     strings1.add(hAll.getKey());

					for (Map.Entry<String, String> entry : hAll.getValue().entrySet()) {
                        // An item counts as completed once if any of its three strings is
                        // something other than null, "null" or "false". Example: date "null",
                        // complete "false", observation "null" adds nothing; the same item with a
                        // date filled in adds 1.
                        if(entry.getValue()!=null && !entry.getValue().equals("null") && !entry.getValue().equals("false")) {
                            countCompleted++;
                            break;
                        }
					}


				 }

                // The card's key is its future child index in layoutForView: filter is used and
                // advanced here, and the card is added later in this same pass.
                map.put(String.valueOf(filter),strings1);
                filter++;

				TextView t9=(TextView)view.findViewById(R.id.text);
				TextView t1=(TextView)view.findViewById(R.id.t1);
				TextView t2=(TextView)view.findViewById(R.id.t2);
				TextView t3=(TextView)view.findViewById(R.id.t3);
				TextView t4=(TextView)view.findViewById(R.id.t4);
				TextView t5=(TextView)view.findViewById(R.id.t5);
				TextView t6=(TextView)view.findViewById(R.id.t6);
				TextView t7=(TextView)view.findViewById(R.id.t7);
				LinearLayout listLayout=(LinearLayout)view.findViewById(R.id.listLayout);

				// For each area: if it is absent, the tile gets the pressed look with a coloured
				// label. If it is present, the tile is coloured, setColorsItems adds the item
				// rows, and the label gets the count. Example: a label L with 3 items becomes "L
				// (3)", and countAll grows by 3.
				if (!map1.containsKey("CL")) {
					frame1.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t1.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame1));

				} else {
					setColorsItems("CL",mapItem,ContextCompat.getColor(StepViewSelected.this, R.color.frame1),ContextCompat.getColor(StepViewSelected.this, R.color.frame1_1),listLayout);
					frame1.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame1));
					String l=t1.getText().toString();
					t1.setText(l+" ("+ map1.get("CL").size()+")");
					countAll+= map1.get("CL").size();
				}

				if (!map1.containsKey("EAD")) {
					frame2.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t2.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame2));
				} else {
					setColorsItems("EAD",mapItem,ContextCompat.getColor(StepViewSelected.this,R.color.frame2),ContextCompat.getColor(StepViewSelected.this, R.color.frame2_1),listLayout);
					frame2.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame2));
					String l=t2.getText().toString();
					t2.setText(l+" ("+ map1.get("EAD").size()+")");
					countAll+= map1.get("EAD").size();
				}

				if (!map1.containsKey("LT")) {
					frame3.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t3.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame3));
				} else {
					setColorsItems("LT",mapItem,ContextCompat.getColor(StepViewSelected.this, R.color.frame3),ContextCompat.getColor(StepViewSelected.this, R.color.frame3_1),listLayout);
					frame3.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame3));
					String l=t3.getText().toString();
					t3.setText(l+" ("+ map1.get("LT").size()+")");
					countAll+= map1.get("LT").size();
				}

				if (!map1.containsKey("MT")) {
					frame4.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t4.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame4));
				} else {
					setColorsItems("MT",mapItem,ContextCompat.getColor(StepViewSelected.this,  R.color.frame4),ContextCompat.getColor(StepViewSelected.this, R.color.frame4_1),listLayout);
					frame4.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame4));
					String l=t4.getText().toString();
					t4.setText(l+" ("+ map1.get("MT").size()+")");
					countAll+= map1.get("MT").size();
				}

				if (!map1.containsKey("PD")) {
					frame5.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t5.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame5));
				} else {
					setColorsItems("PD",mapItem,ContextCompat.getColor(StepViewSelected.this, R.color.frame5),ContextCompat.getColor(StepViewSelected.this, R.color.frame5_1),listLayout);
					frame5.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame5));
					String l=t5.getText().toString();
					t5.setText(l+" ("+ map1.get("PD").size()+")");
					countAll+= map1.get("PD").size();
				}

				if (!map1.containsKey("PSED")) {
					frame6.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t6.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame6));
				} else {
					setColorsItems("PSED",mapItem,ContextCompat.getColor(StepViewSelected.this, R.color.frame6),ContextCompat.getColor(StepViewSelected.this, R.color.frame6_1),listLayout);
					frame6.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame6));
					String l=t6.getText().toString();
					t6.setText(l+" ("+ map1.get("PSED").size()+")");
					countAll+= map1.get("PSED").size();
				}

				if (!map1.containsKey("UTW")) {
					frame7.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t7.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame7));
				} else {
					setColorsItems("UTW",mapItem,ContextCompat.getColor(StepViewSelected.this, R.color.frame7),ContextCompat.getColor(StepViewSelected.this, R.color.frame7_1),listLayout);
					frame7.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame7));
					String l=t7.getText().toString();
					t7.setText(l+" ("+ map1.get("UTW").size()+")");
					countAll+= map1.get("UTW").size();
				}

                // Example: 2 completed out of 5 items passes "2" and "5" to the ns_step_completed
                // format string.
                t9.setText(getString(R.string.ns_step_completed, String.valueOf(countCompleted), String.valueOf(countAll)));

				RelativeLayout relativeLayout=(RelativeLayout)view.findViewById(R.id.relativeLayout);
				final LinearLayout noteLayout=(LinearLayout)view.findViewById(R.id.note);
				final ImageView checkNote=(ImageView)view.findViewById(R.id.checkNote);

				// Tapping the header toggles the note section through FilterUtils, which also
				// receives the check icon.
				relativeLayout.setOnClickListener(v -> filterUtils.showHideItems(StepViewSelected.this,checkNote, noteLayout));

				// Gaining focus triggers the same toggle, so focus-based navigation opens the note
				// too.
				relativeLayout.setOnFocusChangeListener((v, hasFocus) -> {
                    if(hasFocus && v!=null){
                        v.performClick();
                    }
                });

				// Added in the same pass as map.put, so map's key for this card equals its child
				// index.
				layoutForView.addView(view);


				// id and position are captured per card, so the completion screen receives this
				// step's id and the child of the request that produced the card.
				t9.setOnClickListener(v -> {
                    Intent intent = new Intent(StepViewSelected.this, CompleteActivityStep.class);
                    intent.putExtra("id", id).putExtra("child", stringsIds.get(position));
                    startActivity(intent);
                });

				FrameLayout correct=(FrameLayout)view.findViewById(R.id.correctNext);
				FrameLayout remove=(FrameLayout)view.findViewById(R.id.removeNext);
				LinearLayout completed=(LinearLayout)view.findViewById(R.id.completed);
				// callOnClick runs the icon's own click listener directly, without the
				// accessibility event that performClick would also send.
				correct.setOnClickListener(v -> {
                    View correct1 = view.findViewById(R.id.corrIc);
                    correct1.callOnClick();

                    Intent intent = new Intent(StepViewSelected.this, EditStepActivity.class);
                    intent.putExtra("child", stringsIds.get(position)).putExtra("id", id);
                    startActivityForResult(intent, 790);

                });

				remove.setOnClickListener(v -> {
                    View remove1 = view.findViewById(R.id.remIc);
                    remove1.callOnClick();

                    // The step is deleted only after the user confirms in the dialog.
                    showDialogAnother(stringsIds.get(position), id);

                });

				// A tap on the completed row is forwarded as a click on the count text.
				completed.setOnClickListener(v -> t9.performClick());

			}
		}catch (Exception e){
			// Any exception stops the rest of this response's cards; the cards already added, and
			// their map entries, stay.
			e.printStackTrace();
		}
	}

	/**
	 * Scottish counterpart of initView, with eight areas (SA, HE, AC, NU, AT, RD, RB, IN) and the
	 * aspect names from Paths.SCOTTISH_PATH. Only tab1 is searched for an item's description, and
	 * completion opens from a checkbox instead of the count text. Only JSONException is caught
	 * around the whole build, so other runtime exceptions outside the per-area try leave this
	 * method.
	 */
	public void initViewScottish(String rawJson, int position) {
		try {
			JSONObject jsonObject = new JSONObject(rawJson);
			jsonObject = jsonObject.getJSONObject("viewList");

			jsonObject = jsonObject.getJSONObject("data");

			if (jsonObject == null || jsonObject.names() == null) return;

			for (int i = 0; i < jsonObject.names().length(); i++) {


				final View view = View.inflate(StepViewSelected.this, R.layout.ns_selected_item_scottish, null);

				TextView head = (TextView) view.findViewById(R.id.textHead);
				ViewCard vc =(ViewCard)view.findViewById(R.id.nextstep_selected_item_card);

				vc.getActionButtons().getButton1View().hide();

				vc.setShowDividers(4);
				final JSONObject json_ringtone = new JSONObject(String.valueOf(jsonObject.get(String.valueOf(jsonObject.names().get(i)))));


				final String id = json_ringtone.getString("id");
				final String dateAdd = json_ringtone.getString("date_added");
				final String note = json_ringtone.getString("note");
				head.setText(note);
                vc.addTitleAndValue(R.string.ns_note_added, dateAdd);
                String str = !TextUtils.isEmpty(note)?note.trim():NA;
				vc.addSpannedText(str);

				// One StepScottishLearn per card, holding the same id, date and note as the card.
				final StepScottishLearn stepLearnItem=new StepScottishLearn();
				stepScottishItems.add(stepLearnItem);
				stepLearnItem.date=dateAdd;
				stepLearnItem.id=id;
				stepLearnItem.note=note;


				Map<String, Map<String, Map<String, String>>> map1 = new HashMap<>();
				Map<String, NsItemData>mapItem=new HashMap<>();
				int listcount=0;


				for (int j = 0; j < json_ringtone.names().length(); j++) {

					try {
						JSONObject json_item = json_ringtone.getJSONObject(String.valueOf(json_ringtone.names().get(j)));

						final Map<String, Map<String, String>> mapItems = new HashMap<>();
						map1.put(String.valueOf(json_ringtone.names().get(j)), mapItems);
						LogApp.debug("stepshow","inObject "+json_item);
						Gson gson = new GsonBuilder().create();

						YearsOutcome yearsOutcomeObject = gson.fromJson(ParseUtils.loadJSONFromAsset(
								StepViewSelected.this, "json/" + String.valueOf(
										json_ringtone.names().get(j)).toLowerCase()),
								YearsOutcome.class);

						WellbeingIndicator wellbeingIndicatorObject = gson.fromJson(ParseUtils.loadJSONFromAsset(
								StepViewSelected.this, Paths.SCOTTISH_PATH), WellbeingIndicator.class);

						List< WellbeingIndicator.Aspects> aspectsArrayList =null;

						// A code outside these eight leaves aspectsArrayList null, and the area's
						// loop then throws on the first item found in tab1, as in initView.
						switch (String.valueOf(json_ringtone.names().get(j))){
							case "SA":

								aspectsArrayList=wellbeingIndicatorObject.sa;

								break;
							case "HE":

								aspectsArrayList=wellbeingIndicatorObject.he;

								break;
							case "AC":

								aspectsArrayList=wellbeingIndicatorObject.ac;

								break;
							case "NU":

								aspectsArrayList=wellbeingIndicatorObject.nu;

								break;
							case "AT":

								aspectsArrayList=wellbeingIndicatorObject.at;

								break;
							case "RD":

								aspectsArrayList=wellbeingIndicatorObject.rd;

								break;
							case "RB":

								aspectsArrayList=wellbeingIndicatorObject.rb;

								break;
							case "IN":

								aspectsArrayList=wellbeingIndicatorObject.in;

								break;

						}

						LogApp.debug("stepshow","aspectses "+aspectsArrayList);
						LogApp.debug("stepshow","outcome "+yearsOutcomeObject);

						for (int k = 0; k < json_item.names().length(); k++) {

							String str_text = String.valueOf(json_item.names().get(k));
							String str_observation=null;
							String str_age=null;
							String str_aspect=null;

							// Only tab1 is consulted here, so a found item always takes its aspect
							// name from index 0.
							for(int l=0;l<yearsOutcomeObject.tab1.size();l++){

								if(yearsOutcomeObject.tab1.get(l).type.equals(str_text)){

									str_aspect=aspectsArrayList.get(0).name;
									str_observation=yearsOutcomeObject.tab1.get(l).text;
									str_age=yearsOutcomeObject.tab1.get(l).age;
									break;

								}

							}
							NsItemData nsItemData=new NsItemData();
							nsItemData.setAge(str_age);
							nsItemData.setText(str_observation);
							nsItemData.setTypeText(str_aspect);
							nsItemData.setType(String.valueOf(json_ringtone.names().get(j)));
							mapItem.put(String.valueOf(listcount++),nsItemData);

							// Same per-item record as in initView: a missing field throws, and a
							// JSON null is stored as "null".
							JSONObject rec = json_item.getJSONObject(String.valueOf(str_text));
							final Map<String, String> item = new HashMap<>();
							mapItems.put(String.valueOf(json_item.names().get(k)), item);



							String str_date = rec.getString("date");
							String str_complete = rec.getString("complete");
							String str_observations= rec.getString("observation");

							item.put("date", str_date);
							item.put("complete", str_complete);
							item.put("observation", str_observations);

						}
					}catch (Exception e){
						// keys that are not area objects (id, date_added, note) are skipped
					}
				}

				FrameLayout frame1 = (FrameLayout) view.findViewById(R.id.frame1);
				FrameLayout frame2 = (FrameLayout) view.findViewById(R.id.frame2);
				FrameLayout frame3 = (FrameLayout) view.findViewById(R.id.frame3);
				FrameLayout frame4 = (FrameLayout) view.findViewById(R.id.frame4);
				FrameLayout frame5 = (FrameLayout) view.findViewById(R.id.frame5);
				FrameLayout frame6 = (FrameLayout) view.findViewById(R.id.frame6);
				FrameLayout frame7 = (FrameLayout) view.findViewById(R.id.frame7);
				FrameLayout frame8 = (FrameLayout) view.findViewById(R.id.frame8);

				View view1=view.findViewById(R.id.daysss);
				view1.setVisibility(View.GONE);

				int countCompleted=0,countAll=0;
                List<String> strings1 = new ArrayList<>();

                for(Map.Entry<String, Map<String, Map<String, String>>> ma:map1.entrySet())
				 for(Map.Entry<String,Map<String,String>> hAll:ma.getValue().entrySet()) {
                     strings1.add(hAll.getKey());


					for (Map.Entry<String, String> entry : hAll.getValue().entrySet()) {
                        if(entry.getValue()!=null && !entry.getValue().equals("null") && !entry.getValue().equals("false")) {
                            countCompleted++;
                            break;
                        }
					}


				 }

                // Same rule as in initView: this key equals the card's child index, because the
                // card is added later in this same pass.
                map.put(String.valueOf(filter),strings1);
                filter++;

				TextView t9=(TextView)view.findViewById(R.id.text);
				TextView t1=(TextView)view.findViewById(R.id.t1);
				TextView t2=(TextView)view.findViewById(R.id.t2);
				TextView t3=(TextView)view.findViewById(R.id.t3);
				TextView t4=(TextView)view.findViewById(R.id.t4);
				TextView t5=(TextView)view.findViewById(R.id.t5);
				TextView t6=(TextView)view.findViewById(R.id.t6);
				TextView t7=(TextView)view.findViewById(R.id.t7);
				TextView t8=(TextView)view.findViewById(R.id.t8);
				LinearLayout listLayout=(LinearLayout)view.findViewById(R.id.listLayout);

				// Same per-area pattern as initView, with the underscore-suffixed colour as the
				// background of the item rows' text.
				if (!map1.containsKey("SA")) {
					frame1.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t1.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_1));

				} else {
					setColorsItems("SA",mapItem,ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_1),ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_1_),listLayout);
					frame1.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_1));
					String l=t1.getText().toString();
					t1.setText(l+" ("+ map1.get("SA").size()+")");
					countAll+= map1.get("SA").size();
				}

				if (!map1.containsKey("HE")) {
					frame2.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t2.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_2));
				} else {
					setColorsItems("HE",mapItem,ContextCompat.getColor(StepViewSelected.this,R.color.frame_sc_2),ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_2_),listLayout);
					frame2.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_2));
					String l=t2.getText().toString();
					t2.setText(l+" ("+ map1.get("HE").size()+")");
					countAll+= map1.get("HE").size();
				}

				if (!map1.containsKey("AC")) {
					frame3.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t3.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_3));
				} else {
					setColorsItems("AC",mapItem,ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_3),ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_3_),listLayout);
					frame3.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_3));
					String l=t3.getText().toString();
					t3.setText(l+" ("+ map1.get("AC").size()+")");
					countAll+= map1.get("AC").size();
				}

				if (!map1.containsKey("NU")) {
					frame4.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t4.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_4));
				} else {
					setColorsItems("NU",mapItem,ContextCompat.getColor(StepViewSelected.this,  R.color.frame_sc_4),ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_4_),listLayout);
					frame4.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_4));
					String l=t4.getText().toString();
					t4.setText(l+" ("+ map1.get("NU").size()+")");
					countAll+= map1.get("NU").size();
				}

				if (!map1.containsKey("AT")) {
					frame5.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t5.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_5));
				} else {
					setColorsItems("AT",mapItem,ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_5),ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_5_),listLayout);
					frame5.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_5));
					String l=t5.getText().toString();
					t5.setText(l+" ("+ map1.get("AT").size()+")");
					countAll+= map1.get("AT").size();
				}

				if (!map1.containsKey("RD")) {
					frame6.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t6.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_6));
				} else {
					setColorsItems("RD",mapItem,ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_6),ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_6_),listLayout);
					frame6.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_6));
					String l=t6.getText().toString();
					t6.setText(l+" ("+ map1.get("RD").size()+")");
					countAll+= map1.get("RD").size();
				}

				if (!map1.containsKey("RB")) {
					frame7.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t7.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_7));
				} else {
					setColorsItems("RB",mapItem,ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_7),ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_7_),listLayout);
					frame7.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_7));
					String l=t7.getText().toString();
					t7.setText(l+" ("+ map1.get("RB").size()+")");
					countAll+= map1.get("RB").size();
				}

				if (!map1.containsKey("IN")) {
					frame8.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.framePressed));
					t8.setTextColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_8));
				} else {
					setColorsItems("IN",mapItem,ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_8),ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_8_),listLayout);
					frame8.setBackgroundColor(ContextCompat.getColor(StepViewSelected.this, R.color.frame_sc_8));
					String l=t8.getText().toString();
					t8.setText(l+" ("+ map1.get("IN").size()+")");
					countAll+= map1.get("IN").size();
				}

                // Completed and total counts are worked out exactly as in initView, here over the
                // eight Scottish areas.
                t9.setText(getString(R.string.ns_step_completed, String.valueOf(countCompleted), String.valueOf(countAll)));

				RelativeLayout relativeLayout=(RelativeLayout)view.findViewById(R.id.relativeLayout);
				final LinearLayout noteLayout=(LinearLayout)view.findViewById(R.id.note);
				final ImageView checkNote=(ImageView)view.findViewById(R.id.checkNote);

				relativeLayout.setOnClickListener(v -> filterUtils.showHideItems(StepViewSelected.this,checkNote, noteLayout));

				relativeLayout.setOnFocusChangeListener((v, hasFocus) -> {
                    if(hasFocus && v!=null){
                        v.performClick();
                    }
                });

				layoutForView.addView(view);

                CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);

				// The checkbox opens the completion screen for this step and child; its checked
				// state is not read here.
				checkBox.setOnClickListener(v -> {
                    Intent intent = new Intent(StepViewSelected.this, CompleteActivityStep.class);
                    intent.putExtra("id", id).putExtra("child", stringsIds.get(position));
                    startActivity(intent);


                });



				FrameLayout correct=(FrameLayout)view.findViewById(R.id.correctNext);
				FrameLayout remove=(FrameLayout)view.findViewById(R.id.removeNext);
				LinearLayout completed=(LinearLayout)view.findViewById(R.id.completed);
				correct.setOnClickListener(v -> {
                    View correct1 = view.findViewById(R.id.corrIc);
                    // performClick is used here, where initView uses callOnClick. Both run the
                    // icon's listener before the edit screen opens with request code 790.
                    correct1.performClick();
                    Intent intent = new Intent(StepViewSelected.this, EditStepActivity.class);
                    intent.putExtra("child", stringsIds.get(position)).putExtra("id", id);

                    startActivityForResult(intent, 790);

                });

				remove.setOnClickListener(v -> {
                    View remove1 = view.findViewById(R.id.remIc);
                    remove1.performClick();

                    showDialogAnother(stringsIds.get(position), id);

                });

				// Tapping the completed row clicks the checkbox, which opens the completion
				// screen.
				completed.setOnClickListener(v -> {

                    View checkBox1 = view.findViewById(R.id.check);
                    checkBox1.performClick();
                });

			}
		}catch (JSONException e){
			// Only JSON errors end here; the remaining cards of this response are skipped, and
			// those already added stay.
			e.printStackTrace();
		}
	}

	/**
	 * Adds one coloured row to listLayout for each item in mapItem whose type equals Str. frame
	 * colours the row's side view, and text becomes the label's background. The label reads "type
	 * - aspect - age - description" with the type in bold. A missing field prints as "null"
	 * through string concatenation.
	 */
	private void setColorsItems(String Str,Map<String, NsItemData>mapItem,int frame, int text,LinearLayout listLayout) {


		for (Map.Entry<String, NsItemData> entry : mapItem.entrySet()) {

			// mapItem is a HashMap, so the rows follow its iteration order, which need not match
			// the item order.
			if(entry.getValue().getType().equals(Str)){

				View view=View.inflate(StepViewSelected.this,R.layout.ns_item_data_color,null);
				view.findViewById(R.id.viewFrame).setBackgroundColor(frame);
				TextView hd=(TextView)view.findViewById(R.id.textItem1);
				hd.setBackgroundColor(text);
				SpannableStringBuilder span = new SpannableStringBuilder(entry.getValue().getType()+" - "+entry.getValue().getTypeText()+" - "+entry.getValue().getAge()+" - "+entry.getValue().getText());
				// The bold span covers exactly the type text at the start, from 0 to its length.
				span.setSpan(new StyleSpan(Typeface.BOLD), 0,entry.getValue().getType().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				hd.setText(span);


				// Rows are appended to the card's listLayout, after any rows added by earlier
				// areas of the same card.
				listLayout.addView(view);



			}

		}




	}

	/**
	 * Asks for confirmation before deleting step str_id of child str_id_mebmer. The dialog cannot
	 * be dismissed with back or an outside tap, so the user has to choose delete or cancel.
	 */
	public void showDialogAnother(final String str_id_mebmer, final String str_id) {


		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setCancelable(false)

				.setPositiveButton(getString(R.string.ns_step_delete),
						(dialog, id) -> {

                            // Delete sends the request and closes the dialog at once; the cards
                            // reload only when the server answers.
                            deleteStep(str_id_mebmer, str_id);

                            dialog.dismiss();

                        })
				.setNegativeButton(getString(R.string.ns_step_cancel),
						(dialog, id) -> dialog.dismiss());

		AlertDialog alert = dialogBuilder.create();

		alert.setTitle(getString(R.string.warning));
		alert.setMessage(getString(R.string.nsdelete));
		alert.setCanceledOnTouchOutside(false);

		alert.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// broadcastManager is null when onCreate returned early or failed before registering the
		// receiver.
		if (broadcastManager != null) broadcastManager.unregisterReceiver(receiver);
	}

    /**
     * Posts child_id and the step id to the delete_note task. Any successful response, whether
     * complete is true or false, clears the cards, map and counter and fetches all children again.
     * A failed request changes nothing on screen.
     */
    public void deleteStep(final String str_id_mebmer, final String str_id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        final RequestParams params = new RequestParams();
        params.add("child_id", str_id_mebmer);
        params.add("id", str_id);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=delete_note" +
                TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            protected Boolean parseResponse(final String rawJSONData, final boolean isCache) throws Throwable {
                LogApp.debug("stepshow", "rawJsonData " + rawJSONData);
                // Parsed the same way as the view request, but onSuccess does not test the value.
                return new JSONObject(rawJSONData).getJSONObject("result").getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);

                // Reset before the refetch so that the new cards get keys from 0 that match their
                // new child indices.
                filter = 0;
                map.clear();
                // Uses removeAllViews here, where the receiver uses removeAllViewsInLayout; both
                // empty layoutForView before the cards are rebuilt.
                layoutForView.removeAllViews();

                if (stringsIds != null && stringsIds.size() > 0) {

                    int l = stringsIds.size();

                    for (int i = 0; i < l; i++) {

                        getData(stringsIds.get(i), i, l);

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, String rawJsonData, Boolean errorResponse) {
                // Only the base handler runs; the cards, map and filter stay as they were.
                super.onFailure(statusCode, headers, t, rawJsonData, errorResponse);

            }
        });
    }
}
