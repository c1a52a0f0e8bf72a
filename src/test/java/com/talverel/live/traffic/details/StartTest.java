/*
 * Finds the activity that answers MAIN/LAUNCHER in the app's own package and builds it through
 * start-up with Robolectric. It then walks the window's view tree, gathering the non-empty texts
 * of visible TextViews, and prints the list and checks its size.
 */
package com.talverel.live.traffic.details;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does: Robolectric creates the manifest's Application, then this opens
 * the manifest's launcher activity and prints the texts that its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheSixTools() throws Exception {
        // Limiting the query to the app's package keeps other packages' launchers out of the
        // result.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first match by class name; an empty result makes get(0) throw, which fails the
        // test.
        Class<?> launcher = Class.forName(launchers.get(0).activityInfo.name);
        // setup() drives the activity through create, start and resume, so its layout exists
        // before texts are read.
        android.app.Activity activity = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), main).setup().get();
        List<String> shown = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), shown);
        System.out.println("Screen " + launcher.getSimpleName() + " shows: " + shown);
        assertEquals(7, shown.size());
    }

    private static void collectTexts(View view, List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, so no text inside it
        // counts.
        if (view.getVisibility() != View.VISIBLE) return;
        // Texts are collected depth-first, a parent before its children, leaving out empty ones.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
