/*
 * Inflates the name field and button row into this vertical layout and puts a SignaturePad in as
 * the second child. The pad ignores touches until setEditMode enables it, shows the buttons and
 * sets the listener. Clear empties the pad before telling the listener; Save only tells the
 * listener, which reads the image back through getImageBase64. A loaded Base64 string is handed
 * back unchanged until the user draws. After that, the loaded bitmap and the strokes are rendered
 * onto a white bitmap and encoded again.
 */
package link.general.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import link.babysdays.R;
import link.general.utils.ImageUtils;

/**
 * A signature with the signer's name: a name field, a pad to sign on with a finger, and in edit
 * mode the buttons "Clear" and "Save" that tell the ISignatureManageView. The signature goes to and
 * from the server as Base64 (loadSignature, getImageBase64).
 */
public class SignatureManageView extends LinearLayout {

    /** Told when the signer saves or clears the signature. */
    public interface ISignatureManageView {
        void onSignatureAdded(SignatureManageView view);

        void onSignatureRemoved(SignatureManageView view);
    }

    private final EditText name;
    private final SignaturePad pad;
    private final View buttons;
    private ISignatureManageView listener;

    public SignatureManageView(Context context) {
        this(context, null);
    }

    public SignatureManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With this view as root, the inflated children are attached directly to this layout.
        inflate(context, R.layout.view_signature_manage, this);
        name = findViewById(R.id.signature_manage_name);
        pad = new SignaturePad(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        // Index 1 places the pad after the first inflated child; its 160dp height is converted to
        // pixels.
        addView(pad, 1, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        buttons = findViewById(R.id.signature_manage_buttons);
        Button clear = findViewById(R.id.signature_manage_clear);
        Button save = findViewById(R.id.signature_manage_save);
        clear.setOnClickListener(v -> {
            // Clearing first means the listener already sees hasSignature() return false.
            clear();
            if (listener != null) listener.onSignatureRemoved(this);
        });
        save.setOnClickListener(v -> {
            // The pad is left as it is; the listener pulls the image itself.
            if (listener != null) listener.onSignatureAdded(this);
        });
    }

    /** The signer may sign, clear and save; the listener hears of it. */
    public void setEditMode(ISignatureManageView listener) {
        this.listener = listener;
        // The pad starts disabled, so it ignores touches until this call.
        pad.setEnabled(true);
        buttons.setVisibility(VISIBLE);
    }

    /** The signature stands without a name field. */
    public void setNoNameMode() {
        name.setVisibility(GONE);
    }

    public void loadSignature(String base64) {
        pad.load(base64);
    }

    /** The signature as Base64: the one drawn, else the one loaded, else null. */
    public String getImageBase64() {
        return pad.getBase64();
    }

    public boolean hasSignature() {
        // When strokes exist this renders and encodes a full bitmap, so it costs as much as
        // getImageBase64.
        return pad.getBase64() != null;
    }

    public void clear() {
        pad.clear();
    }

    public String getText() {
        return name.getText().toString();
    }

    public void setText(String text) {
        name.setText(text);
    }

    public void setHint(String hint) {
        name.setHint(hint);
    }

    /** The pad: strokes drawn with a finger over the loaded signature, if any. */
    private static class SignaturePad extends View {

        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Set by the first move or up event; it decides whether getBase64 renders a new image or
         * returns the loaded string.
         */
        private boolean drawn;
        /**
         * Drawn stretched to the whole pad, under the strokes.
         */
        private Bitmap loaded;
        /**
         * Returned as it is while nothing has been drawn, so a loaded signature goes back out
         * without being encoded again.
         */
        private String loadedBase64;

        SignaturePad(Context context) {
            super(context);
            setEnabled(false);
            setBackgroundColor(ContextCompat.getColor(context, R.color.general_views_signature_pad));
            paint.setColor(ContextCompat.getColor(context, R.color.general_views_signature_ink));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        }

        void load(String base64) {
            // Clearing first drops earlier strokes and any earlier image, so a load replaces
            // everything.
            clear();
            loaded = ImageUtils.convertToBitmapFromBase64(base64);
            loadedBase64 = base64;
            invalidate();
        }

        void clear() {
            path.reset();
            drawn = false;
            loaded = null;
            loadedBase64 = null;
            invalidate();
        }

        String getBase64() {
            if (!drawn) return loadedBase64;
            // Before layout the size is zero, so a 600 by 300 bitmap is used; the strokes keep
            // their view coordinates and are not scaled to it.
            Bitmap bitmap = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : 600, getHeight() > 0 ? getHeight() : 300, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB_8888 bitmap is transparent, and the pad's on-screen background is not
            // part of this drawing, so the image is filled with white first.
            canvas.drawColor(Color.WHITE);
            draw(canvas, bitmap.getWidth(), bitmap.getHeight());
            return ImageUtils.convertToBase64FromBitmap(bitmap);
        }

        private void draw(Canvas canvas, int width, int height) {
            // A null source rectangle takes the whole bitmap and stretches it to the given size.
            if (loaded != null) canvas.drawBitmap(loaded, null, new Rect(0, 0, width, height), null);
            canvas.drawPath(path, paint);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The strokes are drawn over the background painted by super.onDraw.
            draw(canvas, getWidth(), getHeight());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!isEnabled()) return false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // moveTo starts a new subpath, so separate strokes are not joined by a line.
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    // A tap also counts: the up event adds a zero-length segment and marks the pad
                    // as drawn.
                    drawn = true;
                    break;
                default:
                    // Other actions, such as cancel, are not consumed and add nothing to the path.
                    return false;
            }
            invalidate();
            return true;
        }
    }
}
