/*
 * Lets the user pick one outcome by going down three lists in the same LinearLayout: areas, then
 * that area's aspects, then the outcomes of one aspect. Each level clears the layout and rebuilds
 * it in place, so the whole choice happens inside one activity. Area codes depend on the region.
 * Aspect names come from the region's area asset, and outcomes come from the area's own asset.
 * Tapping an outcome returns RESULT_OK and closes the screen.
 */
package link.admin_side.progress.nextsteps.area_outcome;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.Paths;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.ParseUtils;

/**
 * Picks one outcome: the area ("status" 0), then its aspect (1, area "type" given 0-based), then the
 * outcome (2, aspect "outcome" given). The result holds the outcome ("outcome"), the area 1-based
 * ("type") and the aspect ("number").
 */
public class OutcomeActivity extends ActivityNavigateMoxy {

    /**
     * A code's position in this list is the area index used by every method here.
     */
    private static final List<String> BRITISH = Arrays.asList("CL", "EAD", "LT", "MT", "PD", "PSED", "UTW");
    /**
     * Eight codes. IN is last and is also what any unmatched key falls to in aspects.
     */
    private static final List<String> SCOTTISH = Arrays.asList("SA", "HE", "AC", "NU", "AT", "RD", "RB", "IN");

    private LinearLayout layout;
    private List<String> areas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips building the screen when the base class is already finishing the activity.
        if (isFinishing()) return;
        setContentView(R.layout.nextsteps_outcome);
        setTextToActionBar(getString(R.string.ns_outcome_title));
        layout = findViewById(R.id.layoutOutcomes);
        // Chosen once per screen; every later area index points into this list.
        areas = TotalApp.isRegionBritish() ? BRITISH : SCOTTISH;
        // Any status other than 0 or 1 opens the outcome list. With no extras at all, the area
        // list shows.
        int status = getIntent().getIntExtra("status", 0);
        int type = getIntent().getIntExtra("type", 0);
        if (status == 0) showAreas();
        else if (status == 1) showAspects(type);
        else showOutcomes(type, getIntent().getIntExtra("outcome", 0));
    }

    private void showAreas() {
        layout.removeAllViews();
        for (int i = 0; i < areas.size(); i++) {
            // An effectively final copy, so each click lambda captures its own row's index and not
            // the loop variable.
            int area = i;
            addRow(areas.get(i)).setOnClickListener(v -> showAspects(area));
        }
    }

    private void showAspects(int area) {
        layout.removeAllViews();
        List<String> names = aspects(areas.get(area));
        for (int i = 0; i < names.size(); i++) {
            int aspect = i;
            addRow(names.get(i)).setOnClickListener(v -> showOutcomes(area, aspect));
        }
    }

    private void showOutcomes(int area, int aspect) {
        layout.removeAllViews();
        // The asset name is the lower-cased code. For example, area index 3 on the British list is
        // MT, which reads "json/mt".
        YearsOutcome outcomes = new Gson().fromJson(ParseUtils.loadJSONFromAsset(this,
                "json/" + areas.get(area).toLowerCase(Locale.UK)), YearsOutcome.class);
        // Aspect 0 reads tab1 and aspect 1 reads tab2; every other aspect number reads tab3.
        List<YearsOutcome.OutComeItem> tab = outcomes == null ? null
                : aspect == 0 ? outcomes.tab1 : aspect == 1 ? outcomes.tab2 : outcomes.tab3;
        // When the asset parses to null or lacks the tab, the list is left empty instead of
        // failing.
        if (tab == null) return;
        for (YearsOutcome.OutComeItem item : tab) {
            addRow(item.age + " - " + item.text).setOnClickListener(v -> {
                // The area is returned 1-based, so tapping area index 0 gives type 1. The aspect
                // index is returned as it is.
                setResult(RESULT_OK, new Intent().putExtra("outcome", item).putExtra("type", area + 1).putExtra("number", aspect));
                finish();
            });
        }
    }

    /** The names of an area's aspects, in tab order. */
    private List<String> aspects(String code) {
        List<String> names = new ArrayList<>();
        String key = code.toLowerCase(Locale.UK);
        List<?> list;
        if (TotalApp.isRegionBritish()) {
            AreaLearning learning = new Gson().fromJson(ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH), AreaLearning.class);
            // Any key not listed earlier in the chain, utw included, yields the utw aspects.
            list = key.equals("cl") ? learning.cl : key.equals("ead") ? learning.ead : key.equals("lt") ? learning.lt
                    : key.equals("mt") ? learning.mt : key.equals("pd") ? learning.pd : key.equals("psed") ? learning.psed : learning.utw;
            for (Object aspect : list) names.add(((AreaLearning.Aspects) aspect).name);
        } else {
            WellbeingIndicator indicator = new Gson().fromJson(ParseUtils.loadJSONFromAsset(this, Paths.SCOTTISH_PATH), WellbeingIndicator.class);
            list = key.equals("sa") ? indicator.sa : key.equals("he") ? indicator.he : key.equals("ac") ? indicator.ac
                    : key.equals("nu") ? indicator.nu : key.equals("at") ? indicator.at : key.equals("rd") ? indicator.rd
                    : key.equals("rb") ? indicator.rb : indicator.in;
            for (Object aspect : list) names.add(((WellbeingIndicator.Aspects) aspect).name);
        }
        return names;
    }

    /**
     * Padding is in pixels. Callers attach the click action to the returned row.
     */
    private TextView addRow(String text) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setPadding(24, 24, 24, 24);
        layout.addView(row);
        return row;
    }
}
