/*
 * Shows one parent-side invoice. It reads the invoice id and week from a tapped push notification
 * or from the launching intent, asks the presenter to load the invoice, and turns the JSON reply
 * into a child header, an info card, an itemised invoice card and payment-method cards. The
 * presenter answers through the contract callbacks: showInvoiceSuccess builds every section,
 * showInvoiceError and confirmError show failures, and confirmSuccess closes the screen. The
 * currency formatter is shared state: it is created in showInvoiceSuccess before the four builders
 * run, and initInvoice depends on it. An unpaid invoice gets a confirm button that resends the
 * same id and week, and a successful confirm sends a local broadcast before finishing.
 */
package link.parent_side.invoices.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Map;

import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.invoices.view.data.InvoiceViewItem;

import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The presenter is injected by Moxy through the annotated field below, so it must not be created
 * by hand; this activity only implements the view side of InvoiceViewContract.
 */
public class InvoiceViewActivity extends BaseViewActivity implements InvoiceViewContract{

    /**
     * Invoice id sent with both the load and the confirm request; it comes from the push option or
     * the invoiceId extra and is null if the intent carries no such extra.
     */
    String id;
    /**
     * Week sent with both requests as a string; it stays 0 when the push has no week or the intent
     * has no weekNumber extra, so a missing week goes out as "0".
     */
    int weekNumber;
    Button btnConfirm;
    /**
     * Kept as a field, unlike the other two spoilers, because initPayment hides it when no payment
     * method is enabled.
     */
    LeftIconSpoiler rlSpoilPayment;
    /**
     * Currency formatter for the invoice's currency; it is null until showInvoiceSuccess sets it,
     * and initInvoice reads it.
     */
    NumberFormat format;

    @InjectPresenter
    InvoiceViewPresenter presenter;

    private LeftAvatarCard infoCellRightAvatar;
    private InfocellHelperView infocellHelper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate can leave the activity finishing; returning here skips inflating the
        // layout and starting a request for a closing screen.
        if (isFinishing()){
            return;
        }
        setContentView(R.layout.activity_parent_invoices_view);
        setTextToActionBar(getString(R.string.parent_book_invoice_title));

