/*
 * Checks that JsonUtils reads the learning framework assets that match TotalApp.region. With the
 * british region it expects the EYFS areas, outcomes and COEL list. With the scottish region it
 * expects that region's own area names, termly report sections and wellbeing indicators. The
 * region is a static field shared by every test in the process, so each test sets it first and it
 * is put back to british afterwards.
 */
package link.general.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import link.ScreenTest;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.general.Paths;
import link.general.TotalApp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

/** The learning framework assets, picked by the nursery's region. */
public class JsonUtilsTest extends ScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Without this reset, a test that left the region scottish would change the assets that later
     * tests load.
     */
    @After
    public void britishAgain() {
        TotalApp.region = "british";
    }

    @Test
    public void britishRegionLoadsTheEyfsAreas() {
        TotalApp.region = "british";
        AreaLearning areas = JsonUtils.loadAreaLerningProgressTracking(context);
        assertEquals("Listening and attention", JsonUtils.getAspects(areas, "CL").get(0).name);
        assertEquals("Speaking", JsonUtils.getAspects(areas, "CL").get(2).name);
        // The outcomes asset path is getEyoType(1), lower-cased, under "json/".
        YearsOutcome outcome = new Gson().fromJson(ParseUtils.loadJSONFromAsset(context, "json/" + JsonUtils.getEyoType(1).toLowerCase()), YearsOutcome.class);
        assertEquals("CLT21", JsonUtils.getOutput(outcome, 1).get(0).type);
        assertEquals("Playing and exploring", JsonUtils.loadCoels(context).coels.get(0).title);
        // The app-wide AOL model is expected to expose the same three COELs.
        assertEquals(3, TotalApp.getAolModel().getCoels().size());
    }

    @Test
    public void scottishRegionLoadsItsOwnAreasAndIndicators() {
        TotalApp.region = "scottish";
        AreaLearning areas = JsonUtils.loadAreaLerningProgressTracking(context);
        assertEquals("Listening and talking", JsonUtils.getAspects(areas, "CL").get(0).name);
        assertEquals("Relationships", JsonUtils.loadAreaLerningTermlyReports(context, false).psed.get(0).name);
        WellbeingIndicator indicators = new Gson().fromJson(ParseUtils.loadJSONFromAsset(context, Paths.SCOTTISH_PATH), WellbeingIndicator.class);
        assertEquals("Feeling safe", JsonUtils.getAspectsScottish(indicators, "SA").get(0).name);
        // A missing asset yields null rather than an exception.
        assertNull(ParseUtils.loadJSONFromAsset(context, "json/none"));
    }
}
