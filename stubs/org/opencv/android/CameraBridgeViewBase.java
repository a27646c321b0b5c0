// Stand-in for the OpenCV 3 Android SDK's org.opencv.android.CameraBridgeViewBase (outside code
// that can't be had here) and for the device's camera behind it: only the members that OpenCv.java
// uses. enableView delivers a few frames, on the caller's thread, from the image file named by the
// system property boats.camera.image.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class CameraBridgeViewBase extends View {

    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);

        void fps(double frames);
    }

    private static final int FRAMES = 3;
    private static final double FPS = 15;

    private CvCameraViewListener2 listener;
    private boolean enabled;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        this.listener = listener;
    }

    public void enableView() {
        String path = System.getProperty("boats.camera.image");
        if (path == null)
            return;
        Mat image = Imgcodecs.imread(path);
        enabled = true;
        listener.onCameraViewStarted(image.cols(), image.rows());
        for (int i = 0; i < FRAMES; i++) {
            final Mat rgba = new Mat();
            final Mat gray = new Mat();
            Imgproc.cvtColor(image, rgba, Imgproc.COLOR_BGR2RGBA);
            Imgproc.cvtColor(image, gray, Imgproc.COLOR_BGR2GRAY);
            listener.onCameraFrame(new CvCameraViewFrame() {
                @Override
                public Mat rgba() {
                    return rgba;
                }

                @Override
                public Mat gray() {
                    return gray;
                }
            });
            listener.fps(FPS);
        }
    }

    public void disableView() {
        if (enabled) {
            enabled = false;
            listener.onCameraViewStopped();
        }
    }
}
