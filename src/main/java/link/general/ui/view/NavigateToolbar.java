/*
 * Inflates view_navigate_toolbar into a vertical LinearLayout and keeps references to its five
 * child views; every method is a thin setter or getter over them. Screens give behaviour either
 * through the listener setters or by taking a view from a getter. The more button and search field
 * are toggled between VISIBLE and GONE, and GONE frees their space.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import link.babysdays.R;

/**
 * The toolbar of every screen (ActivityNavigateMoxy.toolbar): a back button, the title, the info
 * button that shows or hides the helper texts, the "more" button of the options menu, and a search
 * field under them for the screens that search.
 */
public class NavigateToolbar extends LinearLayout {

    private final ImageView backButton;
    private final TextView title;
    private final ImageView infoButton;
    private final ImageView moreButton;
    private final EditText searchField;

    public NavigateToolbar(Context context) {
        this(context, null);
    }

    public NavigateToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this stacks the layout's views vertically inside the toolbar, and the
        // lookups below depend on this inflate having run first.
        LayoutInflater.from(context).inflate(R.layout.view_navigate_toolbar, this, true);
        backButton = findViewById(R.id.navigate_toolbar_back);
        title = findViewById(R.id.navigate_toolbar_title);
        infoButton = findViewById(R.id.navigate_toolbar_info);
        moreButton = findViewById(R.id.navigate_toolbar_more);
        searchField = findViewById(R.id.navigate_toolbar_search);
    }

    public void setText(@StringRes int textRes) {
        title.setText(textRes);
    }

    public void setText(String text) {
        title.setText(text);
    }

    public CharSequence getText() {
        return title.getText();
    }

    public ImageView getMoreButton() {
        return moreButton;
    }

    public void showMoreButton() {
        moreButton.setVisibility(VISIBLE);
    }

    public void hideMoreButton() {
        moreButton.setVisibility(GONE);
    }

    /**
     * Each listener setter replaces any listener the button had, so a button has at most one
     * listener set through here.
     */
    public void setMoreClickListener(View.OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }

    public ImageView getInfoButton() {
        return infoButton;
    }

    public void setInfoClickListener(View.OnClickListener listener) {
        infoButton.setOnClickListener(listener);
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public EditText getSearchField() {
        return searchField;
    }

    /**
     * True makes the field VISIBLE; false makes it GONE, so the toolbar shrinks to its top row.
     */
    public void showSearchField(boolean isVisible) {
        searchField.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
