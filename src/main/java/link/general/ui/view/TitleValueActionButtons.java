package link.general.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import link.babysdays.R;

/**
 * The row of up to four worded buttons at the foot of a card. Their words come from the card's
 * layout attributes tvab_button1Text..tvab_button4Text; a button without a word starts hidden.
 */
public class TitleValueActionButtons extends LinearLayout {

    private final TitleValueActionButton[] buttons = new TitleValueActionButton[4];

    public TitleValueActionButtons(Context context) {
        this(context, null);
    }

    public TitleValueActionButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new TitleValueActionButton(context);
            buttons[i].hide();
            addView(buttons[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setTexts(attrs);
    }

    /** Takes the button words from the attributes of the card that holds this row. */
    void setTexts(AttributeSet cardAttrs) {
        if (cardAttrs == null) return;
        TypedArray a = getContext().obtainStyledAttributes(cardAttrs, R.styleable.TitleValueActionButtons);
        int[] index = {R.styleable.TitleValueActionButtons_tvab_button1Text, R.styleable.TitleValueActionButtons_tvab_button2Text,
                R.styleable.TitleValueActionButtons_tvab_button3Text, R.styleable.TitleValueActionButtons_tvab_button4Text};
        for (int i = 0; i < buttons.length; i++) {
            CharSequence text = a.getText(index[i]);
            if (!TextUtils.isEmpty(text)) {
                buttons[i].setText(text);
                buttons[i].show();
            }
        }
        a.recycle();
    }

    public TitleValueActionButton getButton1View() {
        return buttons[0];
    }

    public TitleValueActionButton getButton2View() {
        return buttons[1];
    }

    public TitleValueActionButton getButton3View() {
        return buttons[2];
    }

    public TitleValueActionButton getButton4View() {
        return buttons[3];
    }
}
