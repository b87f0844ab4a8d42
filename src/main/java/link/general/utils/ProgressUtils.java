package link.general.utils;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;

import java.util.List;

import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.Paths;
import link.general.ui.view.LeftIconSelectorView;

/** Fills the rows that name where a chosen outcome belongs: its area (or indicator) and its aspect tab. */
public class ProgressUtils {

    private static final int[] TAB_ICONS = {R.drawable.ic_tab_1, R.drawable.ic_tab_2, R.drawable.ic_tab_3};

    /** The icon of aspect tab 0, 1 or 2 (of any area). */
    public static int getTabIcon(int area, int tab) {
        return TAB_ICONS[Math.max(0, Math.min(tab, TAB_ICONS.length - 1))];
    }

    /**
     * EYFS: the area row shows the area's name (area 0..6 in the order CL, EAD, LT, MT, PD, PSED,
     * UTW), the aspect row the tab's aspect with the tab's icon. Editable rows show a chevron and
     * the outcome row can be tapped.
     */
    public static void setOutcome(Activity activity, LeftIconSelectorView areaRow, LeftIconSelectorView aspectRow,
                                  View outcomeRow, boolean editable, int tab, int area) {
        String code = JsonUtils.getEyoType(area + 1);
        AreaLearning areas = new Gson().fromJson(ParseUtils.loadJSONFromAsset(activity, Paths.BRITISH_PATH), AreaLearning.class);
        areaRow.setText(code == null ? "" : JsonUtils.getAspectFullName(code));
        List<AreaLearning.Aspects> aspects = code == null || areas == null ? null : JsonUtils.getAspects(areas, code);
        aspectRow.setText(aspects != null && tab >= 0 && tab < aspects.size() ? aspects.get(tab).name : "");
        aspectRow.setLeftIcon(getTabIcon(area, tab));
        if (editable) {
            areaRow.showChevron();
            aspectRow.showChevron();
        }
        outcomeRow.setClickable(editable);
    }

    /** Scottish: one row names the wellbeing indicator (0..7, SA to IN) and the tab's aspect. */
    public static void setOutcomeScottish(Activity activity, LeftIconSelectorView row, View outcomeRow,
                                          boolean editable, int tab, int indicator) {
        String code = JsonUtils.getWellbeingType(indicator + 1);
        WellbeingIndicator indicators = new Gson().fromJson(ParseUtils.loadJSONFromAsset(activity, Paths.SCOTTISH_PATH), WellbeingIndicator.class);
        List<WellbeingIndicator.Aspects> aspects = code == null || indicators == null ? null : JsonUtils.getAspectsScottish(indicators, code);
        String name = code == null ? "" : JsonUtils.getAspectsWBFullName(code);
        if (aspects != null && tab >= 0 && tab < aspects.size()) name += " - " + aspects.get(tab).name;
        row.setText(name);
        row.setLeftIcon(getTabIcon(indicator, tab));
        if (editable) row.showChevron();
        outcomeRow.setClickable(editable);
    }
}
