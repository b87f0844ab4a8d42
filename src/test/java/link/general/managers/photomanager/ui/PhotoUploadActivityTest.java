/*
 * Tests the round trip between the photo upload screen and the caption editor. The upload screen
 * gets a card's photos in its intent and lists them, and its edit button starts PhotoAddedActivity
 * with them. The editor's back press sends the edited list, the upload screen shows the new title,
 * and its own back press returns the list as its result.
 */
package link.general.managers.photomanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import link.ScreenTest;
import link.babysdays.R;
import link.general.managers.photomanager.models.PhotoAddedModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PhotoUploadActivityTest extends ScreenTest {

    @Test
    @SuppressWarnings("unchecked")
    public void photosOfACardAreEditedAndReturned() {
        // as a pending observation card opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoUploadActivity.class)
                .putParcelableArrayListExtra("innerModels", new ArrayList<>(List.of(PhotoAddedActivityTest.photo("4", "2024-03-05", "Garden"))))
                .putExtra("notify_UUID_View", "card-3")
                .putExtra("num", 202);
        PhotoUploadActivity screen = launch(PhotoUploadActivity.class, intent);
        // One row per photo passed in.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.photo_upload_list)).getChildCount());

        screen.findViewById(R.id.photo_upload_edit).performClick();
        // The intent the edit button started is launched by the test itself as the editor.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoAddedActivity.class.getName(), edit.getComponent().getClassName());
        PhotoAddedActivity editor = launch(PhotoAddedActivity.class, edit);
        LinearLayout rows = editor.findViewById(R.id.contentLayoutPhoto);
        ((EditText) rows.getChildAt(0).findViewById(R.id.edtTitle)).setText("Digging in the garden");
        editor.onBackPressed();

        // The upload screen takes in the editor's list asynchronously and redraws, so the test
        // waits for the new title.
        waitFor(() -> texts(screen.findViewById(R.id.photo_upload_list)).contains("Digging in the garden"));
        screen.onBackPressed();
        // Back sets RESULT_OK with the card id and the photos; the edited remote photo comes back
        // marked updated.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("card-3", result.getStringExtra("notify_UUID_View"));
        List<PhotoAddedModel> photos = (List<PhotoAddedModel>) result.getSerializableExtra("notify_PhotoAdded_View");
        assertEquals("Digging in the garden", photos.get(0).getTitle());
        assertTrue(photos.get(0).isUpdated());
    }
}