        // Opened from a notification: remove that notification by its numeric message id, then
        // take id and week from the push options, e.g. a week of "3" becomes 3 and a null week
        // becomes 0.
        if (pushModel != null) {
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
            id = pushModel.getOption().getId();
            weekNumber = (pushModel.getOption().getWeek() != null) ? Integer.parseInt(pushModel.getOption().getWeek()) : 0;
        } else {
            id = getIntent().getStringExtra("invoiceId");
            // The -1 default marks a missing extra; in that case weekNumber keeps its field
            // default of 0.
            if (getIntent().getIntExtra("weekNumber", -1) != -1) {
                weekNumber = getIntent().getIntExtra("weekNumber", -1);
            }
        }
        // Views must be bound before the request starts, because the callbacks write into
        // btnConfirm, the cards and rlSpoilPayment.
        init();
        makeRequestToInvoice(id, weekNumber);
    }

    /**
     * Binds the header and helper views and wires three collapsible sections (info, invoice,
     * payment) so each spoiler toggles its own content layout through one shared FilterUtils; all
     * three start expanded.
     */
    public void init(){
        final FilterUtils filterUtils = new FilterUtils();
        infoCellRightAvatar = (LeftAvatarCard) findViewById(R.id.parent_invoices_view_child_card);
        infocellHelper = (InfocellHelperView) findViewById(R.id.parent_invoices_view_infocell);

        final LeftIconSpoiler rlSpoilInfo = (LeftIconSpoiler) findViewById(R.id.activity_parent_invoices_view_info_lis);
        final LeftIconSpoiler rlSpoilInvoice = (LeftIconSpoiler) findViewById(R.id.activity_parent_invoices_view_invoice_lis);
        rlSpoilPayment = (LeftIconSpoiler) findViewById(R.id.activity_parent_invoices_view_payment_lis);

        final LinearLayout llContent1 = (LinearLayout) findViewById(R.id.llContent1);
        final LinearLayout llContent2 = (LinearLayout) findViewById(R.id.llContent2);
        final LinearLayout llContent3 = (LinearLayout) findViewById(R.id.llContent3);

        btnConfirm = (Button)findViewById(R.id.btnConfirm);

        rlSpoilInfo.setOnClickListener(v -> filterUtils.showHideItems(rlSpoilInfo, llContent1));
        rlSpoilInfo.setExpanded(true);
        rlSpoilInvoice.setOnClickListener(v -> filterUtils.showHideItems(rlSpoilInvoice, llContent2));
        rlSpoilInvoice.setExpanded(true);
        rlSpoilPayment.setOnClickListener(v -> filterUtils.showHideItems(rlSpoilPayment, llContent3));
        rlSpoilPayment.setExpanded(true);
    }

    /**
     * Asks the presenter for the invoice with a new async HTTP client; the week goes out as a
     * decimal string, so the default week travels as "0".
     */
    private void makeRequestToInvoice(String idd, int week) {
        LogApp.debug("invoiceScreen", " makeRequestToInvoice id " + idd);
        presenter.getInvoice(NetworkUtils.getAsyncHttp(this), idd, String.valueOf(week));
    }
    
    /**
     * Load failures go to the base activity's error display unchanged.
     */
    @Override
    public void showInvoiceError(String error) {
        super.showError(error);
    }

    @Override
    public void manageHelpersVisibility() {
        // The helper cell follows the inherited info-option flag: visible when it is set, gone
        // otherwise.
        infocellHelper.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showInvoiceSuccess(String message) {
        // Unwraps the "data" object of the reply, re-serialises it and maps it with the inherited
        // Gson instance into InvoiceViewItem; a reply that is not JSON or has no "data" object
        // raises JSONException, which is only logged, leaving the cards unfilled.
        try {
            JSONObject jsonObject = new JSONObject(message);
            String data = jsonObject.getJSONObject("data").toString();
            InvoiceViewItem invoiceViewItem = gson.fromJson(data, InvoiceViewItem.class);

            // Only the "unpaid" status reveals the confirm button; any other or null status leaves
            // it as the layout set it. The click resends the same id and week used for loading.
            if ("unpaid".equals(invoiceViewItem.getInvoice().getStatus())) {
                btnConfirm.setVisibility(View.VISIBLE);
                btnConfirm.setOnClickListener(view -> presenter.confirmInvoice(
                        NetworkUtils.getAsyncHttp(InvoiceViewActivity.this), id, String.valueOf(weekNumber)));
            }

            // Uses the device locale for layout and symbols but the invoice's own currency code,
            // so "GBP" under a UK locale gives e.g. £12.50; Currency.getInstance accepts only ISO
            // 4217 codes.
            format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(invoiceViewItem.getInvoice().getCurrency()));

            // Order matters for initInvoice, which reads format; the other three builders do not
            // use it.
            initHead(invoiceViewItem);
            initInfo(invoiceViewItem);
            initInvoice(invoiceViewItem);
            initPayment(invoiceViewItem);

        } catch (JSONException e) {
            LogApp.debug("invoiceScreen", "e " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void confirmError(String error) {
        // A null or empty error shows nothing; otherwise JsonUtils extracts the message from the
        // error text and it is shown as a failure crouton.
        if (error != null) {
            if (!TextUtils.isEmpty(error))
            CroutonUtils.showMsgFailure(this, JsonUtils.getResultFullMessage(error));
        }
    }

    @Override
    public void confirmSuccess(String message) {
        // Hides the button, sends the local invoice-changed broadcast so registered receivers
        // learn of the confirmation, then closes the screen.
        btnConfirm.setVisibility(View.GONE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_parent_invoice_changed"));
        finish();
    }

    /**
     * Fills the header from the invoice's child relation: name, avatar, age and date of birth both
     * derived from the same birth value, and the room title. The helper text is the invoice-view
     * string with the child's first name inserted, passed through the paragraph-character
     * replacement and then rendered as HTML.
     */
    private void initHead(InvoiceViewItem invoiceViewItem) {
        infoCellRightAvatar.setVisibility(View.VISIBLE);
        InvoiceViewItem.ChildInvoiceItem child = invoiceViewItem.getInvoice().getRelationships().getChild();

        infoCellRightAvatar.setChildName(child.getFirstName(), child.getLastName());
        infoCellRightAvatar.loadAvatar(child.getImage());
        infoCellRightAvatar.showTableView();
        infoCellRightAvatar.setChildAge(DateUtils.getAge(child.getBirth()));
        infoCellRightAvatar.setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat());
        infoCellRightAvatar.setChildRoom(child.getRelationships().getRoom().getTitle());
        infocellHelper.setText(Html.fromHtml(link.general.utils.TextUtils.replaceParagraphCharacter(
                getString(R.string.parent_book_invoice_view_text, child.getFirstName()))));
    }

    /**
     * Builds the info card in three groups split by spacer rows: invoice number, date and period;
     * the provider's company, address, phone and email from the general setup; the child setup's
     * address, contact and reference. Empty values show the n/a text.
     */
    private void initInfo(InvoiceViewItem invoiceViewItem) {
        InvoiceViewItem.InvoiceViewItemInner invoice = invoiceViewItem.getInvoice();
        InvoiceViewItem.BookkeepingGeneral generalSetup = invoiceViewItem.getGeneralSetup();

        String invoiceDate = getString(R.string.n_a);
        String forPeriod = getString(R.string.n_a);

        if (!TextUtils.isEmpty(invoice.getDateInvoice()))
            invoiceDate = new DateFormat(invoice.getDateInvoice()).getCurrentDateFormat();
        // Period choice: a non-empty period string wins; otherwise both from and to must be
        // non-empty to show "from - to" in the current date format; with only one of them set, n/a
        // stays.
        if (!TextUtils.isEmpty(invoice.getPeriod()))
            forPeriod = invoice.getPeriod();
        else if (!TextUtils.isEmpty(invoice.getFrom()) && !TextUtils.isEmpty(invoice.getTo()))
            forPeriod = new DateFormat(invoice.getFrom()).getCurrentDateFormat() + " - " + new DateFormat(invoice.getTo()).getCurrentDateFormat();

        ViewCard viewCard = (ViewCard)findViewById(R.id.parent_invoice_view_card);

        viewCard.addTitleAndValue(R.string.parent_book_invoice_invoice,
                (!TextUtils.isEmpty(invoice.getInvoiceNumber())) ? invoice.getInvoiceNumber() : getString(R.string.n_a));
        viewCard.addTitleAndValue(R.string.parent_book_invoice_date, invoiceDate);
        viewCard.addTitleAndValue(R.string.parent_book_invoice_for_period, forPeriod);

        // An empty title and value pair works as a spacer row between groups.
        viewCard.addTitleAndValue("", "");

        // Company and address share one value on two lines; unlike the neighbouring rows this one
        // has no n/a fallback.
        viewCard.addTitleAndValue(R.string.parent_book_invoice_from, generalSetup.getCompany() + "\n" + generalSetup.getAddress());
        viewCard.addTitleAndValue(R.string.parent_book_invoice_phone,
                (!TextUtils.isEmpty(generalSetup.getPhone())) ? generalSetup.getPhone() : getString(R.string.n_a));
        viewCard.addTitleAndValue(R.string.parent_book_invoice_email,
                (!TextUtils.isEmpty(generalSetup.getEmail())) ? generalSetup.getEmail() : getString(R.string.n_a));

        viewCard.addTitleAndValue("", "");

        viewCard.addTitleAndValue(R.string.parent_book_invoice_to,
                (!TextUtils.isEmpty(invoice.getRelationships().getChildSetup().getAddress())) ? invoice.getRelationships().getChildSetup().getAddress() : getString(R.string.n_a));
        viewCard.addTitleAndValue(R.string.parent_book_invoice_contact,
                (!TextUtils.isEmpty(invoice.getRelationships().getChildSetup().getContact())) ? invoice.getRelationships().getChildSetup().getContact() : getString(R.string.n_a));
        viewCard.addTitleAndValue(R.string.parent_book_invoice_reference,
                (!TextUtils.isEmpty(invoice.getRelationships().getChildSetup().getReference())) ? invoice.getRelationships().getChildSetup().getReference() : getString(R.string.n_a));
    }

    /**
     * Builds the itemised card top to bottom: provision, funded hours, childcare vouchers, meals,
     * child-setup charges, numbered additional charges, numbered credits, notes and total, with
     * spacer rows between. A list section that is null or empty shows only its bold header with
     * the formatted zero as value; otherwise the header has a blank value and item rows follow.
     */
    private void initInvoice(InvoiceViewItem invoiceViewItem) {
        InvoiceViewItem.InvoiceViewItemInner invoice = invoiceViewItem.getInvoice();
        String none = getString(R.string.n_a);
        // Zero formatted in the invoice currency, used as the value of empty sections.
        String zero = format.format(0L);
        String first = invoice.getRelationships().getChild().getFirstName();

        // Provision title names the child by first and last name and the from-to date range.
        String provision = getString(R.string.parent_book_invoice_text_provision,
                invoice.getRelationships().getChild().getFirstName() + " " +
                        invoice.getRelationships().getChild().getLastName(),
                new DateFormat(invoice.getFrom()).getCurrentDateFormat() + " to " +
                        new DateFormat(invoice.getTo()).getCurrentDateFormat()
        );

        // Provision arrives as a numeric string, e.g. "120.5" is parsed and shown as 120.50 in the
        // invoice currency; an empty value shows n/a.
        String provisionValue = (!TextUtils.isEmpty(invoice.getProvision())) ? format.format(Double.parseDouble(invoice.getProvision())) : none;

        ViewCard viewCard = (ViewCard)findViewById(R.id.parent_invoice_details_card);
        TableLayout tableView = viewCard.getTableView();
        // Column 0 holds descriptions; making it both shrinkable and stretchable lets long text
        // wrap and take the spare width, so the amount column stays fully visible.
        tableView.setColumnShrinkable(0, true);
        tableView.setColumnStretchable(0, true);

        viewCard.addTitleAndValueForInvoice(provision, provisionValue, true);

        viewCard.addTitleAndValueForInvoice("", "");

        // The funded time text is shown as received and falls back to 0:00 when absent.
        String fundedHoursTime = "0:00";
        if (invoice.getFundedDays() != null) {
            fundedHoursTime = invoice.getFundedDays();
        }
        // Funded amount is price per hour times hours, e.g. 4.5 × 30 = 135.0. Going through
        // Float.toString gives BigDecimal the short decimal text instead of the float's binary
        // expansion, and HALF_DOWN rounds to two places, so 2.345 becomes 2.34 while 2.346 becomes
        // 2.35.
        float fundedHoursPrice = invoice.getFundedHoursPrice() * invoice.getFundedHours();
        BigDecimal bigDecimal = new BigDecimal(Float.toString(fundedHoursPrice)).setScale(2, RoundingMode.HALF_DOWN);
        String fundedHours = format.format(bigDecimal.floatValue());
        viewCard.addTitleForStringValue(R.string.parent_book_invoice_text_fundedHours);
        viewCard.addTitleAndValueForInvoice(
                String.format("%s %s", fundedHoursTime, getString(R.string.parent_book_invoice_text_hours)),
                fundedHours
        );

        viewCard.addTitleAndValueForInvoice("", "");

        // Voucher rows join the capitalised period with the description, e.g. weekly becomes
        // "Weekly: ". A positive cost gets a leading minus, e.g. 25.0 shows as -£25.00 in pounds;
        // zero or negative costs get no added sign.
        List<InvoiceViewItem.InvoiceChildcareItem> childcareItems = invoice.getChildcare();
        if (childcareItems != null && childcareItems.size() > 0) {
            viewCard.addMediumBoldPairForInvoice(getString(R.string.parent_book_invoice_text_voucher), "");
            for (int i = 0, l = childcareItems.size(); i < l; i++) {
                InvoiceViewItem.InvoiceChildcareItem childcareItem = childcareItems.get(i);
                Double cost = childcareItem.getCost();
                viewCard.addTitleAndValueForInvoice(StringUtils.capitalize(childcareItem.getPeriod()) + ": " +
                                childcareItem.getDescription(),
                        (cost > 0 ? "-" : ""
                        ) + format.format(cost)
                );

            }
        } else {
            viewCard.addMediumBoldPairForInvoice(getString(R.string.parent_book_invoice_text_voucher), zero);
        }

        viewCard.addTitleAndValueForInvoice("", "");

        String meals = getString(R.string.parent_book_invoice_text_meals);

        // Meals are a map keyed by meal name; only entries with a positive amount get a row,
        // titled e.g. "Lunch x 3: £2.50 each" with £7.50 (amount × cost) as value. If every amount
        // is zero only the header remains, and row order follows the map's iteration order.
        if (invoice.getMeals() != null && invoice.getMeals().size() > 0) {
            viewCard.addMediumBoldPairForInvoice(meals, "");

            for (Map.Entry<String,InvoiceViewItem.MealItem> entry : invoice.getMeals().entrySet()) {
                if (entry.getValue().getAmount() > 0) {
                    viewCard.addTitleAndValueForInvoice(
                            StringUtils.capitalize(entry.getKey()) + " x " + entry.getValue().getAmount() + ": "
                                    + format.format(entry.getValue().getCost()) + " each",
                            format.format(entry.getValue().getAmount() * entry.getValue().getCost())
                    );
                }
            }
        } else {
            viewCard.addMediumBoldPairForInvoice(meals, zero);
        }

        viewCard.addTitleAndValueForInvoice("", "");

        // These charges come from the child setup rather than the invoice and are listed with
        // their plain description and unsigned cost.
        List<InvoiceViewItem.InvoiceAdditionalItem> chargeItems = invoice.getRelationships().getChildSetup().getAdditionalInvoiceCharges();

        if (chargeItems != null && chargeItems.size() > 0) {
            viewCard.addMediumBoldPairForInvoice(R.string.parent_book_invoice_text_charges, "");
            for (int i = 0, l = chargeItems.size(); i < l; i++) {
                InvoiceViewItem.InvoiceAdditionalItem invoiceAdditionalItem = chargeItems.get(i);
                Double cost = invoiceAdditionalItem.getCost();
                viewCard.addTitleAndValueForInvoice(invoiceAdditionalItem.getDescription(), format.format(cost));
            }
        } else viewCard.addMediumBoldPairForInvoice(R.string.parent_book_invoice_text_charges, zero);

        viewCard.addTitleAndValueForInvoice("", "");

        // Additional charges come from the invoice itself and open with a description line naming
        // the child by first name.
        List<InvoiceViewItem.InvoiceAdditionalItem> chargeAdditionalItems = invoice.getAdditionalInvoiceCharges();

        if (chargeAdditionalItems != null && chargeAdditionalItems.size() > 0) {
            viewCard.addMediumBoldPairForInvoice(R.string.parent_book_invoice_text_charges_additional_title_android, "");

            viewCard.addTitleAndValueForInvoice(getString(R.string.parent_book_invoice_text_charges_additional_descr_android, first), "");
            for (int i = 0, l = chargeAdditionalItems.size(); i < l; i++) {

                InvoiceViewItem.InvoiceAdditionalItem additionalItemsAdditionalItem = chargeAdditionalItems.get(i);
                Double cost = additionalItemsAdditionalItem.getCost();

                // Entries with an empty description are skipped, but numbering uses the list
                // position, so if the second of three entries is empty the rows read Charge 1 and
                // Charge 3.
                if (!TextUtils.isEmpty(additionalItemsAdditionalItem.getDescription())) {
                    String compare = "Charge " + (i + 1) + ": ";
                    SpannableString spannableString = new SpannableString(compare
                            + invoiceViewItem.getInvoice().getAdditionalInvoiceCharges().get(i).getDescription());
                    // Only the "Charge n: " prefix is bold, so the label stands apart from the
                    // description text.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                            compare.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    viewCard.addTitleAndValueForInvoice(spannableString,
                            format.format(cost));
                }
            }
        } else viewCard.addMediumBoldPairForInvoice(R.string.parent_book_invoice_text_charges_additional_title_android, zero);

        viewCard.addTitleAndValueForInvoice("", "");

        List<InvoiceViewItem.InvoiceAdditionalItem> chargeCredits = invoice.getInvoiceCredits();

        // Every credit is listed, numbered from 1 with a bold "Credit n: " prefix; a positive cost
        // gets a leading minus as with vouchers, e.g. 10.0 becomes -£10.00.
        if (chargeCredits != null && chargeCredits.size() > 0) {
            viewCard.addMediumBoldPairForInvoice(R.string.parent_book_invoice_text_credits_title_android, "");

            viewCard.addTitleAndValueForInvoice(getString(R.string.parent_book_invoice_text_credits_descr_android, first), "");
            for (int i = 0, l = chargeCredits.size(); i < l; i++) {

                InvoiceViewItem.InvoiceAdditionalItem creditsAdditionalItem = chargeCredits.get(i);
                Double cost = creditsAdditionalItem.getCost();
                String compare = "Credit " + (i + 1) + ": ";
                SpannableString spannableString = new SpannableString(compare
                        + invoiceViewItem.getInvoice().getInvoiceCredits().get(i).getDescription());
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        compare.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                viewCard.addTitleAndValueForInvoice(spannableString,
                        (cost > 0 ? "-" : "") + format.format(cost));

            }
        } else viewCard.addMediumBoldPairForInvoice(R.string.parent_book_invoice_text_credits_title_android, zero);

        viewCard.addTitleAndValueForInvoice("", "");

        // The notes header is always shown; the notes themselves are added as spanned text only
        // when non-empty.
        viewCard.addMediumBoldPairForInvoice(R.string.parent_book_invoice_text_notes, "");

        if (!TextUtils.isEmpty(invoice.getInvoiceNotes())) {
            viewCard.addSpannedText(invoice.getInvoiceNotes());
        }

        viewCard.addTitleAndValueForInvoice("", "");

        // The total is the server's invoiceTotal string parsed as a number, not a sum of the rows
        // above, so it shows exactly what the server computed.
        viewCard.addColoredBoldPairForInvoice(getString(R.string.parent_book_invoice_text_total), format.format(Double.parseDouble(invoiceViewItem.getInvoice().getInvoiceTotal())));

    }

    /**
     * Shows one checked card per payment method enabled in the child setup, then fills the bank
     * and cheque detail cards; with no method enabled the whole payment section is hidden instead.
     */
    private void initPayment(InvoiceViewItem invoiceViewItem) {
        String none = getString(R.string.n_a);
        // Which methods apply comes from the child setup, while the bank and cheque details come
        // from the provider's general setup.
        InvoiceViewItem.PaymentItem paymentItem = invoiceViewItem.getInvoice().getRelationships().getChildSetup().getPaymentOptions();
        InvoiceViewItem.PaymentOptions generalPayments = invoiceViewItem.getGeneralSetup().getPaymentOptions();
        InvoiceViewItem.BankTransfer bankTransfer = generalPayments.getBankTransferDetails();

        if (paymentItem.isCash()) {
            RightCheckboxSpoiler cardView = (RightCheckboxSpoiler) findViewById(R.id.rlCash);
            cardView.setChecked(true);
            cardView.setVisibility(View.VISIBLE);
        }
        if (paymentItem.isCheque()) {
            RightCheckboxSpoiler cardView = (RightCheckboxSpoiler) findViewById(R.id.rlCheque);
            cardView.setChecked(true);
            cardView.setVisibility(View.VISIBLE);
        }
        if (paymentItem.isBankTransfer()) {
            RightCheckboxSpoiler cardView = (RightCheckboxSpoiler) findViewById(R.id.rlBank);
            cardView.setChecked(true);
            cardView.setVisibility(View.VISIBLE);
        }
        if (paymentItem.isCard()) {
            RightCheckboxSpoiler cardView = (RightCheckboxSpoiler) findViewById(R.id.rlCard);
            cardView.setChecked(true);
            cardView.setVisibility(View.VISIBLE);
        }
        // hide the payment section if no payment option is selected
        if (!paymentItem.isBankTransfer() && !paymentItem.isCheque() &&
                !paymentItem.isCash() && !paymentItem.isCard()) {
            rlSpoilPayment.setVisibility(View.GONE);
        } else {

            // Bank rows are added before the card is made visible, each falling back to n/a when
            // empty.
            if (paymentItem.isBankTransfer()) {
                ViewCard bankViewCard = (ViewCard) findViewById(R.id.parent_invoice_bank_card);

                bankViewCard.addTitleAndValue(R.string.parent_book_invoice_text_payment_name,
                        (!TextUtils.isEmpty(bankTransfer.getBankName())) ? bankTransfer.getBankName() : none);
                bankViewCard.addTitleAndValue(R.string.parent_book_invoice_text_payment_address,
                        (!TextUtils.isEmpty(bankTransfer.getBankAdress())) ? bankTransfer.getBankAdress() : none);

                bankViewCard.addTitleAndValue(R.string.parent_book_invoice_text_payment_acc_name,
                        (!TextUtils.isEmpty(bankTransfer.getAccountName())) ? bankTransfer.getAccountName() : none);

                bankViewCard.addTitleAndValue(R.string.parent_book_invoice_text_payment_acc_number,
                        (!TextUtils.isEmpty(bankTransfer.getAccountNumber())) ? bankTransfer.getAccountNumber() : none);

                // Sort code is three parts joined with hyphens, e.g. 12, 34 and 56 give 12-34-56;
                // this row has no n/a fallback.
                bankViewCard.addTitleAndValue(R.string.parent_book_invoice_text_payment_sort,
                        generalPayments.getSortCode().getSortCode1() + "-" +
                                generalPayments.getSortCode().getSortCode2() + "-" +
                                generalPayments.getSortCode().getSortCode3());

                bankViewCard.setVisibility(View.VISIBLE);
            }

            if (paymentItem.isCheque()) {
                ViewCard chequeViewCard = (ViewCard) findViewById(R.id.parent_invoice_cheque_card);
                // Cheque instructions use the provider's payment-by text, or n/a when it is empty.
                chequeViewCard.addTitleAndValue(R.string.parent_book_invoice_payment_by,
                        (!TextUtils.isEmpty(generalPayments.getPaymentByCheque())) ? generalPayments.getPaymentByCheque() : none);

                chequeViewCard.setVisibility(View.VISIBLE);
            }
        }
    }
}
