package com.belravel.nba.mobile.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The host's part of the README start command, not a test: Robolectric creates the Application the
 * manifest names and opens the launcher activity, as Android does, after the stand-in servers have
 * started. Each step of -Dhost.steps (separated by ';') then acts as a user would: "tap:TEXT" taps
 * the view showing TEXT, "menu:TEXT" picks the options menu's item TEXT, "scroll" scrolls the
 * screen's list down by most of its height, "back" goes back, "url:yc://FEATURE?..." opens an app
 * URL as a tapped link does. Each screen reached is printed and saved as target/host/NN-Screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final File out = new File("target/host");
    private int shot;

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void run() throws Exception {
        out.mkdirs();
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
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (String step : System.getProperty("host.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            Activity current = screens.peek().get();
            if (step.equals("back")) {
                current.onBackPressed();
            } else if (step.equals("scroll")) {
                View list = scrollable(current.getWindow().getDecorView());
                if (list == null) throw new AssertionError("Nothing scrolls");
                list.scrollBy(0, list.getHeight() * 4 / 5);
            } else if (step.startsWith("tap:")) {
                View view = find(current.getWindow().getDecorView(), step.substring(4));
                if (view == null) throw new AssertionError("Nothing shows " + step.substring(4));
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performClick();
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
            if (next != null) {
                open(next);
            } else {
                if (current.isFinishing() && screens.size() > 1) {
                    screens.pop().pause().stop().destroy();
                    screens.peek().resume();
                }
                show(screens.peek().get());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!screens.isEmpty()) screens.peek().pause().stop();
        screens.push(Robolectric.buildActivity(type, intent).setup());
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        show(screens.peek().get());
        if (next != null) open(next);
    }

    /** Lets the screen's network calls answer and the main thread run what they post, delayed posts too. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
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
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File file = new File(out, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   screenshot " + file.getPath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            System.out.println("   page " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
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

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
