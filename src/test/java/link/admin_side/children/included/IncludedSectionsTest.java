/*
 * Checks the included sections overview and the per-child view it opens, with the manager signed
 * in before each test. The overview fragment is taken from the host's container and its rows are
 * checked by title. A swipe action then opens the first child's view, where a card button and a
 * save change that child's record.
 */
package link.admin_side.children.included;

import static link.admin_side.children.ChildrenScreens.record;
import static link.admin_side.children.ChildrenScreens.row;
import static link.admin_side.children.ChildrenScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import link.ScreenTest;
import link.admin_side.children.included.models.IncludedOverviewItem;
import link.babysdays.R;
import link.general.ui.view.LeftAvatarCard;

import org.junit.Before;
import org.junit.Test;

public class IncludedSectionsTest extends ScreenTest {

    @Before
    public void signInAsManager() {
        signIn("manager", "sunny-days");
    }

    @Test
    public void overviewListsChildrenByRoomAndSavesOnesSections() {
        // Set before launch, so Noah Patel's row must show the sleeps value from the record, "0".
        record("children", "2").addProperty("sleeps", "0");
        ChildrenIncludedOverviewActivity host = launch(ChildrenIncludedOverviewActivity.class, new Intent());
        ChildrenIncludedOverviewFragment overview = (ChildrenIncludedOverviewFragment)
                host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> titles(overview).contains("Noah Patel"));
        // Room headers and children appear together in one flat list of rows.
        assertTrue(titles(overview).containsAll(java.util.List.of("Ladybirds", "Caterpillars", "Lily Clarke")));
        assertEquals("0", row(overview, IncludedOverviewItem.class, "Noah Patel").sSleep);

        // Calls the swipe handler directly with the first child of the first room, then takes the
        // intent it started.
        overview.onSwipeBtn1Clicked(overview.includedObject.getList().get(0).getChildren().get(0), null, 0);
        Intent next = nextStarted(host);
        ChildrenIncludedViewActivity view = launch(ChildrenIncludedViewActivity.class, next);
        ((LeftAvatarCard) view.findViewById(R.id.included_view_bottles_card)).getButton3View().performClick();
        view.findViewById(R.id.included_view_btn_save).performClick();
        waitFor(view::isFinishing);
        // After saving, the view returns RESULT_OK to the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        assertEquals("0", record("children", "1").get("bottle").getAsString());
        assertEquals("1", record("children", "1").get("sleeps").getAsString());
    }
}
