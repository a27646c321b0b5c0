/*
 * Tests the QR hint scanner under Robolectric, where the Scan button starts CaptureAct for a
 * result and the result handler stores the scanned text as scan_code in the sharedPref
 * preferences. When a file of that name sits under TTQ_Resources in the app's files folder, a
 * media player is made for it and a dialog offers Scan Again or Finish. Both Finish and back
 * release the player. A scanned name without a file is only stored, and a cancelled scan shows a
 * toast. The players list gathers each MediaPlayer as it is created, which gives the tests a
 * handle on them.
 */
package com.galreria.boats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    private final List<MediaPlayer> players = new ArrayList<>();
    private ScannerActivity scanner;

    /** Starts the game's host, opens the scanner from the hook and presses Scan; returns the scan request. */
    private ShadowActivity.IntentForResult pressScan() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        shadowOf(launcher).getNextStartedActivity();
        BoatsGame.startScanner();
        scanner = Robolectric.buildActivity(ScannerActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The create listener is set before Scan is pressed, so any player the result handler
        // makes lands in players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        scanner.findViewById(R.id.scanBtn).performClick();
        return shadowOf(scanner).getNextStartedActivityForResult();
    }

    /** The capture activity's answer for a read QR code. */
    private void scanned(Intent scan, String text) {
        // Stands in for CaptureAct's reply: RESULT_OK with the text in the zxing result extra.
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
    }

    /** Puts a downloaded hint file in place; a playable one gets its length for the media player. */
    private void hint(String name, boolean playable) throws Exception {
        File hint = new File(scanner.getFilesDir(), "TTQ_Resources/" + name);
        hint.getParentFile().mkdirs();
        Files.write(hint.toPath(), new byte[]{1});
        // Registering media info is what lets the shadow player accept the source; MediaInfo(1000,
        // 0) gives a 1000 ms length and no preparation delay. A hint without it stands for one
        // that cannot be played.
        if (playable)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(scanner, Uri.parse(hint.getPath())),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private String scanCode() {
        return scanner.getSharedPreferences("sharedPref", Activity.MODE_PRIVATE).getString("scan_code", null);
    }

    @Test
    public void scannedHintIsStoredAndPlayedWithAChoice() throws Exception {
        ShadowActivity.IntentForResult scan = pressScan();
        assertEquals(CaptureAct.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("QR_CODE", scan.intent.getStringExtra(Intents.Scan.FORMATS));
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);

        hint("hint1.mp3", true);

        scanned(scan.intent, "hint1.mp3");

        assertEquals("hint1.mp3", scanCode());
        assertTrue(players.get(0).isPlaying());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Scan Again", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        Button finish = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Finish", finish.getText().toString());

        finish.performClick();
        // Runs the work the click posted to the main looper before the player and finish state are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(players.get(0).isPlaying());
        // END is the shadow's state after release, not merely after stop.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void backReleasesTheHintAndAnUnplayableHintStillGivesTheChoice() throws Exception {
        Intent scan = pressScan().intent;
        hint("hint1.mp3", true);
        hint("notes.txt", false);

        scanned(scan, "hint1.mp3");
        // Dismissing the dialog with back, rather than Finish, must still release the first
        // player.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // The same scan request is answered again; although notes.txt cannot be played, the dialog
        // still appears and Scan Again starts a new capture.
        scanned(scan, "notes.txt");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CaptureAct.class.getName(), shadowOf(scanner).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void missingHintIsOnlyStoredAndCancelShowsNoResults() {
        Intent scan = pressScan().intent;

        scanned(scan, "missing.mp3");

        assertEquals("missing.mp3", scanCode());
        assertTrue(players.isEmpty());
        // No dialog either: with no file, the handler stops after storing the name.
        assertNull(ShadowDialog.getLatestDialog());

        // A cancelled capture returns no data Intent at all.
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_CANCELED, null);

        assertEquals("No Results", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }
}
