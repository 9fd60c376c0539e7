package com.belravel.nba.mobile.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.squareup.picasso.PicassoProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

/**
 * The host's part of the README start command, not a test: Robolectric creates the Application the
 * manifest names and opens the launcher activity, as Android does, after the stand-in servers have
 * started. Each step of -Dhost.steps (separated by ';') then acts as a user would: "tap:TEXT" taps
 * the view showing TEXT (a button before a title), "tapid:NAME" the view whose id name or content
 * description is NAME, "longpress:TEXT" long-presses the view showing TEXT, "type:FIELD=TEXT" types
 * TEXT into the field whose hint or id name is FIELD, "pick:FILE" answers the app's last request to
 * another app (a photo picker) with FILE, "menu:TEXT" picks the options menu's item TEXT, "scroll" scrolls the
 * screen's list down by most of its height, "back" closes a dialog on screen or goes back, "url:yc://FEATURE?..."
 * opens an app URL as a tapped link does. Each screen reached is printed (with a dialog on it, and an intent that no
 * screen of the app opens) and saved as target/host/NN-Screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final File out = new File("target/host");
    private int shot;
    /** The last request the app sent to another app (a share, a picker), which "pick:" answers. */
    private Intent asked;

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void run() throws Exception {
        out.mkdirs();
        for (File old : out.listFiles()) old.delete(); // this run's screens only
        // A device installs the manifest's providers, Picasso's among them; Robolectric leaves that to tests.
        Robolectric.setupContentProvider(PicassoProvider.class);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // Android installs the manifest's content providers at start; Robolectric leaves it to the host.
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(
                    Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // A device has apps that take a shared text, which share sheets list; the host offers one.
        ComponentName messages = new ComponentName("com.example.messages", "com.example.messages.ShareActivity");
        ActivityInfo share = shadowOf(app.getPackageManager()).addActivityIfNotPresent(messages);
        share.nonLocalizedLabel = "Messages";
        shadowOf(app.getPackageManager()).addOrUpdateActivity(share);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messages, sends);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (String step : System.getProperty("host.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            Activity current = screens.peek().get();
            if (step.equals("back")) {
                // As on a device, back goes to the window on top: a dialog or sheet on screen closes first.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed(); else current.onBackPressed();
            } else if (step.equals("scroll")) {
                View list = scrollable(current.getWindow().getDecorView());
                if (list == null) throw new AssertionError("Nothing scrolls");
                list.scrollBy(0, list.getHeight() * 4 / 5);
            } else if (step.startsWith("tap:") || step.startsWith("tapid:")) {
                boolean byId = step.startsWith("tapid:");
                String what = step.substring(byId ? 6 : 4);
                List<View> found = visible(current, byId
                        ? each -> what.equals(idName(each)) || what.contentEquals(String.valueOf(each.getContentDescription()))
                        : each -> shows(each, what));
                View view = null;
                // A button showing the text goes before a title that shows the same text.
                for (View each : found) if (view == null && each.isClickable()) view = each;
                if (view == null && !found.isEmpty()) view = found.get(0);
                if (view == null) throw new AssertionError("Nothing shows " + what);
                tap(view);
            } else if (step.startsWith("longpress:")) {
                String what = step.substring(10);
                List<View> found = visible(current, each -> shows(each, what));
                if (found.isEmpty()) throw new AssertionError("Nothing shows " + step.substring(10));
                View view = found.get(0);
                while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performLongClick();
            } else if (step.startsWith("type:")) {
                String field = step.substring(5, step.indexOf('=')), text = step.substring(step.indexOf('=') + 1);
                List<View> found = visible(current, each -> each instanceof EditText
                        && (field.contentEquals(String.valueOf(((EditText) each).getHint())) || field.equals(idName(each))));
                if (found.isEmpty()) throw new AssertionError("No field " + field);
                // As a keyboard types: the field takes focus and each letter goes through its text watchers.
                EditText edit = (EditText) found.get(0);
                edit.requestFocus();
                edit.getText().clear();
                for (char letter : text.toCharArray()) edit.getText().append(letter);
            } else if (step.startsWith("pick:")) {
                // The app another app answers for it (a photo picker) hands back the chosen file.
                if (asked == null) throw new AssertionError("No app was asked for a result");
                shadowOf(current).receiveResult(asked, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new File(step.substring(5)).getAbsoluteFile())));
                asked = null;
            } else if (step.startsWith("menu:")) {
                // The options menu as the framework makes it: the screen fills it in onCreateOptionsMenu.
                Menu menu = new PopupMenu(current, current.getWindow().getDecorView()).getMenu();
                current.onCreateOptionsMenu(menu);
                MenuItem item = null;
                for (int i = 0; i < menu.size(); i++) {
                    if (step.substring(5).contentEquals(menu.getItem(i).getTitle())) item = menu.getItem(i);
                }
                if (item == null) throw new AssertionError("No menu item " + step.substring(5));
                current.onOptionsItemSelected(item);
            } else if (step.startsWith("url:")) {
                YCUrlResolver.get().resolveUrl(step.substring(4), current);
            } else {
                throw new IllegalArgumentException("Unknown step " + step);
            }
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && opens(next)) {
                open(next);
            } else {
                if (next != null) asked = next;
                closeFinished();
                show(screens.peek().get());
            }
        }
    }

    /** Prints an intent that no screen of the app handles (a share, a web page, a dialer) and stays on the screen. */
    private static boolean opens(Intent intent) {
        String own = RuntimeEnvironment.getApplication().getPackageName();
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(own)) return true;
        Intent target = Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        System.out.println("   intent " + target.getAction() + (target.getData() != null ? " " + target.getData() : "")
                + (target.getComponent() != null ? " to " + target.getComponent().flattenToShortString() : "")
                + (intent != target ? " chooser \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\"" : ""));
        if (target.getExtras() != null) {
            for (String key : target.getExtras().keySet()) {
                System.out.println("     " + key + " = " + target.getExtras().get(key));
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (screens.size() > 1 && screens.peek().get().isFinishing()) {
            screens.pop().pause().stop().destroy(); // it finished as it opened this one
        } else if (!screens.isEmpty()) {
            screens.peek().pause().stop();
        }
        screens.push(Robolectric.buildActivity(type, intent).setup());
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) closeFinished();
        show(screens.peek().get());
        if (next != null && opens(next)) open(next);
    }

    /**
     * Closes the screens on top that finished (a back, a sign-in done), handing each one's result to the
     * screen that started it for a result, as Android does, before that screen resumes.
     */
    private void closeFinished() throws Exception {
        boolean closed = false;
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            closed = true;
            Activity finished = screens.peek().get();
            screens.pop().pause().stop().destroy();
            try {
                shadowOf(screens.peek().get()).receiveResult(finished.getIntent(),
                        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // Android hands a result only to a screen that asked for one.
            }
            screens.peek().resume();
        }
        if (closed) settle(); // replies the closed screens still wait for (a cancel they sent) arrive in this step
    }

    /**
     * Lets the screen's network calls answer, the device's downloads complete and the main thread run
     * what they post, delayed posts too.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            DeviceDownloads.complete(RuntimeEnvironment.getApplication());
            Thread.sleep(100);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(root);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(activity.getClass().getSimpleName())) System.out.println("   log: " + item.msg);
        }
        ShadowLog.clear();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("   dialog:");
            print(dialogRoot);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null) {
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        File file = new File(out, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   screenshot " + file.getPath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + shown((TextView) view));
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            System.out.println("   page " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The text as the screen shows it: a password field shows its dots, an all-caps button its capitals. */
    private static CharSequence shown(TextView text) {
        return text.getTransformationMethod() == null ? text.getText()
                : text.getTransformationMethod().getTransformation(text.getText(), text);
    }

    private static View scrollable(View view) {
        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrollable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The windows a user sees, the topmost first: a dialog on screen, then the activity. */
    private static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    /** Taps the view, or the clickable view or list row it lies in. */
    private static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        if (!view.isEnabled()) System.out.println("   disabled: the tap does nothing"); // as a touch on it
        else view.performClick();
    }

    /** The views on screen that pass the test, in the windows a user sees, the topmost first. */
    private static List<View> visible(Activity activity, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        for (View root : windows(activity)) collect(root, test, found);
        return found;
    }

    private static void collect(View view, Predicate<View> test, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (test.test(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), test, found);
        }
    }

    /** Whether the view shows the text, as written or as the screen shows it. */
    private static boolean shows(View view, String text) {
        return view instanceof TextView
                && (text.contentEquals(((TextView) view).getText()) || text.contentEquals(shown((TextView) view)));
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
