/*
 * Lists the device's images in a three-column grid and lets the adapter handle ticking. This
 * activity supplies only the action behind the done view, which turns the ticked paths into the
 * three static arrays. All three arrays are filled in step, one index per ticked image, and then
 * the activity returns RESULT_OK. Each confirmed choice replaces all three arrays, so readers must
 * take their values after this result and before the next choice.
 */
package link.admin_side.galleries.imagegallery.multichoice;

import android.media.ExifInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.List;

import link.admin_side.galleries.selector.ImageAdapter;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.ImageUtils;

/**
 * Picks several device images. On "Upload selected" it leaves their paths and their resized and
 * thumbnail copies (Base64) in the static arrays, where the upload screens read them, and returns
 * RESULT_OK.
 */
public class CustomGalleryActivity extends ActivityNavigateMoxy {
    public static String[] allPath;
    public static String[] resized;
    public static String[] thumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity that is already finishing gets no layout and no image scan.
        if (isFinishing()) return;
        setContentView(R.layout.custom_gallery);
        setTextToActionBar(getString(R.string.diary_create_choose_photo));
        List<CustomGallery> images = ImageUtils.getAllShownImagesPath(this);
        TextView done = findViewById(R.id.custom_gallery_done);
        RecyclerView list = findViewById(R.id.custom_gallery_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        // The gallery listener does nothing, so with nothing ticked the done view has no effect.
        // The two-argument lambda picks the OnImagesSelected constructor, so it receives the
        // ticked images, and with no setLimit call the number of ticks is unlimited.
        ImageAdapter adapter = new ImageAdapter(this, images, done, true, v -> { }, (v, selected) -> {
            allPath = new String[selected.size()];
            resized = new String[selected.size()];
            thumbnail = new String[selected.size()];
            for (int i = 0; i < selected.size(); i++) {
                String path = selected.get(i).sdcardPath;
                // An image whose EXIF data cannot be read keeps ORIENTATION_UNDEFINED and is still
                // converted, so one unreadable file does not stop the batch.
                int orientation = ExifInterface.ORIENTATION_UNDEFINED;
                try {
                    orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);
                } catch (IOException ignored) {
                }
                allPath[i] = path;
                // Both copies come from the same helper, with mode 0 and mode 1, and share index i
                // with the path.
                resized[i] = ImageUtils.putImageToServerBase64(path, 0, orientation);
                thumbnail[i] = ImageUtils.putImageToServerBase64(path, 1, orientation);
            }
            setResult(RESULT_OK);
            finish();
        });
        list.setAdapter(adapter);
    }
}
