/*
 * Each test signs in and launches its contracts screen directly with a hand-built intent, then
 * drives it through its public methods and views. record() reads the backend's contracts by id, so
 * results such as a deletion, a new template, a contract made from a template or an added
 * signature are checked there. Screens that report a change finish with result code 1.
 */
package link.admin_side.contracts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import link.admin_side.setting.SettingsScreenTest;
import link.TestApp;
import link.admin_side.contracts.manage.ContractManageActivity;
import link.admin_side.contracts.overview.ContractsDetailsActivity;
import link.admin_side.contracts.overview.DefaultContractsOverviewActivity;
import link.admin_side.contracts.view.ContractViewActivity;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.models.CardInfo;
import link.general.ui.TextInputField;

import org.junit.Test;

/** Contracts: the templates (list, add, delete), a child's contracts, a new contract from a template, signing one. */
public class ContractsTest extends SettingsScreenTest {

    /**
     * Returns null when no contract has that id, which the deletion test relies on.
     */
    private static JsonObject record(String id) {
        return TestApp.backend.records.find("contracts", "id", id);
    }

    /**
     * Only the id and names are set; this child travels as the "child" extra and as the argument
     * that opens the manage screen.
     */
    private static BaseChild<Object> lily() {
        BaseChild<Object> child = new BaseChild<>();
        child.setId(1);
        child.setFirstName("Lily");
        child.setLastName("Clarke");
        return child;
    }

    @Test
    public void templatesAreListedAndOneIsDeleted() {
        signIn("manager", "sunny-days");
        DefaultContractsOverviewActivity screen = launch(DefaultContractsOverviewActivity.class, new Intent());
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Funded hours"));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Full time place"));

        // Template 2 is Funded hours. The screen reports the change with result code 1, which is
        // RESULT_FIRST_USER rather than RESULT_OK (-1).
        screen.delete("2");
        waitFor(() -> !texts(screen.getWindow().getDecorView()).contains("Funded hours"));
        assertNull(record("2"));
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    @Test
    public void aNewTemplateIsSavedAndOneWithoutNameRefused() {
        signIn("manager", "sunny-days");
        DefaultContractsOverviewActivity overview = launch(DefaultContractsOverviewActivity.class, new Intent());
        overview.onFooterButtonClick();
        ContractManageActivity screen = launch(ContractManageActivity.class, nextStarted(overview));
        screen.findViewById(R.id.contract_manage_save).performClick();
        // Saving without a name shows a dialog that mentions the Contract field, and the screen
        // stays open.
        assertTrue(dialogTexts().toString().contains("Contract"));

        ((TextInputField) screen.findViewById(R.id.contract_manage_name)).setText("Holiday club");
        screen.findViewById(R.id.contract_manage_save).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Holiday club", record("5").get("name").getAsString());
        // A contract saved from the templates screen is stored with is_default "1".
        assertEquals("1", record("5").get("is_default").getAsString());
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    @Test
    public void aChildsContractsAreListedAndANewOneMadeFromATemplate() {
        signIn("manager", "sunny-days");
        ContractsDetailsActivity screen = launch(ContractsDetailsActivity.class, new Intent()
                .putExtra("child", lily()).putExtra("cardInfo", new CardInfo("Lily Clarke", "")));
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Ben Clarke"));

        // Opens the manage screen for template 1, whose name field then loads as Full time place.
        ContractsNavigationKt.navigateToManageActivity(screen, 1L, 0, lily(), 126);
        ContractManageActivity manage = launch(ContractManageActivity.class, nextStarted(screen));
        waitFor(() -> ((TextInputField) manage.findViewById(R.id.contract_manage_name)).getText().toString().equals("Full time place"));
        // The completed checkbox is stored as "1".
        manage.<android.widget.CheckBox>findViewById(R.id.contract_manage_completed).setChecked(true);
        manage.findViewById(R.id.contract_manage_save).performClick();
        waitFor(manage::isFinishing);
        JsonObject saved = record("5");
        assertEquals("1", saved.get("child_id").getAsString());
        assertEquals("1", saved.get("template_id").getAsString());
        assertEquals("1", saved.get("completed").getAsString());
    }

    @Test
    public void signingAContractAddsTheNurserysSignature() {
        signIn("manager", "sunny-days");
        // EXTRA_IS_VIEW false opens contract 4 in signing mode rather than read-only.
        ContractViewActivity screen = launch(ContractViewActivity.class, new Intent()
                .putExtra(ContractsNavigationKt.EXTRA_CONTRACT_ID, 4L).putExtra(ContractsNavigationKt.EXTRA_IS_VIEW, false));
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Funded hours"));
        screen.findViewById(R.id.contract_view_sign).performClick();
        waitFor(screen::isFinishing);
        // The first entry of the signatures array is expected to carry the signed-in manager's
        // name.
        JsonObject signature = record("4").getAsJsonArray("signatures").get(0).getAsJsonObject();
        assertEquals("Alice Morgan", signature.get("name").getAsString());
        assertEquals(1, shadowOf(screen).getResultCode());
    }
}
