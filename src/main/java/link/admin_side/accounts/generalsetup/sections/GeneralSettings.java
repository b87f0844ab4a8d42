/*
 * The constructor inflates the section into the given container, hides the container, and marks
 * the currency field as required. It fills that field from the loaded settings and passes the same
 * value to the CurrencyCheck. Later, getData reads the field back and returns it as the save
 * parameters.
 */
package link.admin_side.accounts.generalsetup.sections;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import link.admin_side.accounts.generalsetup.BookGeneralObject;
import link.admin_side.accounts.generalsetup.CurrencyCheck;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;

/**
 * The general section of the general setup: the currency the nursery charges in. It is required;
 * getData gives null (and tells the user) while it is empty, so nothing is saved.
 */
public class GeneralSettings {

    private final ActivityNavigateMoxy activity;
    private final TextInputField editCurrency;

    public GeneralSettings(ActivityNavigateMoxy activity, LinearLayout container, BookGeneralObject bookGeneralObject,
                           CurrencyCheck currencyCheck) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.bookkeeping_section_1, null);
        container.addView(view);
        // The section starts collapsed, because the container is hidden right after the view is
        // added to it.
        container.setVisibility(View.GONE);
        activity.addInfoCellHelper(view.findViewById(R.id.bookkeeping_section_general_helper1));
        editCurrency = view.findViewById(R.id.bookkeeping_section_general_currency);
        editCurrency.setRequired(true);
        editCurrency.setText(bookGeneralObject.currency);
        // The listener gets the saved value as it was loaded, not the field's text, so any later
        // edits are not reported here.
        currencyCheck.setCurrency(bookGeneralObject.currency);
    }

    public HashMap<String, String> getData() {
        // The text is trimmed first, so a currency of only spaces counts as empty and leads to the
        // dialog and a null result.
        String currency = editCurrency.getText().toString().trim();
        if (currency.isEmpty()) {
            ArrayList<String> empty = new ArrayList<>();
            empty.add(activity.getString(R.string.generalSetup_edittext_currency));
            activity.showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(empty));
            return null;
        }
        // The map holds a single key, so a field reading " GBP " yields {"currency":"GBP"}.
        HashMap<String, String> map = new HashMap<>();
        map.put("currency", currency);
        return map;
    }
}
