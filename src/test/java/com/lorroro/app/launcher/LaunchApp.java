package com.lorroro.app.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.lorroro.app.Screens;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;

/**
 * The host's part of the start (RunApp runs it; surefire skips the name): starts the LAUNCHER
 * activity as the device would, follows the activities it starts to the screen that waits for
 * the user, prints what that screen shows and writes a PNG of it where native graphics run.
 *
 * System properties: app.click (view id names clicked in turn on the screen reached, following
 * what each click starts), app.qualifiers, app.screenshot (PNG path), device.permissions
 * ("granted": the app holds every permission it asks for).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        backend.BackendServer.start();
        String qualifiers = System.getProperty("app.qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        Application app = RuntimeEnvironment.getApplication();
        if ("granted".equals(System.getProperty("device.permissions"))) {
            // the user gave the app every permission it asks for at install (adb install -g)
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        System.out.println("== started " + info.activityInfo.name);
        Activity screen = Screens.follow(Screens.start(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent), 3000);

        for (String name : System.getProperty("app.click", "").split(",")) {
            if (name.isBlank()) {
                continue;
            }
            int id = screen.getResources().getIdentifier(name.trim(), "id", app.getPackageName());
            View target = id == 0 ? null : screen.findViewById(id);
            if (target == null) {
                throw new IllegalArgumentException("no view with id " + name + " on " + screen.getClass().getSimpleName());
            }
            System.out.println("== click on #" + name.trim());
            target.performClick();
            screen = Screens.follow(screen, 3000);
        }

        System.out.println("== the screen waiting for the user: " + screen.getClass().getName());
        System.out.print(ScreenCapture.describe(screen.getWindow().getDecorView()));
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            File png = new File(System.getProperty("app.screenshot", "target/app-screen.png"));
            ScreenCapture.writePng(screen, png);
            System.out.println("== screenshot " + png.getAbsolutePath());
        }
    }
}
