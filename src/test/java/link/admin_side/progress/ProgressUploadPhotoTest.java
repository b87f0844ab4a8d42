package link.admin_side.progress;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.progress.progress.manage.photo.ProgressUploadPhoto;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J8: photos picked in the gallery are uploaded to one progress item of a child. */
@Config(qualifiers = "w480dp-h2400dp")
public class ProgressUploadPhotoTest extends ScreenTest {

    @Test
    public void pickedPhotosAreUploadedToTheChildsProgressItem() throws IOException {
        signIn("manager", "sunny-days");
        String[] paths = {picture("a.jpg"), picture("b.jpg")};
        CustomGalleryActivity.allPath = paths;
        CustomGalleryActivity.resized = new String[]{"cmVzaXplZC1h", "cmVzaXplZC1i"};
        CustomGalleryActivity.thumbnail = new String[]{"dGh1bWItYQ==", "dGh1bWItYg=="};
        ProgressUploadPhoto screen = launch(ProgressUploadPhoto.class, new Intent().putExtra("prCh", ProgressNotesTest.lily())
                .putExtra("eyo", "cl").putExtra("typeOf", "cl11").putExtra("pos", 0).putExtra("requestCode", 100));

        SelectCOELTest.find(screen.getWindow().getDecorView(), "Upload").performClick();
        waitFor(() -> TestApp.backend.records.all("photos").size() == 2);
        JsonObject photo = TestApp.backend.records.find("photos", "thumb", "dGh1bWItYg==");
        assertEquals("1", photo.get("child_id").getAsString());
        assertEquals("cl", photo.get("record_type").getAsString());
        assertEquals("cl11", photo.get("rowid").getAsString());
        assertEquals("tab1", photo.get("tab").getAsString());
        assertEquals("cmVzaXplZC1i", photo.get("resized").getAsString());
    }

    private static String picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return file.getPath();
    }
}
