/*
 * Drives the OpenCv camera activity under Robolectric, with the camera pointed at a still image
 * from the test resources through the boats.camera.image system property. Each test opens the
 * camera from BoatsGame.triggerCamera as the game would. It then checks what a capture leaves
 * behind: the moves in RecognitionScreen.moves, the showScreen runnable posted on the launcher
 * with its isPuzzle argument, a toast, and whether the activity finishes. The launcher field links
 * these steps, since the posted runnable is read from the launcher that opened the camera.
 */
package com.galreria.boats.OpenCv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galreria.boats.AndroidLauncher;
import com.galreria.boats.BoatsGame;
import com.galreria.boats.R;
import com.galreria.boats.player.PlayerActor.Move;
import com.galreria.boats.screen.RecognitionScreen;
import com.galreria.boats.screen.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OpenCvTest {
    private AndroidLauncher launcher;

    /** Starts the game's host, points the camera at the image and opens the camera from the hook. */
    private ActivityController<OpenCv> openCamera(String image, boolean isPuzzle) {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // Drops the login intent from startup so the next read gets the camera intent.
        shadowOf(launcher).getNextStartedActivity();
        System.setProperty("boats.camera.image", getClass().getResource("/camera/" + image).getPath());
        BoatsGame.triggerCamera(isPuzzle);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // The camera is built from the very intent the hook started, so its isPuzzle extra reaches
        // the activity.
        return Robolectric.buildActivity(OpenCv.class, started).setup();
    }

    /** The screen and arguments that the last posted showScreen runnable carries. */
    private Object[] lastScreenRequest() throws IllegalAccessException {
        Runnable posted = launcher.getRunnables().peek();
        Object[] request = new Object[2];
        // The runnable's captured values are found by type, not by name: the Screens field is the
        // target screen and the Object[] field holds its arguments.
        for (Field field : posted.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.getType() == Screens.class)
                request[0] = field.get(posted);
            else if (field.getType() == Object[].class)
                request[1] = field.get(posted);
        }
        return request;
    }

    @Test
    public void captureHandsTheTokensLeftToRightToRecognitionAlsoAfterAResume() throws Exception {
        // Each resume loads the cascades again.
        OpenCv camera = openCamera("tokens.png", false).pause().resume().get();

        camera.findViewById(R.id.btn_capture).performClick();

        assertEquals(Arrays.asList(Move.RIGHT, Move.FORWARDS, Move.LEFT, Move.BACKWARDS), RecognitionScreen.moves);
        Object[] request = lastScreenRequest();
        assertEquals(Screens.RECOGNITION, request[0]);
        // The only argument is the isPuzzle flag that was passed to openCamera.
        assertArrayEquals(new Object[]{false}, (Object[]) request[1]);
        assertTrue(camera.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void onATabletEachFrameFreesTheLastFramesRotatedCopy() {
        OpenCv camera = openCamera("tokens.png", false).get();
        // imread gives a BGR image, hence BGR2GRAY; the same three-channel Mat is served as the
        // frame's rgba.
        Mat rgba = Imgcodecs.imread(getClass().getResource("/camera/tokens.png").getPath());
        Mat gray = new Mat();
        Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_BGR2GRAY);
        CameraBridgeViewBase.CvCameraViewFrame frame = new CameraBridgeViewBase.CvCameraViewFrame() {
            public Mat rgba() { return rgba; }
            public Mat gray() { return gray; }
        };

        Mat shown = camera.onCameraFrame(frame);
        assertFalse(shown.empty());
        camera.onCameraFrame(frame);

        // The Mat returned for the first frame is empty once the second frame has been handled.
        assertTrue(shown.empty());
    }

    @Test
    public void withoutTokensCaptureWarnsAndBackKeepsTheMoves() throws Exception {
        OpenCv camera = openCamera("no_tokens.png", true).get();
        // A move stored beforehand shows that neither the failed capture nor the back button
        // clears the list.
        RecognitionScreen.moves.clear();
        RecognitionScreen.moves.add(Move.LEFT);

        camera.findViewById(R.id.btn_capture).performClick();

        assertEquals("At least one item needs to be detected to continue.", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.isFinishing());
        // No screen switch is posted while capture fails, so the request read after back is the
        // one that back posted.
        assertTrue(launcher.getRunnables().isEmpty());

        camera.findViewById(R.id.btn_back).performClick();

        assertEquals(Arrays.asList(Move.LEFT), RecognitionScreen.moves);
        Object[] request = lastScreenRequest();
        assertEquals(Screens.RECOGNITION, request[0]);
        assertArrayEquals(new Object[]{true}, (Object[]) request[1]);
        assertTrue(camera.isFinishing());
    }
}
