/*
 * Tests the parent's contracts section. The overview lists the parent's children with a signing
 * state, and a child opens its list of contracts. Confirming the dialog on a contract stores a
 * parent signature, with the parent's name, on that contract's record. After signing, the overview
 * is expected to change the child's state from "Not signed" to "Partially signed". A second test
 * moves the child to a room id that is not in the room list and checks that the child still
 * appears.
 */
package link.parent_side.contracts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import link.babysdays.R;
import link.parent_side.ParentScreenTest;
import link.parent_side.contracts.overview.ContractOverviewFragmentOld;
import link.parent_side.contracts.overview.ContractsOverviewFragment;

/** Contracts: each child's signing state, and the parent signing a child's contract. */
public class ContractsTest extends ParentScreenTest {

    @Test
    public void aChildWithAnUnsignedContractIsShownAndItsContractSigned() {
        signInParent();
        ContractOverviewFragmentOld section = section(R.string.ps_contracts_overview_toolbar);
        View root = section.requireView();
        waitForText(root, "Lily Clarke");
        assertTrue(texts(root).contains("Not signed"));
        assertFalse(texts(root).contains("Noah Patel"));

        clickableWith(root, "Lily Clarke").performClick();
        Intent next = nextStarted(section.requireActivity());
        // The child's id travels as a long extra named "id".
        assertEquals(1L, next.getLongExtra("id", 0));
        ContractsOverviewFragment contracts = launch(ContractsOverviewFragment.class, next);
        waitForText(screen(contracts), "Funded hours");
        assertTrue(texts(screen(contracts)).contains("Full time place"));

        clickableWith(screen(contracts), "Funded hours").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The signature is written to contract record 4, the one shown as "Funded hours". Polling
        // waits for the request to land.
        waitFor(() -> record("contracts", "4").getAsJsonArray("signatures").size() == 1);
        JsonObject signature = record("contracts", "4").getAsJsonArray("signatures").get(0).getAsJsonObject();
        assertTrue(signature.get("isParent").getAsBoolean());
        assertEquals("Ben Clarke", signature.get("name").getAsString());

        // Idling lets the overview, still behind the contract screen, refresh before its text is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitForText(root, "Partially signed");
    }

    @Test
    public void aChildOfARoomThatIsNotListedIsStillShown() {
        // Room 9 is set before sign-in so the overview loads the child with that room.
        record("children", "1").addProperty("room_id", "9");
        signInParent();
        ContractOverviewFragmentOld section = section(R.string.ps_contracts_overview_toolbar);
        waitForText(section.requireView(), "Lily Clarke");
    }
}
