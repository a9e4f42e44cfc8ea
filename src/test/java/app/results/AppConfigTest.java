package app.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import dk.jaldedex.common.data.App;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's config comes from the bundled file unless a newer one was downloaded. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void newerDownloadedConfigWinsAndMissingFilesGiveNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(AppConfig.openFile(context, "no_such_file.xml"));
        // Without a download the bundled raw resource is opened.
        assertNotNull(AppConfig.openFile(context, "event_data.xml"));
        assertNotNull(App.getEventData());

        // The first start after an install wipes earlier downloads and reads the bundled config.
        assertEquals("2026-12-01 12:00:00", App.getConfig().version);

        File dir = AppConfig.getDownloadDir(context);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "config.xml"))) {
            out.write("<Config><Version>2030-01-01 00:00:00</Version><MainEvent>5</MainEvent></Config>".getBytes("UTF-8"));
        }
        App.config = null;
        assertEquals(5, App.getConfig().eventId);

        AppConfig.clear(context);
        App.config = null;
        assertEquals("2026-12-01 12:00:00", App.getConfig().version);
    }
}
