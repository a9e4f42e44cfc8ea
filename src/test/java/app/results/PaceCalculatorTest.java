package app.results;

import static org.junit.Assert.assertEquals;

import app.results.util.RemoteConfigHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pace table settings come from remote config: the app's XML defaults, then the run's values. */
@RunWith(RobolectricTestRunner.class)
public class PaceCalculatorTest {

    @After
    public void clearRunValues() {
        System.clearProperty("remoteconfig.BL_PACE_DISTANCES");
        System.clearProperty("remoteconfig.BL_PACE_DEFAULT_TIME");
    }

    @Test
    public void readsDistancesAndFallsBackToOneKilometre() {
        RemoteConfigHelper.initRemoteConfig();
        // The bundled defaults: 50 minutes.
        assertEquals(3000, new PaceCalculator().defaultTime);

        System.setProperty("remoteconfig.BL_PACE_DISTANCES", "5000,marathon");
        System.setProperty("remoteconfig.BL_PACE_DEFAULT_TIME", "1800");
        PaceCalculator pace = new PaceCalculator();
        assertEquals(1800, pace.defaultTime);
        assertEquals(5000, pace.distanceAt(0));
        assertEquals(1000, pace.distanceAt(1));
    }
}
