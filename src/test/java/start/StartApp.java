package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: the host's part only. Starts the stand-in server, launches App and the launcher
 * MainActivity under Robolectric as a person would, then takes the steps given in the system
 * property "steps" (separated by ';'): tap=TEXT or tap=#idName (a view, a button's description or a list
 * row, scrolling the list to it), type=#idName:TEXT,
 * menu=idName, back, wait=SECONDS; on a map screen marker=TITLE or window=TITLE (a tap on a marker of the
 * stand-in map or on its info window), location=LAT,LNG (the device's position), start=CLASS (a screen
 * by an explicit intent with the current screen's extras), select=#idName:TEXT (a drop-down choice). After the start and after each step it prints the current
 * activity and the texts on screen, and writes target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shot;

    @BeforeClass
    public static void startServer() throws Exception {
        stubserver.StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stubserver.StubServer.stop();
    }

    @Test
    public void run() throws Exception {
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
                    EditText field = (EditText) a.findViewById(id(a, arg.substring(1, arg.indexOf(':'))));
                    field.setText(arg.substring(arg.indexOf(':') + 1));
                    break;
                case "menu":
                    shadowOf(a).clickMenuItem(id(a, arg));
                    break;
                case "back":
                    a.onBackPressed();
                    break;
                case "select":
                    // A choice in a drop-down list (spinner): select=#idName:TEXT.
                    AdapterView<?> spinner = (AdapterView<?>) a.findViewById(id(a, arg.substring(1, arg.indexOf(':'))));
                    for (int position = 0; position < spinner.getCount(); position++) {
                        if (arg.substring(arg.indexOf(':') + 1).equals(String.valueOf(spinner.getItemAtPosition(position)))) {
                            spinner.setSelection(position);
                        }
                    }
                    break;
                case "start":
                    // A screen nothing in the app starts: opened by an explicit intent carrying the
                    // current screen's extras (e.g. its participant).
                    Intent explicit = new Intent().putExtras(a.getIntent())
                            .setClassName(a, arg.contains(".") ? arg : "dk.jaldedex.common.activities." + arg);
                    a.startActivity(explicit);
                    break;
                case "location":
                    android.location.Location fix = new android.location.Location("gps");
                    fix.setLatitude(Double.parseDouble(arg.split(",")[0]));
                    fix.setLongitude(Double.parseDouble(arg.split(",")[1]));
                    fix.setTime(System.currentTimeMillis());
                    com.google.android.gms.location.LocationServices.setMockLocation(fix);
                    break;
                case "marker":
                case "window":
                    com.google.android.gms.maps.GoogleMap map = map(a);
                    for (com.google.android.gms.maps.model.Marker m : map.getMarkers()) {
                        if (arg.equals(m.getTitle())) {
                            if (verb.equals("marker")) {
                                map.clickMarker(m);
                            } else {
                                map.clickInfoWindow(m);
                            }
                            break;
                        }
                    }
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

    private void tap(Activity a, String what) {
        View root = screen(a);
        View target = what.startsWith("#") ? root.findViewById(id(a, what.substring(1))) : findText(root, what);
        if (target == null && !what.startsWith("#") && tapListRow(root, what)) {
            return;
        }
        if (target == null) {
            throw new IllegalArgumentException("Nothing on screen shows " + what);
        }
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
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
                    list.performItemClick(row, position, list.getAdapter().getItemId(position));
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
        if (next != null && next.intent.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("   -> " + cls.getName());
                stack.add(Robolectric.buildActivity(cls, next.intent).setup());
                requests.add(next);
            } catch (ClassNotFoundException e) {
                System.out.println("!! no activity class " + next.intent.getComponent().getClassName());
            }
        } else if (next != null) {
            System.out.println("-> outside the app: " + next.intent);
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

    /** The window on top: a showing dialog's, else the activity's. */
    private static View screen(Activity a) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : a.getWindow().getDecorView();
    }

    private void show(String step) throws Exception {
        Activity a = current();
        View root = screen(a);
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
        showMap(a);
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

    /** The stand-in map a map screen holds (a field of type GoogleMap), or null. */
    private static com.google.android.gms.maps.GoogleMap map(Activity a) throws IllegalAccessException {
        for (Class<?> c = a.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == com.google.android.gms.maps.GoogleMap.class) {
                    f.setAccessible(true);
                    return (com.google.android.gms.maps.GoogleMap) f.get(a);
                }
            }
        }
        return null;
    }

    /** The stand-in map's markers, lines and camera. */
    private static void showMap(Activity a) throws IllegalAccessException {
        com.google.android.gms.maps.GoogleMap map = map(a);
        if (map != null) {
            List<String> marks = new ArrayList<>();
            for (com.google.android.gms.maps.model.Marker m : map.getMarkers()) {
                marks.add(m.getTitle() + " " + m.getPosition().latitude + "," + m.getPosition().longitude
                        + (m.getSnippet() != null ? " [" + m.getSnippet() + "]" : "") + (m.isInfoWindowShown() ? " (open)" : ""));
            }
            System.out.println("   map markers: " + String.join(" | ", marks));
            for (com.google.android.gms.maps.model.Polyline line : map.getPolylines()) {
                System.out.println("   map line of " + line.getPoints().size() + " points: " + line.getPoints().get(0)
                        + " .. " + line.getPoints().get(line.getPoints().size() - 1));
            }
            System.out.println("   map camera: " + map.getCameraPosition());
        }
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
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
