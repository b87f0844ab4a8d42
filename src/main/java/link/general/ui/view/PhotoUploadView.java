package link.general.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;

import link.babysdays.R;
import link.general.utils.PicassoTrustAll;
import link.general.LogApp;
import link.general.utils.ImageUtils;

/**
 * A photo with a worded prompt under it. A tap opens the device's image picker; the chosen picture
 * is shown, kept as Base64 (getImageBase64) and handed to the IPhotoUploadView callback. With a
 * host fragment set, the picker is started from that fragment, which passes its result on through
 * onActivityResult; otherwise the view receives the result itself.
 */
public class PhotoUploadView extends LinearLayout {

    /** Told when a newly chosen photo is ready. */
    public interface IPhotoUploadView {
        void onGotBase64(String base64);
    }

    public static final int REQUEST_PICK_PHOTO = 132;

    private final ImageView image;
    private final TextView text;
    private IPhotoUploadView callBack;
    private Fragment hostFragment;
    private String imageBase64;

    public PhotoUploadView(Context context) {
        this(context, null);
    }

    public PhotoUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.view_photo_upload, this);
        image = findViewById(R.id.photo_upload_image);
        text = findViewById(R.id.photo_upload_text);
        setOnClickListener(v -> pickPhoto());
    }

    public void setCallBack(IPhotoUploadView callBack) {
        this.callBack = callBack;
    }

    public void setHostFragment(Fragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    public void setText(int textRes) {
        text.setText(textRes);
    }

    public void setText(String value) {
        text.setText(value);
    }

    /** The picture shown while no photo is loaded or chosen. */
    public void setIconDrawable(int drawableRes) {
        image.setImageResource(drawableRes);
    }

    /** Shows the stored photo; it is not sent again, so getImageBase64 stays as it was. */
    public void loadImage(String path) {
        PicassoTrustAll.loadImage(path, image);
    }

    /** The newly chosen photo as Base64, or null while none was chosen. */
    public String getImageBase64() {
        return imageBase64;
    }

    public byte[] getByteArray() {
        return imageBase64 == null ? null : Base64.decode(imageBase64, Base64.DEFAULT);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (hostFragment != null) {
            hostFragment.startActivityForResult(intent, REQUEST_PICK_PHOTO);
            return;
        }
        ComponentActivity activity = findActivity(getContext());
        if (activity == null) return;
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("PhotoUploadView" + System.identityHashCode(this),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    onActivityResult(activity, REQUEST_PICK_PHOTO, result.getResultCode(), result.getData());
                });
        launcher[0].launch(intent);
    }

    /** Takes the picker's result (other request codes are ignored). */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = ImageUtils.getScaledBitmap(BitmapFactory.decodeStream(in), 0);
            if (bitmap == null) return;
            imageBase64 = ImageUtils.convertToBase64FromBitmap(bitmap);
            image.setImageBitmap(bitmap);
            if (callBack != null) callBack.onGotBase64(imageBase64);
        } catch (IOException | SecurityException e) {
            LogApp.debug("PhotoUploadView", "the chosen photo could not be read: " + e);
        }
    }

    static ComponentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof ComponentActivity) return (ComponentActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
