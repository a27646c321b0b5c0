// Stand-in for the OpenCV 3 Android SDK's org.opencv.android.CameraBridgeViewBase (outside code
// that can't be had here; the camera is a device): only the members that OpenCv.java uses.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.opencv.core.Mat;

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

    private CvCameraViewListener2 listener;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        this.listener = listener;
    }

    public void enableView() {
    }

    public void disableView() {
    }
}
