package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import host.AppTest;
import host.HeartRateStrap;

/**
 * The start: the host's part only. Starts the stand-in server, launches App and the launcher
 * MainActivity under Robolectric as a person would, then takes the steps given in the system
 * property "steps" (separated by ';'): tap=TEXT or tap=#idName (a view, a button's description or a list
 * row, scrolling the list to it), type=#idName:TEXT,
 * pick=#idName:TEXT (a spinner entry), menu=idName, back, wait=SECONDS, start=CLASS (an activity
 * nothing in the app starts, by an explicit intent) or start=URL (a VIEW link, as another app would
 * send it), link=TEXT (taps the link showing TEXT on the web page), location=LAT,LNG (the device's
 * position), grant=PERMISSION, file=PATH (answers another app's file picker). Taps, typing and texts
 * go to the dialog on top while one shows; a new toast is printed. After the start and after each step it prints the current
 * activity and the texts on screen, and writes target/screens/NN.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private HeartRateStrap strap;
    private int shot;
    private int toasts;

    /** The device's process start only: the home screen sets up the remote config itself. */
    @Before
    @Override
    public void startProcess() throws Exception {
        createProviders();
    }

    @Test
    public void run() throws Exception {
        strap = HeartRateStrap.pair();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("dk.jaldedex.ncm", "dk.jaldedex.ncm.MainActivity");
        stack.add(Robolectric.buildActivity(dk.jaldedex.ncm.MainActivity.class, launch).setup());
        settle(2);
        show("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String verb = step.contains("=") ? step.substring(0, step.indexOf('=')) : step;
            String arg = step.contains("=") ? step.substring(step.indexOf('=') + 1) : "";
            Activity a = current();
            switch (verb) {
                case "tap":
                    tap(a, arg);
                    break;
                case "type":
                    EditText field = (EditText) root(a).findViewById(id(a, arg.substring(1, arg.indexOf(':'))));
                    field.setText(arg.substring(arg.indexOf(':') + 1));
                    break;
                case "pick":
                    pick(a, arg.substring(1, arg.indexOf(':')), arg.substring(arg.indexOf(':') + 1));
                    break;
                case "menu":
                    shadowOf(a).clickMenuItem(id(a, arg));
                    break;
                case "back":
                    if (dialogOf(a) != null) {
                        dialogOf(a).onBackPressed();
                    } else {
                        a.onBackPressed();
                    }
                    break;
                case "link":
                    link(a.getWindow().getDecorView(), arg);
                    break;
                case "location":
                    android.location.Location fix = new android.location.Location("gps");
                    fix.setLatitude(Double.parseDouble(arg.split(",")[0]));
                    fix.setLongitude(Double.parseDouble(arg.split(",")[1]));
                    fix.setTime(System.currentTimeMillis());
                    com.google.android.gms.location.LocationServices.setMockLocation(fix);
                    break;
                case "start":
                    // A screen started by class gets the extras of the screen on top (e.g. its participant).
                    a.startActivity(arg.contains(":") ? new Intent(Intent.ACTION_VIEW, Uri.parse(arg)) : new Intent().setClassName(a, arg).putExtras(a.getIntent()));
                    break;
                case "strap":
                    if (!strap.beat(Integer.parseInt(arg))) {
                        System.out.println("!! no screen listens to the strap");
                    }
                    break;
                case "grant":
                    // The person allows a permission the app asks for (e.g. grant=android.permission.CAMERA).
                    shadowOf(a.getApplication()).grantPermissions(arg);
                    break;
                case "file":
                    // The person picks a file in another app the screen asked (file=PATH).
                    shadowOf(a).receiveResult(outside.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new java.io.File(arg).getAbsoluteFile())));
                    break;
                case "wait":
                    settle(Integer.parseInt(arg));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown step " + step);
            }
            settle(1);
            show(step);
        }
    }

    /** The dialog the activity shows on top, which takes back first. */
    /** Chooses the entry showing TEXT in a spinner or list, as a person picking it would. */
    private static void pick(Activity a, String idName, String text) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(id(a, idName));
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            // A spinner's entries are the rows of its drop-down.
            View row = list.getAdapter() instanceof SpinnerAdapter
                    ? ((SpinnerAdapter) list.getAdapter()).getDropDownView(position, null, list)
                    : list.getAdapter().getView(position, null, list);
            if (findText(row, text) != null) {
                list.setSelection(position);
                return;
            }
        }
        throw new IllegalArgumentException(idName + " offers no " + text);
    }

    private static Dialog dialogOf(Activity a) {
        // The newest dialog still showing: a later one (a progress dialog) may be gone already.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == a && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    private static int id(Activity a, String name) {
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("No id named " + name);
        }
        return id;
    }

    /** The dialog on top while one shows, else the activity's window. */
    private static View root(Activity a) {
        Dialog dialog = dialogOf(a);
        return dialog != null ? dialog.getWindow().getDecorView() : a.getWindow().getDecorView();
    }

    private void tap(Activity a, String what) {
        View root = root(a);
        View target = what.startsWith("#") ? root.findViewById(id(a, what.substring(1))) : findText(root, what);
        if (target == null && !what.startsWith("#") && tapListRow(root, what)) {
            return;
        }
        if (target == null) {
            throw new IllegalArgumentException("Nothing on screen shows " + what);
        }
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (enabled(list, position)) {
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
                return;
            }
        }
        target.performClick();
    }

    /** A row further down a list: scrolls the list to the first row showing the text and taps it. */
    private static boolean tapListRow(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int position = 0; position < list.getAdapter().getCount(); position++) {
                View row = list.getAdapter().getView(position, null, list);
                if (findText(row, text) != null) {
                    list.setSelection(position);
                    if (enabled(list, position)) {
                        list.performItemClick(row, position, list.getAdapter().getItemId(position));
                    }
                    return true;
                }
            }
            return false;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (tapListRow(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A list row a device lets a person tap: one its adapter enables. */
    private static boolean enabled(AdapterView<?> list, int position) {
        return !(list.getAdapter() instanceof ListAdapter) || ((ListAdapter) list.getAdapter()).isEnabled(position);
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v.getContentDescription() != null && text.equalsIgnoreCase(v.getContentDescription().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper and lets background loaders finish; follows started and finished activities. */
    private void settle(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        do {
            // The main looper's clock moves with the real one, so animations and timers run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            loadPages(current().getWindow().getDecorView());
            follow();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private void follow() {
        Activity a = current();
        // A permission the app asks for: the person allows it.
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        if (ask != null && !answered.contains(ask)) {
            answered.add(ask);
            shadowOf(a.getApplication()).grantPermissions(ask.requestedPermissions);
            int[] granted = new int[ask.requestedPermissions.length];
            System.out.println("   (allowed " + String.join(", ", ask.requestedPermissions) + ")");
            a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
        }
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        // An implicit intent goes to the app's activity whose intent filter matches it, if any.
        ResolveInfo match = next == null || next.intent.getComponent() != null ? null : a.getPackageManager().resolveActivity(next.intent, 0);
        if (match != null && match.activityInfo.packageName.equals(a.getPackageName())) {
            next.intent.setClassName(a, match.activityInfo.name);
        }
        if (next != null && next.intent.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("   -> " + cls.getName());
                stack.add(Robolectric.buildActivity(cls, next.intent).setup());
                requests.add(next);
            } catch (ClassNotFoundException e) {
                System.out.println("!! no activity class " + next.intent.getComponent().getClassName());
            }
        } else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
            System.out.println("-> outside the app: " + next.intent);
            outside = next;
        }
        while (stack.size() > 1 && current().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            System.out.println("   <- " + done.get().getClass().getName() + " finished");
            ShadowActivity finished = shadowOf(done.get());
            ShadowActivity.IntentForResult request = requests.remove(requests.size() - 1);
            done.pause().stop().destroy();
            if (request.requestCode >= 0) {
                shadowOf(current()).receiveResult(request.intent, finished.getResultCode(), finished.getResultIntent());
            }
            stack.get(stack.size() - 1).resume();
        }
    }

    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    private ShadowActivity.IntentForResult outside;

    private void show(String step) throws Exception {
        Activity a = current();
        View root = root(a);
        // Drawing first lets views that settle while drawn (a drawer sliding open) reach their
        // final state before their texts are read.
        Bitmap bitmap = null;
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        CharSequence title = a.getTitle();
        if (a instanceof AppCompatActivity && ((AppCompatActivity) a).getSupportActionBar() != null
                && ((AppCompatActivity) a).getSupportActionBar().getTitle() != null) {
            title = ((AppCompatActivity) a).getSupportActionBar().getTitle();
        }
        System.out.println("== " + step + " -> " + a.getClass().getName() + " \"" + title + "\"");
        System.out.println("   " + String.join(" | ", texts));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Class<?> c = a.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                if (f.getType() == GoogleMap.class && f.get(a) != null) {
                    List<String> marks = new ArrayList<>();
                    for (Marker m : ((GoogleMap) f.get(a)).getMarkers()) {
                        marks.add(m.getTitle() + " " + m.getPosition().latitude + "," + m.getPosition().longitude);
                    }
                    System.out.println("   map markers: " + String.join(" | ", marks));
                }
            }
        }
        Dialog dialog = dialogOf(a);
        if (dialog != null) {
            texts.clear();
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.println("   dialog: " + String.join(" | ", texts));
        }
        if (bitmap != null) {
            File dir = new File("target/screens");
            dir.mkdirs();
            File png = new File(dir, String.format("%02d.png", shot++));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screen: " + png.getPath());
        }
    }

    /** The web pages shown, by WebView: its URL, the page the server gave for it and the last URL it was told to load. */
    private final Map<WebView, String[]> pages = new HashMap<>();
    private final Map<WebView, ShadowWebView.LoadDataWithBaseURL> givenPages = new HashMap<>();

    /**
     * The device's part of a WebView (Robolectric's only records what it is told to load): fetches
     * the page, keeps it for the screen's texts and its history and tells the page's clients it has loaded.
     */
    private void loadPages(View v) {
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            String loaded = shadowOf(web).getLastLoadedUrl();
            if (loaded != null && (!pages.containsKey(web) || !loaded.equals(pages.get(web)[2]))) {
                shadowOf(web).pushEntryToHistory(loaded);
            }
            String url = web.getUrl();
            ShadowWebView.LoadDataWithBaseURL given = shadowOf(web).getLastLoadDataWithBaseURL();
            if (given != null && given != givenPages.get(web)) {
                // A page the app hands over as HTML is shown as it is.
                givenPages.put(web, given);
                pages.put(web, new String[] {given.baseUrl, given.data, loaded});
                loaded(web, given.baseUrl);
            } else if (url != null && url.startsWith("http") && (!pages.containsKey(web) || !url.equals(pages.get(web)[0]))) {
                String html = "";
                try {
                    HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = http.getInputStream()) {
                        html = new String(in.readAllBytes(), "UTF-8");
                    }
                    loaded(web, url);
                } catch (Exception e) {
                    System.out.println("!! page " + url + ": " + e);
                }
                pages.put(web, new String[] {url, html, loaded});
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                loadPages(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Tells the page's clients it has loaded. */
    private static void loaded(WebView web, String url) {
        if (shadowOf(web).getWebChromeClient() != null) {
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        }
        if (shadowOf(web).getWebViewClient() != null) {
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
        }
    }

    /** A tap on a page's link: the WebView asks its client, and loads the link itself when the client leaves it. */
    private void link(View root, String text) {
        for (Map.Entry<WebView, String[]> page : pages.entrySet()) {
            Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page.getValue()[1]);
            if (page.getKey().getRootView() == root && m.find()) {
                String url = URI.create(page.getValue()[0]).resolve(m.group(1)).toString();
                if (!shadowOf(page.getKey()).getWebViewClient().shouldOverrideUrlLoading(page.getKey(), url)) {
                    page.getKey().loadUrl(url);
                }
                return;
            }
        }
        throw new IllegalArgumentException("No link shows " + text);
    }

    private void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (pages.containsKey(v)) {
            texts.add("[" + pages.get(v)[0] + "] " + pages.get(v)[1].replaceAll("(?s)<head>.*</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(String.valueOf(((TextView) v).getText()).replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
