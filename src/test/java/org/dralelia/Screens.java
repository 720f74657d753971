package org.dralelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.dralelia.ui.view.WebListView;
import org.dralelia.user.RecentStarredManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts screens as the manifest resolves their intents, and finds what they show. */
public class Screens {

    /** The controller of the screen that start last opened. */
    public static ActivityController<? extends Activity> last;

    /** Background tasks run in order on the caller's thread; the user lists start afresh. */
    public static void reset() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Field instance = RecentStarredManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static ReadActivity launch() {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.dralelia"));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(target(intent));
            last = Robolectric.buildActivity(type, new Intent(intent)).setup();
            idle();
            return (T) last.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that the manifest starts for the intent. */
    public static String target(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info.activityInfo.name;
    }

    /** Opens the menu overlay from the reader, its rows laid out. */
    public static MenuActivity openMenu(ReadActivity read) {
        read.showMenu(null);
        MenuActivity menu = start(started());
        shadowOf(menu.getListView()).populateItems();
        return menu;
    }

    /** Clicks a row of the menu and returns the intent that it fired. */
    public static Intent pick(MenuActivity menu, int row) {
        ListView rows = menu.getListView();
        rows.performItemClick(rows.getChildAt(row), row, row);
        return started();
    }

    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the context menu or list dialog on top. */
    public static void choose(String item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Presses a button of the dialog on top. */
    public static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    public static String html(WebListView view) {
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    public static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    public static <T extends View> T find(View root, Class<T> type) {
        return type.cast(matching(root, type::isInstance));
    }

    public static View withText(View root, String text) {
        return matching(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first view of the hierarchy, depth first, that is wanted. */
    private static View matching(View root, Predicate<View> wanted) {
        if (wanted.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = matching(group.getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
