/*
 * Builds the food and drink part of a general setup form from a layout and fills fifteen text
 * fields from the shared BookGeneralObject's meals values. The constructor inflates the layout
 * into the given parent and then hides that parent, so something else must show it later. The
 * fields form three groups of five (m12, m1260 and m60), each holding breakfast, lunch, dinner,
 * morning snack and afternoon snack. The keyboard's Next action moves through all fifteen fields
 * in order. getData reads the current text back out under keys that match the meals field names,
 * so loaded values return under the same names.
 */
package link.admin_side.accounts.generalsetup.sections;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import java.util.HashMap;

import link.admin_side.accounts.generalsetup.BookGeneralObject;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.OtherUtils;

public class FoodAndDrinkSettings {

    /**
     * Each group is read, filled and chained in the same five-meal order, and the layout ids use
     * u12m, u60m and o60m for the m12, m1260 and m60 groups.
     */
    private TextInputField
            edtBeforeBreakfast, edtBeforeLunch, edtBeforeDinner,
            edtBeforeMSnack, edtBeforeASnack,
            edtFromBreakfast, edtFromLunch, edtFromDinner,
            edtFromMSnack, edtFromASnack,
            edtAfterBreakfast, edtAfterLunch, edtAfterDinner,
            edtAfterMSnack, edtAfterASnack;

    /**
     * Kept only so initView can read the saved meals values; getData does not read it.
     */
    private BookGeneralObject bookGeneralObject;

    public FoodAndDrinkSettings(ActivityNavigateMoxy activity, LinearLayout parent, BookGeneralObject bookGeneralObject) {

        // Inflated with a null root, so the view gets its layout params only when it is added to
        // the parent.
        View view = View.inflate(activity, R.layout.bookkeeping_section_4, null);

        parent.addView(view);
        // Hides the parent container, not just the inflated view, so the whole section starts
        // collapsed.
        parent.setVisibility(View.GONE);

        // Must be assigned before initView, because initView reads bookGeneralObject.meals to fill
        // the fields.
        this.bookGeneralObject = bookGeneralObject;

        initView(view, activity);

    }

