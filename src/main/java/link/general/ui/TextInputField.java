package link.general.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import link.babysdays.R;

/**
 * A labelled edit field: the hint above the text, an optional right button, and a required flag
 * that validateInput() checks. In picker mode the field is not typed into: a tap opens a picker.
 */
public class TextInputField extends LinearLayout {

    /** Called when the keyboard's given action key is pressed in the field. */
    public interface ImeActionListener {
        void onImeAction();
    }

    private final EditText editText;
    private final ImageView rightImageBtn;
    private boolean required;
    private boolean valid = true;

    public TextInputField(Context context) {
        this(context, null);
    }

    public TextInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_text_input_field, this, true);
        editText = findViewById(R.id.text_input_field_edit);
        rightImageBtn = findViewById(R.id.text_input_field_right_btn);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        editText.setHint(a.getText(0));
        editText.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
        a.recycle();
    }

    public EditText getEditText() {
        return editText;
    }

    public EditText getEditField() {
        return editText;
    }

    public int length() {
        return editText.length();
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    /** Sets the text; with processForEditField the cursor goes to its end. */
    public void setText(String text, boolean processForEditField) {
        editText.setText(text);
        if (processForEditField && text != null) editText.setSelection(text.length());
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isValid() {
        return valid;
    }

    /** A required field must not be empty; an invalid field shows the error on its text. */
    public boolean validateInput() {
        valid = !required || editText.getText().toString().trim().length() > 0;
        editText.setError(valid ? null : getContext().getString(R.string.text_input_field_required));
        return valid;
    }

    /** The field opens a picker on a tap instead of taking typed text. */
    public void setPickerMode(View.OnClickListener listener) {
        editText.setFocusable(false);
        editText.setCursorVisible(false);
        editText.setOnClickListener(listener);
    }

    public void setPickingMode(boolean picking) {
        editText.setEnabled(!picking);
    }

    public void setLeftDrawable(Drawable drawable) {
        editText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public ImageView getRightImageBtn() {
        rightImageBtn.setVisibility(VISIBLE);
        return rightImageBtn;
    }

    public void setImeActionListener(int imeAction, ImeActionListener listener) {
        editText.setImeOptions(imeAction);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != imeAction) return false;
            listener.onImeAction();
            return true;
        });
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }
}
