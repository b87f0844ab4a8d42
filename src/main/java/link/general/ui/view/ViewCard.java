package link.general.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.babysdays.R;

/**
 * A card of title-value rows (also the lines of an invoice: a description and an amount) with a
 * row of worded action buttons at its foot (tvab_button1Text..4 in the layout).
 */
public class ViewCard extends TitleValueCard {

    private final TitleValueActionButtons actionButtons;

    public ViewCard(Context context) {
        this(context, null);
    }

    public ViewCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        actionButtons = new TitleValueActionButtons(context);
        actionButtons.setTexts(attrs);
        addView(actionButtons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TitleValueActionButtons getActionButtons() {
        return actionButtons;
    }

    public void addTitleAndValueForInvoice(CharSequence title, String value) {
        addTitleAndValueForInvoice(title, value, false);
    }

    /** An invoice line: the description on the left, the amount on the right; bold if asked. */
    public void addTitleAndValueForInvoice(CharSequence title, String value, boolean bold) {
        TextView valueView = addRow(title);
        valueView.setText(value);
        valueView.setGravity(Gravity.END);
        if (bold) {
            ((TextView) ((TableRow) valueView.getParent()).getChildAt(0)).setTypeface(Typeface.DEFAULT_BOLD);
            valueView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public void addMediumBoldPairForInvoice(int titleRes, String value) {
        addMediumBoldPairForInvoice(getContext().getString(titleRes), value);
    }

    /** A section title of an invoice (e.g. "Charges"), with its total if given. */
    public void addMediumBoldPairForInvoice(String title, String value) {
        addTitleAndValueForInvoice(title, value, true);
        TextView titleView = (TextView) ((TableRow) getTableView().getChildAt(getTableView().getChildCount() - 1)).getChildAt(0);
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.general_views_title));
    }

    /** The invoice total: bold, in the accent colour. */
    public void addColoredBoldPairForInvoice(String title, String value) {
        addTitleAndValueForInvoice(title, value, true);
        TableRow row = (TableRow) getTableView().getChildAt(getTableView().getChildCount() - 1);
        int color = ContextCompat.getColor(getContext(), R.color.general_views_invoice_total);
        ((TextView) row.getChildAt(0)).setTextColor(color);
        ((TextView) row.getChildAt(1)).setTextColor(color);
    }
}
