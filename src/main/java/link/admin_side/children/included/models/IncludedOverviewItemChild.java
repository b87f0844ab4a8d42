/*
 * Lets an admin switch which of eight daily sections a child is included in, with one checkbox per
 * section plus one box that sets them all. The item keeps the section values as "1"/"0" strings
 * taken from IncludeChild, plus matching booleans. bindViewHolder rebuilds the booleans from the
 * strings, and setCheckActions applies them to the boxes and attaches click handlers. A single
 * click flips one boolean, sends just that key through IncludedManagerApi.changeIncluded and
 * stores the new string. The all box flips every flag and sends all eight keys in one payload.
 */
package link.admin_side.children.included.models;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.children.included.IncludedManagerApi;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IncludedOverviewItemChild extends AbstractItem<IncludedOverviewItemChild.BottleViewHolderChild> implements IFilterable, ISectionable<IncludedOverviewItemChild.BottleViewHolderChild, IHeader> {

    /**
     * JSON keys of the update payload; each request nests them under the child's getChid value, as
     * in {chid: {"food": "1"}}.
     */
    private static final String API_KEY_BOTTLE = "bottle";
    private static final String API_KEY_NAPPIES = "in_nappies";
    private static final String API_KEY_SLEEPS = "sleeps";
    private static final String API_KEY_FOOD = "food";
    private static final String API_KEY_REGISTER = "register";
    private static final String API_KEY_PROGRESS = "progress";
    private static final String API_KEY_SUN_CREAM = "suncream";
    private static final String API_KEY_DAILY_NOTES = "dailynotes";

    private final Context context;

    /**
     * Current section values as "1" or "0". Click handlers overwrite them, so a later rebind,
     * which derives the boxes from these strings, shows the last choice instead of the value first
     * read from IncludeChild.
     */
    String sBottle;
    String sRegister;
    String sNappies;
    String sProgress;
    String sSleep;
    String sFood;
    String sSuncream;
    String sDailynotes;

    /**
     * Box state by number: 1 bottle, 2 nappies, 3 sleeps, 4 food, 5 register, 6 progress, 7 sun
     * cream, 8 daily notes, which is not the order of the string fields above. isCheckedAll is
     * true only when all eight are.
     */
    boolean isChecked1;
    boolean isChecked2;
    boolean isChecked3;
    boolean isChecked4;
    boolean isChecked5;
    boolean isChecked6;
    boolean isChecked7;
    boolean isChecked8;
    boolean isCheckedAll;

    final IncludedObject.IncludeChild includeChild;
    final IncludedManagerApi includedManagerApi;
    /**
     * Passed unchanged to every changeIncluded call.
     */
    final int num;

    IHeader header;

    public IncludedOverviewItemChild(Context context, IncludedObject.IncludeChild includeChild,
                                     IncludedManagerApi includedManagerApi, int num) {
        super("");
        this.context = context;
        this.includeChild = includeChild;
        this.includedManagerApi = includedManagerApi;
        this.num = num;
        this.sBottle=includeChild.getBottle();
        this.sRegister=includeChild.getRegister();
        this.sNappies=includeChild.getIn_nappies();
        this.sProgress=includeChild.getProgress();
        this.sSleep=includeChild.getSleeps();
        this.sFood=includeChild.getFood();
        this.sSuncream=includeChild.getSuncream();
        this.sDailynotes=includeChild.getDailynotes();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_included_item_child;
    }

    @Override
    public BottleViewHolderChild createViewHolder(View view, FlexibleAdapter adapter) {
        return new BottleViewHolderChild(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BottleViewHolderChild holder, int position,
                               List payloads) {
        // Only the exact text "1" checks a box; null or any other value leaves it unchecked.
        isChecked1 = sBottle != null && sBottle.equals("1");
        isChecked2 = sNappies != null && sNappies.equals("1");
        isChecked3 = sSleep != null && sSleep.equals("1");
        isChecked4 = sFood != null && sFood.equals("1");
        isChecked5 = sRegister != null && sRegister.equals("1");
        isChecked6 = sProgress != null && sProgress.equals("1");
        isChecked7 = sSuncream != null && sSuncream.equals("1");
        isChecked8 = sDailynotes != null && sDailynotes.equals("1");

        setCheckActions(holder);

    }

    private void setCheckActions(BottleViewHolderChild holder) {
        // setChecked runs before the listener is attached, and each setOnClickListener replaces
        // the handler from an earlier bind, so a recycled holder acts on this item only.
        holder.cbIncluded1.setChecked(isChecked1);
        holder.cbIncluded1.setOnClickListener(view -> {
            // The flag is flipped before makeActionOnCheck so that the sent value and the
            // recomputed all-box state use the new state; a checked box that is clicked becomes
            // false and sends "0".
            isChecked1 ^= true;
            sBottle = makeActionOnCheck(isChecked1, holder, API_KEY_BOTTLE);
        });
        holder.cbIncluded2.setChecked(isChecked2);
        holder.cbIncluded2.setOnClickListener(view -> {
            isChecked2 ^= true;
            sNappies = makeActionOnCheck(isChecked2, holder, API_KEY_NAPPIES);
        });
        holder.cbIncluded3.setChecked(isChecked3);
        holder.cbIncluded3.setOnClickListener(view -> {
            isChecked3 ^= true;
            sSleep = makeActionOnCheck(isChecked3, holder, API_KEY_SLEEPS);
        });
        holder.cbIncluded4.setChecked(isChecked4);
        holder.cbIncluded4.setOnClickListener(view -> {
            isChecked4 ^= true;
            sFood = makeActionOnCheck(isChecked4, holder, API_KEY_FOOD);
        });
        holder.cbIncluded5.setChecked(isChecked5);
        holder.cbIncluded5.setOnClickListener(view -> {
            isChecked5 ^= true;
            sRegister = makeActionOnCheck(isChecked5, holder, API_KEY_REGISTER);
        });
        holder.cbIncluded6.setChecked(isChecked6);
        holder.cbIncluded6.setOnClickListener(view -> {
            isChecked6 ^= true;
            sProgress = makeActionOnCheck(isChecked6, holder, API_KEY_PROGRESS);
        });
        holder.cbIncluded7.setChecked(isChecked7);
        holder.cbIncluded7.setOnClickListener(view -> {
            isChecked7 ^= true;
            sSuncream = makeActionOnCheck(isChecked7, holder, API_KEY_SUN_CREAM);
        });
        holder.cbIncluded8.setChecked(isChecked8);
        holder.cbIncluded8.setOnClickListener(view -> {
            isChecked8 ^= true;
            sDailynotes = makeActionOnCheck(isChecked8, holder, API_KEY_DAILY_NOTES);
        });

        // The all box is checked only when every section is; for example, seven checked with daily
        // notes unchecked leaves it clear.
        isCheckedAll = isChecked1 && isChecked2 && isChecked3 && isChecked4
                && isChecked5 && isChecked6 && isChecked7 && isChecked8;
        holder.cbIncludedAll.setChecked(isCheckedAll);
        holder.cbIncludedAll.setOnClickListener(view -> {
            // Flips isCheckedAll and copies the new value to all eight flags. A press when all are
            // checked clears every section, and any other press, including one where only some are
            // checked, checks them all.
            isChecked1 = isChecked2 = isChecked3 = isChecked4 =
                    isChecked5 = isChecked6 = isChecked7 = isChecked8 =
                            (isCheckedAll ^= true);

            sBottle = isChecked1 ? "1" : "0";
            sNappies = isChecked2 ? "1" : "0";
            sSleep = isChecked3 ? "1" : "0";
            sFood = isChecked4 ? "1" : "0";
            sRegister= isChecked5 ? "1" : "0";
            sProgress = isChecked6 ? "1" : "0";
            sSuncream = isChecked7 ? "1" : "0";
            sDailynotes = isChecked8 ? "1" : "0";

            // All eight keys go in one request, unlike the single-key payload of
            // makeActionOnCheck.
            JSONObject jsonFinalMenu = new JSONObject();
            JSONObject includedMainObject = new JSONObject();
            try {
                jsonFinalMenu.put(API_KEY_BOTTLE, isChecked1 ? "1" : "0");
                jsonFinalMenu.put(API_KEY_NAPPIES, isChecked2 ? "1" : "0");
                jsonFinalMenu.put(API_KEY_SLEEPS, isChecked3 ? "1" : "0");
                jsonFinalMenu.put(API_KEY_FOOD, isChecked4 ? "1" : "0");
                jsonFinalMenu.put(API_KEY_REGISTER, isChecked5 ? "1" : "0");
                jsonFinalMenu.put(API_KEY_PROGRESS, isChecked6 ? "1" : "0");
                jsonFinalMenu.put(API_KEY_SUN_CREAM, isChecked7 ? "1" : "0");
                jsonFinalMenu.put(API_KEY_DAILY_NOTES, isChecked8 ? "1" : "0");
                includedMainObject.put(includeChild.getChid(), jsonFinalMenu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(context);
            includedManagerApi.changeIncluded(asyncHttpClient, includedMainObject, num);
            // Rebinding refreshes all nine boxes to the new flags and reattaches the handlers;
            // without it the eight section boxes would keep showing their old state.
            setCheckActions(holder);
        });
    }

    /**
     * Sends one section change for the given key and returns the matching "1"/"0" text for the
     * caller to store. The caller must flip its flag first, because isCheckedAll is recomputed
     * here from the fields. Example: isChecked false and key "sleeps" send {chid: {"sleeps": "0"}}
     * and return "0".
     */
    private String makeActionOnCheck(boolean isChecked, BottleViewHolderChild holder, String s) {
        String sBottle1 = isChecked ? "1" : "0";
        JSONObject jsonFinalMenu1 = new JSONObject();
        JSONObject includedMainObject = new JSONObject();

        try {
            jsonFinalMenu1.put(s, sBottle1);
            includedMainObject.put(includeChild.getChid(), jsonFinalMenu1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(context);
        includedManagerApi.changeIncluded(asyncHttpClient, includedMainObject, num);

        isCheckedAll = isChecked1 && isChecked2 && isChecked3 && isChecked4
                && isChecked5 && isChecked6 && isChecked7 && isChecked8;
        // Keeps the all box in step after a single toggle; checking the last unchecked section
        // also checks the all box.
        holder.cbIncludedAll.setChecked(isCheckedAll);
        return sBottle1;
    }

    @Override
    public boolean filter(String constraint) {
        // Lower-cases and trims the title but not the constraint, which must already be lower case
        // to match; a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "IncludedOverviewItemChild[" + super.toString() + "]";
    }

    @Override
    public IHeader getHeader() {
        // Returns whatever setHeader last stored, or null if it was never called.
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same fixed text for every position.
        return "no_bottom_margin_item";
    }

    /**
     * Holds the nine checkboxes of layout_included_item_child, found once per inflated view, and
     * the sixth row's title.
     */
    static final class BottleViewHolderChild extends BaseFlexibleViewHolder {

        final TextView progressTitle;
        final CheckBox cbIncluded1;
        final CheckBox cbIncluded2;
        final CheckBox cbIncluded3;
        final CheckBox cbIncluded4;
        final CheckBox cbIncluded5;
        final CheckBox cbIncluded6;
        final CheckBox cbIncluded7;
        final CheckBox cbIncluded8;
        final CheckBox cbIncludedAll;

        BottleViewHolderChild(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            progressTitle = view.findViewById(R.id.tvIncluded6);
            cbIncluded1 = view.findViewById(R.id.cbIncluded1);
            cbIncluded2 = view.findViewById(R.id.cbIncluded2);
            cbIncluded3 = view.findViewById(R.id.cbIncluded3);
            cbIncluded4 = view.findViewById(R.id.cbIncluded4);
            cbIncluded5 = view.findViewById(R.id.cbIncluded5);
            cbIncluded6 = view.findViewById(R.id.cbIncluded6);
            cbIncluded7 = view.findViewById(R.id.cbIncluded7);
            cbIncluded8 = view.findViewById(R.id.cbIncluded8);
            cbIncludedAll = view.findViewById(R.id.checkBoxAll);

            // For the Scottish region, the sixth row, the progress section, is relabelled and its
            // icon swapped to the wellbeing resources.
            if (TotalApp.isRegionScottish()) {
                progressTitle.setText(R.string.main_wellbeing_title);
                ((ImageView) view.findViewById(R.id.ivIncluded6)).setImageDrawable(view.getResources().getDrawable(R.drawable.j3_spoiler_wellbeing));
            }
        }
    }
}
