/*
 * Builds the payment part of the general setup form: four payment-method checkboxes, cheque and
 * bank detail fields, and a sort code split across three boxes, all filled from the shared
 * BookGeneralObject. The constructor inflates the layout into the parent and hides that parent.
 * initView attaches listeners that show the cheque and bank panels only while their checkboxes are
 * ticked, then applies the saved values. getData turns the checkboxes into "1" or "0" strings and
 * reads the text fields back under the same key names used for loading.
 */
package link.admin_side.accounts.generalsetup.sections;

import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import java.util.HashMap;

import link.admin_side.accounts.generalsetup.BookGeneralObject;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.OtherUtils;

public class PaymentSettings {

    /**
     * The four boxes match payment_option_1 to payment_option_4 in order: cash, cheque, bank
     * transfer and card.
     */
    private RightCheckboxSpoiler checkCash, checkCheque, checkBankTransfer, checkCard;
    private TextInputField editChequePayTo, editBankName, editBankAddress, editAccountName, editAccountNumber, editSortCode1, editSortCode2, editSortCode3;

    private BookGeneralObject bookGeneralObject;

    public PaymentSettings(ActivityNavigateMoxy activity, LinearLayout parent, BookGeneralObject bookGeneralObject) {

        View view = View.inflate(activity, R.layout.bookkeeping_section_3, null);

        parent.addView(view);
        // Hides the whole parent container, so the section starts collapsed until something else
        // shows it.
        parent.setVisibility(View.GONE);

        // Assigned before initView, which reads payment_options, the bank fields and sort_code
        // from it.
        this.bookGeneralObject = bookGeneralObject;

        initView(view, activity);

    }

    private void initView(View view, ActivityNavigateMoxy activity){

        final InfocellHelperView bubble1 = view.findViewById(R.id.bookkeeping_section_payment_helper1);
        final InfocellHelperView bubble2 = view.findViewById(R.id.bookkeeping_section_payment_helper2);
        final InfocellHelperView bubble3 = view.findViewById(R.id.bookkeeping_section_payment_helper3);
        activity.addInfoCellHelper(bubble1);
        activity.addInfoCellHelper(bubble2);
        activity.addInfoCellHelper(bubble3);

        checkCash = view.findViewById(R.id.checkCash);
        // Each checkbox is enabled right after lookup, so all four can be changed.
        checkCash.enable();

        checkCheque = view.findViewById(R.id.checkCheque);
        checkCheque.enable();

        checkBankTransfer = view.findViewById(R.id.checkBankTransfer);
        checkBankTransfer.enable();

        checkCard = view.findViewById(R.id.checkCard);
        checkCard.enable();

        // The listener looks up layCheque again on every change. It is attached before the saved
        // flags are applied, so the panel can follow the loaded state.
        checkCheque.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                view.findViewById(R.id.layCheque).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.layCheque).setVisibility(View.GONE);
            }
        });

        checkBankTransfer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                view.findViewById(R.id.layBank).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.layBank).setVisibility(View.GONE);
            }
        });

        editChequePayTo = view.findViewById(R.id.bookkeeping_section_payment_cheque_pay_to);
        editBankName = view.findViewById(R.id.bookkeeping_section_payment_bank_name);
        editBankAddress = view.findViewById(R.id.bookkeeping_section_payment_bank_address);
        editAccountName = view.findViewById(R.id.bookkeeping_section_payment_account_name);
        editAccountNumber = view.findViewById(R.id.bookkeeping_section_payment_account_number);
        editSortCode1 = view.findViewById(R.id.bookkeeping_section_payment_sort_code1);
        editSortCode2 = view.findViewById(R.id.bookkeeping_section_payment_sort_code2);
        editSortCode3 = view.findViewById(R.id.bookkeeping_section_payment_sort_code3);

        // The three sort code boxes are centred and have no hint, and Next steps from box 1 to box
        // 2 to box 3, then hides the keyboard.
        editSortCode1.getEditText().setGravity(Gravity.CENTER);
        editSortCode1.setHint(null);
        editSortCode1.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> editSortCode2.requestFocus());
        editSortCode2.getEditText().setGravity(Gravity.CENTER);
        editSortCode2.setHint(null);
        editSortCode2.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> editSortCode3.requestFocus());
        editSortCode3.getEditText().setGravity(Gravity.CENTER);
        editSortCode3.setHint(null);
        editSortCode3.setImeActionListener(EditorInfo.IME_ACTION_NEXT, () -> OtherUtils.hideKeyboard(editSortCode3));

        // A box is ticked only when the saved value is exactly "1". Any other value, such as "0"
        // or "true", leaves it unticked.
        checkCash.setChecked(bookGeneralObject.payment_options.payment_option_1.equals("1"));
        checkCheque.setChecked(bookGeneralObject.payment_options.payment_option_2.equals("1"));
        checkBankTransfer.setChecked(bookGeneralObject.payment_options.payment_option_3.equals("1"));
        // Only option 4 is null-checked. When it is null, the card box keeps its default state.
        if (bookGeneralObject.payment_options.payment_option_4 != null) {
            checkCard.setChecked(bookGeneralObject.payment_options.payment_option_4.equals("1"));
        }

        editChequePayTo.setText(bookGeneralObject.payment_check);
        editBankName.setText(bookGeneralObject.bank_name);
        editBankAddress.setText(bookGeneralObject.bank_address);
        editAccountName.setText(bookGeneralObject.account_name);
        editAccountNumber.setText(bookGeneralObject.account_number);
        // The sort code comes from three separate saved parts, one per box, and getData returns it
        // the same way.
        editSortCode1.setText(bookGeneralObject.sort_code.sort_code_1);
        editSortCode2.setText(bookGeneralObject.sort_code.sort_code_2);
        editSortCode3.setText(bookGeneralObject.sort_code.sort_code_3);


    }

    /**
     * Returns a new map with twelve entries on each call, whatever the checkbox states, so the
     * bank and cheque text is included even while their panels are hidden.
     */
    public HashMap<String, String> getData() {
        final HashMap<String, String> dataMap = new HashMap<>();

        dataMap.put("payment_check", editChequePayTo.getText().toString());
        dataMap.put("payment_option_1", checkCash.isChecked() ? "1" : "0");
        dataMap.put("payment_option_2", checkCheque.isChecked() ? "1" : "0");
        dataMap.put("payment_option_3", checkBankTransfer.isChecked() ? "1" : "0");
        // Option 4 is always written as "1" or "0", even if it was null when the form was loaded.
        dataMap.put("payment_option_4", checkCard.isChecked() ? "1" : "0");

        dataMap.put("bank_name", editBankName.getText().toString());
        dataMap.put("bank_address", editBankAddress.getText().toString());
        dataMap.put("account_name", editAccountName.getText().toString());
        dataMap.put("account_number", editAccountNumber.getText().toString());
        dataMap.put("sort_code_1", editSortCode1.getText().toString());
        dataMap.put("sort_code_2", editSortCode2.getText().toString());
        dataMap.put("sort_code_3", editSortCode3.getText().toString());

        return dataMap;

    }

}
