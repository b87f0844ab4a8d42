package link.admin_side.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import link.ScreenTest;
import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.admin_side.progress.progress.overview.ProgressOverviewFragment;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.general.ui.view.LeftAvatarCard;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** J5/J6: the children grouped by room; a child opens their progress. */
@Config(qualifiers = "w480dp-h2400dp")
public class ProgressOverviewTest extends ScreenTest {

    @Test
    public void childrenAreListedUnderTheirRoomsAndOpenTheirProgress() {
        signIn("manager", "sunny-days");
        ProgressOverviewFragment overview = openSection(new ProgressOverviewFragment());
        waitFor(() -> texts(overview.getView()).contains("Noah Patel"));
        List<String> shown = texts(overview.getView());
        assertTrue(shown.indexOf("Ladybirds") < shown.indexOf("Lily Clarke"));
        assertTrue(shown.indexOf("Caterpillars") < shown.indexOf("Noah Patel"));

        PendingObservationsTest.ancestor(SelectCOELTest.find(overview.getView(), "Lily Clarke"), LeftAvatarCard.class).performClick();
        Intent progress = nextStarted(overview.requireActivity());
        assertEquals(ProgressManageActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals(1L, ((ProgressOverviewModel.ProgressChild) progress.getSerializableExtra("prCh")).getId());
    }
}
