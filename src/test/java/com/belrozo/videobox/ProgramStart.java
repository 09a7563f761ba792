/*
 * Runs the program from its launcher activity. The launcher comes from the package manager's
 * launcher query, the chat engine is filled from "chats", and each activity is built from its
 * intent by start() and printed and drawn by show(). Each tap is looked for in the top dialog if
 * one is showing, otherwise in the activity's window. A tap that starts an activity moves the run
 * to it; otherwise the same screen is shown again. Property values that begin with "${" count as
 * unset.
 */
package com.belrozo.videobox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The README's start command, not a test: runs the program under Robolectric as Android would (the Application,
 * then the launcher activity), prints the activity and the text on its screen and writes a PNG of its window (of
 * the dialog shown over it, if any) under target/. The labels in the system property "taps" (comma-separated) are
 * tapped in turn, each screen printed after. The names in "chats" are 1:1 chats the chat engine stand-in holds
 * at the start, as its server would give them at sign-in. The name in "sharing" joins the meeting and shares once
 * the meeting screen is up, as the meeting engine would report it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    /**
     * Number of the next PNG; it rises with each screen written, so files in one run do not
     * overwrite each other.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // The first launcher found is used; the get(0) throws if the package declares none.
        String launcher = launchers.get(0).activityInfo.name;
        String chats = System.getProperty("chats", "");
        // Each chat gets a time 1 ms earlier than the one before, so the first name has the newest
        // message: "Ann,Bob" at time T gives Ann T and Bob T-1.
        long time = System.currentTimeMillis();
        // An empty value splits into one empty name, which the check below skips.
        for (String name : chats.startsWith("${") ? new String[0] : chats.split(",")) {
            if (!name.trim().isEmpty()) {
                chatWith(name.trim(), time--);
            }
        }
        // setClassName makes the intent explicit, so start() can read its component.
        Activity activity = start(main.setClassName(RuntimeEnvironment.getApplication(), launcher));
        String taps = System.getProperty("taps", "");
        for (String label : taps.split(",")) {
            label = label.trim();
            if (label.isEmpty() || label.startsWith("${")) {
                continue;
            }
            Dialog dialog = topDialog();
            View root = dialog != null ? dialog.getWindow().getDecorView()
                    : activity.getWindow().getDecorView();
            View target = find(root, label);
            if (target == null) {
                System.out.println("== no \"" + label + "\" on the screen");
                // The run stops at the first label not found; later labels are not tried.
                return;
            }
            System.out.println("== tap \"" + label + "\"");
            // Climbs to the nearest clickable ancestor, so a row's text taps the row. It stops
            // below an AdapterView, because list rows are clicked through the list.
            while (!target.isClickable() && target.getParent() instanceof View
                    && !(target.getParent() instanceof AdapterView)) {
                target = (View) target.getParent(); // a row's label taps the row
            }
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                // performItemClick reaches the list's item click listener, which a plain
                // performClick on the row would not.
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
            } else {
                target.performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Only an intent with a component is followed; an implicit one leaves the current
            // screen, which is shown again.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            } else {
                show(activity);
            }
        }
    }

    /** A 1:1 chat with its last message, put into the chat engine stand-in as the server would at sign-in. */
    private static void chatWith(String name, long time) {
        ZoomMessenger engine = PTApp.getInstance().getZoomMessenger();
        ZoomBuddy buddy = new ZoomBuddy(name.toLowerCase().replace(' ', '.') + "@chat", name);
        engine.addBuddy(buddy, true, true);
        ZoomChatSession session = new ZoomChatSession(buddy);
        session.addMessage(new ZoomMessage("m" + time, buddy.getJid(), "Hello from " + name, time));
        engine.addSession(session);
    }

    private Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start and resume; the activity shown before is not paused or
        // stopped.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String sharing = System.getProperty("sharing", "");
        // Only the meeting screen gets the sharing user, and only when "sharing" is set.
        if (activity instanceof ConfActivityNormal && !sharing.isEmpty() && !sharing.startsWith("${")) {
            IDefaultConfInst engine = ConfInstManager.getInstance().getDefaultConfInst();
            // The user that joinUser returns is the one startShare is given.
            engine.startShare(engine.joinUser(sharing, false));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the notice of the join times out
        }
        show(activity);
        return activity;
    }

    /**
     * Prints the activity's visible text, then the top dialog's if one is showing. In that case
     * the PNG is drawn from the dialog's window, not the activity's.
     */
    private void show(Activity activity) throws Exception {
        System.out.println("== activity: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("== dialog: " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView());
            write(dialog.getWindow().getDecorView());
        } else {
            write(activity.getWindow().getDecorView());
        }
    }

    /** The dialog on top: the last one shown that is still showing. */
    private static Dialog topDialog() {
        // The dialogs come in the order they were shown, so scanning from the end finds the newest
        // one still showing and skips those dismissed.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static void print(View view) {
        // An invisible or gone view is skipped with its whole subtree. The walk goes depth-first
        // in child order, so text prints in layout order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only a TextView whose whole text equals the label matches, and the first one depth-first
        // wins; contentEquals compares against any CharSequence, styled text included.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void write(View view) throws Exception {
        // A window not yet laid out has zero size; nothing is written and shot does not advance.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if target/ does
        // not exist.
        File file = new File("target", "screen-" + (shot++) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + file.getPath());
    }
}
