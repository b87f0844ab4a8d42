package link.general.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.babysdays.R;

/**
 * A card holding a table of title-value rows. The other cards (LeftAvatarCard, ViewCard,
 * ChildCardLeftAvatar, ChildCardRightAvatar) put their head above this table.
 */
public class TitleValueCard extends LinearLayout {

    private final TableLayout tableView;

    public TitleValueCard(Context context) {
        this(context, null);
    }

    public TitleValueCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tableView = new TableLayout(context);
        tableView.setColumnShrinkable(1, true);
        tableView.setColumnStretchable(1, true);
        int pad = dp(8);
        tableView.setPadding(pad, 0, pad, pad);
        addView(tableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public TableLayout getTableView() {
        return tableView;
    }

    public void resetTable() {
        tableView.removeAllViews();
    }

    /** Adds a row with the given title and an empty value, and returns the value's view. */
    public TextView addTitleForStringValue(int titleRes) {
        return addRow(getContext().getString(titleRes));
    }

    public TextView addTitleAndValue(int titleRes, String value) {
        return addTitleAndValue(getContext().getString(titleRes), value);
    }

    public TextView addTitleAndValue(String title, String value) {
        TextView valueView = addRow(title);
        valueView.setText(value);
        return valueView;
    }

    /** A title row with a text under it over the whole width. */
    public void addDescription(int titleRes, String description) {
        addRow(getContext().getString(titleRes));
        addSpannedText(description);
    }

    /** A text over the whole width; a plain text is read as HTML. */
    public void addSpannedText(CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.general_views_title));
        textView.setPadding(0, dp(4), 0, dp(4));
        textView.setText(text == null || text instanceof Spanned ? text : Html.fromHtml(text.toString()));
        tableView.addView(textView);
    }

    /** The value view of the row of that title, added when the table has none yet. */
    TextView row(int titleRes) {
        for (int i = 0; i < tableView.getChildCount(); i++) {
            View row = tableView.getChildAt(i);
            if (row instanceof TableRow && Integer.valueOf(titleRes).equals(row.getTag())) {
                return (TextView) ((TableRow) row).getChildAt(1);
            }
        }
        TextView valueView = addTitleForStringValue(titleRes);
        ((View) valueView.getParent()).setTag(titleRes);
        return valueView;
    }

    TextView addRow(CharSequence title) {
        TableRow row = new TableRow(getContext());
        TextView titleView = new TextView(getContext());
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.general_views_row_title));
        titleView.setPadding(0, dp(2), dp(12), dp(2));
        titleView.setText(title);
        TextView valueView = new TextView(getContext());
        valueView.setTextColor(ContextCompat.getColor(getContext(), R.color.general_views_title));
        valueView.setPadding(0, dp(2), 0, dp(2));
        row.addView(titleView);
        row.addView(valueView);
        tableView.addView(row);
        return valueView;
    }
}
