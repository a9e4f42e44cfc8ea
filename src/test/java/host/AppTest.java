package host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.AsyncTask;

import app.results.AppConfig;
import app.results.util.RemoteConfigHelper;

import dk.jaldedex.common.activities.BaseHomeActivity;
import dk.jaldedex.common.data.App;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The shared set-up of the app's tests: the stand-in server for the class, and for each test the
 * process start a device makes (the files an earlier start downloaded, the manifest's providers,
 * no home screen open yet), then the remote config that the home screen sets up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Downloads and images a test leaves loading then fail at once instead of holding the next class's. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void startProcess() throws Exception {
        BaseHomeActivity.homeInstance = null;
        // The app has run before: an earlier process start downloaded the server's current files
        // (event data with today's times), which this new process reads.
        new AppConfig.UpdateTask(RuntimeEnvironment.getApplication())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, App.getConfig()).get();
        App.eventData = null;
        createProviders();
        RemoteConfigHelper.initRemoteConfig();
    }

    /**
     * Creates the content providers the manifest declares, as Android does at process start before
     * the first screen (Robolectric creates none), e.g. lifecycle-process's, which starts App.onAppStart.
     */
    public static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }
}
