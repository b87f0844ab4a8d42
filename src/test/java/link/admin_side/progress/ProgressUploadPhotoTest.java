/*
 * Uploads gallery photos to a child's progress item and checks the stored records and the failure
 * notice. pickTwoPhotos opens the upload screen, grants camera and storage permissions and chooses
 * the gallery in the source dialog. It then plays the gallery's part by filling the static path,
 * resized and thumbnail arrays on CustomGalleryActivity and returning an OK result. picture()
 * writes small files so that the paths exist. The failure test stops the backend before uploading
 * and waits for the notification text.
 */
package link.admin_side.progress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.progress.progress.manage.photo.ProgressUploadPhoto;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.babysdays.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Photos picked in the gallery are uploaded to one progress item of a child. */
@Config(qualifiers = "w480dp-h2400dp")
public class ProgressUploadPhotoTest extends ScreenTest {

    @Test
    public void pickedPhotosAreUploadedToTheChildsProgressItem() throws IOException {
        ProgressManageActivity progress = ProgressOverviewTest.openProgressOf("Lily Clarke");
        ProgressUploadPhoto screen = pickTwoPhotos(progress);

        SelectCOELTest.find(screen.getWindow().getDecorView(), "Upload").performClick();
        // Each picked photo becomes one record, so a count of two means both uploads finished.
        waitFor(() -> TestApp.backend.records.all("photos").size() == 2);
        // The second photo's record is found by its thumbnail string. Its resized string must come
        // from the same array index.
        JsonObject photo = TestApp.backend.records.find("photos", "thumb", "dGh1bWItYg==");
        assertEquals("1", photo.get("child_id").getAsString());
        // record_type, rowid and tab name the item the upload screen was opened for.
        assertEquals("cl", photo.get("record_type").getAsString());
        assertEquals("CLT11", photo.get("rowid").getAsString());
        assertEquals("tab1", photo.get("tab").getAsString());
        assertEquals("cmVzaXplZC1i", photo.get("resized").getAsString());
        SelectCOELTest.find(progress.getWindow().getDecorView(), "Photos").performClick();
        // The photo count is matched by prefix, since the label may carry more text after it.
        waitFor(() -> texts(progress.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("2 photos")));
    }

    @Test
    public void anUploadThatCannotReachTheServerIsNotReportedAsComplete() throws IOException {
        ProgressUploadPhoto screen = pickTwoPhotos(ProgressOverviewTest.openProgressOf("Lily Clarke"));
        // With the backend stopped the upload cannot finish, so the notification must report
        // failure instead of completion.
        TestApp.backend.stop();
        SelectCOELTest.find(screen.getWindow().getDecorView(), "Upload").performClick();
        NotificationManager notifications = screen.getSystemService(NotificationManager.class);
        // The wait ends only when notification id 1 exists and its text is the failure message.
        waitFor(() -> shadowOf(notifications).getNotification(1) != null && "The upload failed. Please try again."
                .equals(String.valueOf(shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT))));
    }

    private static ProgressUploadPhoto pickTwoPhotos(ProgressManageActivity progress) throws IOException {
        SelectCOELTest.find(progress.getWindow().getDecorView(), "Add photos").performClick();
        ProgressUploadPhoto screen = launch(ProgressUploadPhoto.class, nextStarted(progress));
        // Permissions are granted before the tap that opens the photo source choice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.photo_upload_view).performClick();
        dialogTexts();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        // The gallery is started for a result, and this request intent is the one the result is
        // returned to.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CustomGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The screen reads the picks from these static arrays, so they are set before the result
        // arrives. Index i in each array describes the same photo.
        CustomGalleryActivity.allPath = new String[]{picture("a.jpg"), picture("b.jpg")};
        CustomGalleryActivity.resized = new String[]{"cmVzaXplZC1h", "cmVzaXplZC1i"};
        CustomGalleryActivity.thumbnail = new String[]{"dGh1bWItYQ==", "dGh1bWItYg=="};
        // The result intent is empty because the picks travel through the static fields.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        return screen;
    }

    /**
     * Returns the path of a four-byte file in the cache directory, overwriting any file that
     * already has that name.
     */
    private static String picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return file.getPath();
    }
}
