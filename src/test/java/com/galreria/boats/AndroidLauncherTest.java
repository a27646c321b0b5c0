/*
 * Runs the launcher activity under Robolectric and checks two things: that setup installs a libGDX
 * application and opens the login screen, and that each static BoatsGame hook starts its own
 * activity or does its own work through the launcher. Started intents come off Robolectric's queue
 * oldest first through getNextStartedActivity. Each hook is therefore called and checked before
 * the next one, and the intent from startup has to be taken off first.
 */
package com.galreria.boats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.galreria.boats.OpenCv.OpenCv;
import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void startHostsTheGameAndOpensLogin() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        assertNotNull(Gdx.app);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachGameHookOpensItsActivity() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        // Takes the startup LoginActivity intent off the queue; without it the camera check would
        // read that intent instead.
        shadow.getNextStartedActivity();

        BoatsGame.triggerCamera(true);
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(OpenCv.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getExtras().getBoolean("isPuzzle"));

        BoatsGame.logout();
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Stores true first, so a false read back below, with true as the default, can only come
        // from competitionDetails writing it.
        launcher.getSharedPreferences("compPref", Context.MODE_PRIVATE).edit().putBoolean("detailsCheck", true).apply();
        BoatsGame.competitionDetails();
        assertEquals(CompetitionDetailsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertFalse(launcher.getSharedPreferences("compPref", Context.MODE_PRIVATE).getBoolean("detailsCheck", true));

        BoatsGame.showDetails();
        assertEquals(CompetitionDetailsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        BoatsGame.startScanner();
        assertEquals(ScannerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        BoatsGame.startPackPasswordActivity();
        assertEquals(PackPassword.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        BoatsGame.shareTokensPDF();
        // File.length is 0 for a missing file, so the check covers both that the PDF was written
        // to Downloads and that it is not empty.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tokens.pdf");
        assertTrue(pdf.length() > 0);

        ConnectivityManager connectivity = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(BoatsGame.checkConnection());
        // The check before this one expects the shadow's default network to count as connected;
        // with the active network cleared, checkConnection must report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(BoatsGame.checkConnection());
    }
}
