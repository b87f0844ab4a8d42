/*
 * Adds a next step and checks its refusals. fill() opens the add screen for a child from the menu,
 * types the step text, and saves once to get the missing-area dialog. It then plays both pickers:
 * the area picker returns one selected item together with the uuid it was started with. The
 * children picker returns the given ids and names together with its selector number. Two children
 * must each get a stored step whose first note path is the chosen item key. An id the backend does
 * not know must bring up its dialog and keep the screen open.
 */
package link.admin_side.progress.next_steps_new;

import static link.admin_side.progress.nextsteps.NextStepsScreens.confirm;
import static link.admin_side.progress.nextsteps.NextStepsScreens.find;
import static link.admin_side.progress.nextsteps.NextStepsScreens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.ScreenTest;
import link.TestApp;
import link.admin_side.progress.next_steps_new.add.NextStepAddActivity;
import link.admin_side.progress.next_steps_new.add.model.NextStepAOLSelectorItem;
import link.admin_side.progress.nextsteps.NextStepsOverviewTest;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.progress_aol.models.AOLObject;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.TextInputField;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** Next steps for a child; a card without an area is refused, then two children get one. */
@Config(qualifiers = "w480dp-h2400dp")
public class NextStepAddActivityTest extends ScreenTest {

    /**
     * A minimal child with only an id and names. AddEditViewILPActivityTest passes it as the
     * baseChildObject extra.
     */
    static BaseChild lily() {
        BaseChild child = new BaseChild();
        child.setId(1);
        child.setFirstName("Lily");
        child.setLastName("Clarke");
        return child;
    }

    /** The screen for Lily with one card: its text, then (after the missing area is reported) an area and the children. */
    private NextStepAddActivity fill(String[] ids, String[] names) {
        NextStepAddActivity add = launch(NextStepAddActivity.class,
                NextStepsOverviewTest.fromMenu("Lily Clarke", "Add next steps", NextStepAddActivity.class));
        // The card heading appearing means the form has been built.
        waitFor(() -> find(root(add), "Next Step") != null);
        TextInputField text = add.findViewById(R.id.ns_add_description);
        text.setText("Share the toys with a friend.");
        // Saving with text but no area must stop at a dialog asking for one.
        add.onFooterButtonClick();
        assertTrue(dialogTexts().toString().contains("choose an area of learning"));
        confirm();

        find(root(add), "Choose an area of learning").performClick();
        // The request code shows which picker was started.
        ShadowActivity.IntentForResult aolPicker = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(NextStepAOLSelectorItem.AOL_REQUEST_CODE, aolPicker.requestCode);
        AOLObject aol = new AOLObject();
        // Only the item key is set, since each saved note's path is checked against it.
        aol.setItemKey("psed-tab1-PSED11");
        // Echoes the uuid the request carried, and sends the pick as an ArrayList so that it
        // travels as a Serializable extra.
        shadowOf(add).receiveResult(aolPicker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("uuid", aolPicker.intent.getStringExtra("uuid"))
                .putExtra("selectedItems", new ArrayList<>(List.of(new AOLInteractItemModel(aol)))));

        ((TextInputField) add.findViewById(R.id.ns_add_children)).getEditField().performClick();
        ShadowActivity.IntentForResult childPicker = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE, childPicker.requestCode);
        // The id and name lists run in parallel: the name at index i belongs to the id at index i.
        shadowOf(add).receiveResult(childPicker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("ChildSelectorView_Number", childPicker.intent.getStringExtra("ChildSelectorView_Number"))
                .putStringArrayListExtra("selectedChildren", new ArrayList<>(Arrays.asList(ids)))
                .putStringArrayListExtra("selectedChildrenNames", new ArrayList<>(Arrays.asList(names))));
        return add;
    }

    @Test
    public void aNextStepIsSavedForTwoChildren() {
        NextStepAddActivity add = fill(new String[]{"1", "2"}, new String[]{"Lily Clarke", "Noah Patel"});
        // The names joined with a comma show that the selection reached the field before saving.
        waitFor(() -> find(root(add), "Lily Clarke, Noah Patel") != null);
        add.onFooterButtonClick();
        waitFor(add::isFinishing);
        // Counts the stored steps with this text; one per chosen child is expected, and each must
        // carry the chosen area as its first note's path.
        int saved = 0;
        for (JsonObject step : TestApp.backend.records.all("next_steps")) {
            if (step.get("text").getAsString().equals("Share the toys with a friend.")) {
                saved++;
                assertEquals("psed-tab1-PSED11", step.getAsJsonArray("notes").get(0).getAsJsonObject().get("path").getAsString());
            }
        }
        assertEquals(2, saved);
    }

    @Test
    public void theServersRefusalIsShown() {
        // Id 9 is unknown to the backend, so the save is refused there.
        NextStepAddActivity add = fill(new String[]{"9"}, new String[]{"Someone"});
        add.onFooterButtonClick();
        waitFor(() -> dialogTexts().contains("There is no such child."));
        // The screen stays open after the refusal so that the entry can be corrected.
        assertTrue(!add.isFinishing());
    }
}
