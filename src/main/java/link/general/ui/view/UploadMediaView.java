/*
 * Reuses the view_photo_upload layout without any tap-to-pick behaviour. The picture comes from a
 * path through PicassoTrustAll or from a ready bitmap.
 */
package link.general.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.babysdays.R;
import link.general.utils.PicassoTrustAll;

/** A picture tile of a media list, with a caption under it (empty: no caption). */
public class UploadMediaView extends LinearLayout {

    private final ImageView image;
    private final TextView text;

    public UploadMediaView(Context context) {
        this(context, null);
    }

    public UploadMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Attaches the layout to this view; the two lookups below need the ids it provides.
        inflate(context, R.layout.view_photo_upload, this);
        image = findViewById(R.id.photo_upload_image);
        text = findViewById(R.id.photo_upload_text);
    }

    public void loadImage(String path) {
        PicassoTrustAll.loadImage(path, image);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void setText(String value) {
        text.setText(value);
        // A null or empty caption is GONE, so the tile shrinks to the picture; any other value
        // shows it.
        text.setVisibility(value == null || value.isEmpty() ? GONE : VISIBLE);
    }
}