    private void initView(View view, ActivityNavigateMoxy activity){

        // Handing the help bubble to the activity lets the activity manage it alongside the other
        // sections' bubbles.
        final InfocellHelperView bubble = view.findViewById(R.id.bookkeeping_section_food_helper1);
        activity.addInfoCellHelper(bubble);

        edtBeforeBreakfast = view.findViewById(R.id.bookkeeping_section_food_u12m_breakfast);
        edtBeforeLunch = view.findViewById(R.id.bookkeeping_section_food_u12m_lunch);
        edtBeforeDinner = view.findViewById(R.id.bookkeeping_section_food_u12m_dinner);
        edtBeforeMSnack = view.findViewById(R.id.bookkeeping_section_food_u12m_msnack);
        edtBeforeASnack = view.findViewById(R.id.bookkeeping_section_food_u12m_asnack);

        edtFromBreakfast = view.findViewById(R.id.bookkeeping_section_food_u60m_breakfast);
        edtFromLunch = view.findViewById(R.id.bookkeeping_section_food_u60m_lunch);
        edtFromDinner = view.findViewById(R.id.bookkeeping_section_food_u60m_dinner);
        edtFromMSnack = view.findViewById(R.id.bookkeeping_section_food_u60m_msnack);
        edtFromASnack = view.findViewById(R.id.bookkeeping_section_food_u60m_asnack);

        edtAfterBreakfast = view.findViewById(R.id.bookkeeping_section_food_o60m_breakfast);
        edtAfterLunch = view.findViewById(R.id.bookkeeping_section_food_o60m_lunch);
        edtAfterDinner = view.findViewById(R.id.bookkeeping_section_food_o60m_dinner);
        edtAfterMSnack = view.findViewById(R.id.bookkeeping_section_food_o60m_msnack);
        edtAfterASnack = view.findViewById(R.id.bookkeeping_section_food_o60m_asnack);

        // Saved meals values are copied into the fields, and getData later writes the edited text
        // back under the same key names.
        edtBeforeBreakfast.setText(bookGeneralObject.meals.m12_breakfast);
        edtBeforeLunch.setText(bookGeneralObject.meals.m12_lunch);
        edtBeforeDinner.setText(bookGeneralObject.meals.m12_dinner);
        edtBeforeMSnack.setText(bookGeneralObject.meals.m12_morning_snack);
        edtBeforeASnack.setText(bookGeneralObject.meals.m12_afternoon_snack);

        edtFromBreakfast.setText(bookGeneralObject.meals.m1260_breakfast);
        edtFromLunch.setText(bookGeneralObject.meals.m1260_lunch);
        edtFromDinner.setText(bookGeneralObject.meals.m1260_dinner);
        edtFromMSnack.setText(bookGeneralObject.meals.m1260_morning_snack);
        edtFromASnack.setText(bookGeneralObject.meals.m1260_afternoon_snack);

        edtAfterBreakfast.setText(bookGeneralObject.meals.m60_breakfast);
        edtAfterLunch.setText(bookGeneralObject.meals.m60_lunch);
        edtAfterDinner.setText(bookGeneralObject.meals.m60_dinner);
        edtAfterMSnack.setText(bookGeneralObject.meals.m60_morning_snack);
        edtAfterASnack.setText(bookGeneralObject.meals.m60_afternoon_snack);

        // Each Next press moves focus one field along, and the last field of a group hands focus
        // to the first field of the next group, e.g. edtBeforeASnack goes to edtFromBreakfast.
        edtBeforeBreakfast.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> edtBeforeLunch.requestFocus());
        edtBeforeLunch.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> edtBeforeDinner.requestFocus());
        edtBeforeDinner.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> edtBeforeMSnack.requestFocus());
        edtBeforeMSnack.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> edtBeforeASnack.requestFocus());
        edtBeforeASnack.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> edtFromBreakfast.requestFocus());

        edtFromBreakfast.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> edtFromLunch.requestFocus());
        edtFromLunch.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> edtFromDinner.requestFocus());
        edtFromDinner.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> edtFromMSnack.requestFocus());
        edtFromMSnack.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> edtFromASnack.requestFocus());
        edtFromASnack.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> edtAfterBreakfast.requestFocus());

        edtAfterBreakfast.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> edtAfterLunch.requestFocus());
        edtAfterLunch.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> edtAfterDinner.requestFocus());
        edtAfterDinner.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> edtAfterMSnack.requestFocus());
        edtAfterMSnack.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> edtAfterASnack.requestFocus());
        // The final field has nowhere to move, so Next hides the keyboard instead.
        edtAfterASnack.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> OtherUtils.hideKeyboard(edtAfterASnack));

    }

    /**
     * Builds a new map on each call with exactly fifteen entries, one per field, from what is on
     * screen at that moment.
     */
    public HashMap<String, String> getData(){

        final HashMap<String, String> dataMap = new HashMap<>();

        // Keys carry the m12_, m1260_ and m60_ prefixes used by the meals fields, so each loaded
        // value comes back under the name it was read from.
        dataMap.put("m12_breakfast", edtBeforeBreakfast.getText().toString());
        dataMap.put("m12_lunch", edtBeforeLunch.getText().toString());
        dataMap.put("m12_dinner", edtBeforeDinner.getText().toString());
        dataMap.put("m12_morning_snack", edtBeforeMSnack.getText().toString());
        dataMap.put("m12_afternoon_snack", edtBeforeASnack.getText().toString());

        dataMap.put("m1260_breakfast", edtFromBreakfast.getText().toString());
        dataMap.put("m1260_lunch", edtFromLunch.getText().toString());
        dataMap.put("m1260_dinner", edtFromDinner.getText().toString());
        dataMap.put("m1260_morning_snack", edtFromMSnack.getText().toString());
        dataMap.put("m1260_afternoon_snack", edtFromASnack.getText().toString());

        dataMap.put("m60_breakfast", edtAfterBreakfast.getText().toString());
        dataMap.put("m60_lunch", edtAfterLunch.getText().toString());
        dataMap.put("m60_dinner", edtAfterDinner.getText().toString());
        dataMap.put("m60_morning_snack", edtAfterMSnack.getText().toString());
        dataMap.put("m60_afternoon_snack", edtAfterASnack.getText().toString());

        return dataMap;

    }

}
