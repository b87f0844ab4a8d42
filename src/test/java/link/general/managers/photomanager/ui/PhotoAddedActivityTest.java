/*
 * Tests the photo caption editor, which gets a child and a list of photo models in its intent and,
 * when back is pressed, broadcasts the edited list locally for the card named in the intent. Each
 * test registers a receiver for that broadcast, launches the editor, edits the row views inside
 * the content layout and presses back. It then checks the single broadcast: the card id, the
 * update flag and the models it carries.
 */
package link.general.managers.photomanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import link.ScreenTest;
import link.babysdays.R;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.models.BaseChild;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PhotoAddedActivityTest extends ScreenTest {

    /**
     * Intents caught by the receiver registered in open(); sent() expects exactly one.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    /**
     * A null id makes a new local photo with a device path and no server path; any other id makes
     * a remote photo whose server path comes from the id, e.g. "4" gives "/images/photo4.jpg".
     * Package-private so PhotoUploadActivityTest can reuse it.
     */
    static PhotoAddedModel photo(String id, String date, String title) {
        PhotoAddedModel model = new PhotoAddedModel();
        model.setId(id);
        model.setRemote(id != null);
        model.setImagePath(id == null ? null : "/images/photo" + id + ".jpg");
        model.setImagePathLocal(id == null ? "/sdcard/DCIM/new.jpg" : null);
        model.setDate(date);
        model.setTitle(title);
        return model;
    }

    private PhotoAddedActivity open(PhotoAddedModel... models) {
        // Registered before launch, so the broadcast sent on back is caught.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("notify_PhotoSelectorView"));
        // The child goes in the "baby" extra; its first name appears in the card heading.
        BaseChild<Object> lily = new BaseChild<>();
        lily.setFirstName("Lily");
        lily.setBirth("2022-03-14");
        lily.setRoomTitle("Ladybirds");
        // The models go as a parcelable list, and the card id comes back in the broadcast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoAddedActivity.class)
                .putExtra("baby", lily)
                .putParcelableArrayListExtra("notify_PhotoAdded_View", new ArrayList<>(List.of(models)))
                .putExtra("notify_UUID_View", "card-1");
        return launch(PhotoAddedActivity.class, intent);
    }

    private static View row(PhotoAddedActivity screen, int index) {
        // Each photo has one child view in the content layout, in model order.
        return ((LinearLayout) screen.findViewById(R.id.contentLayoutPhoto)).getChildAt(index);
    }

    @SuppressWarnings("unchecked")
    private List<PhotoAddedModel> sent() {
        // Waits for the broadcast, checks there is exactly one, that it names the card from open()
        // and is flagged as an update, then returns its photo list.
        waitFor(() -> !broadcasts.isEmpty());
        assertEquals(1, broadcasts.size());
        assertEquals("card-1", broadcasts.get(0).getStringExtra("notify_UUID_View"));
        assertTrue(broadcasts.get(0).getBooleanExtra("notify_PhotoUPDATED_View", false));
        return (List<PhotoAddedModel>) broadcasts.get(0).getSerializableExtra("notify_PhotoAdded_View");
    }

    @Test
    public void captionOfANewPhotoIsBroadcastOnBack() {
        PhotoAddedActivity screen = open(photo(null, null, ""));
        assertTrue(texts(screen.findViewById(R.id.activity_photo_added_card)).contains("Add photos of Lily"));

        ((EditText) row(screen, 0).findViewById(R.id.edtTitle)).setText("Tower of bricks");
        ((EditText) row(screen, 0).findViewById(R.id.edtDesc)).setText("Lily built six bricks high.");
        screen.onBackPressed();

        PhotoAddedModel sent = sent().get(0);
        assertEquals("Tower of bricks", sent.getTitle());
        assertEquals("Lily built six bricks high.", sent.getDesc());
        // A new photo without a date is sent back still without one, and a new photo is not marked
        // updated even after its caption changed.
        assertNull(sent.getDate());
        assertFalse(sent.isUpdated());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void removedRowIsSkippedAndRemotePhotosAreMarkedUpdated() {
        PhotoAddedActivity screen = open(photo("1", "2024-03-05", "Painting"), photo("2", "2024-03-06", "Sand"),
                photo("3", "2024-03-07", "Snack"));
        // The stored ISO date is shown in the date field in a day-ordinal, short-month form.
        assertEquals("5th Mar 2024", ((EditText) row(screen, 0).findViewById(R.id.edtDate)).getText().toString());

        // Removing the second photo takes its view out of the layout, so child 1 is then the third
        // photo's row and the new title lands on that model.
        row(screen, 1).findViewById(R.id.buttonRemovePhoto).performClick();
        ((EditText) row(screen, 1).findViewById(R.id.edtTitle)).setText("Fruit snack");
        screen.onBackPressed();

        List<PhotoAddedModel> sent = sent();
        // The removed model stays in the list, flagged removed and not updated; the other remote
        // photos are marked updated and keep their stored dates.
        assertTrue(sent.get(1).isRemoved());
        assertFalse(sent.get(1).isUpdated());
        assertEquals("Fruit snack", sent.get(2).getTitle());
        assertEquals("2024-03-07", sent.get(2).getDate());
        assertTrue(sent.get(0).isUpdated() && sent.get(2).isUpdated());
    }
}
