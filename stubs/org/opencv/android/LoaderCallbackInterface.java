// Stand-in for the OpenCV 3 Android SDK's org.opencv.android.LoaderCallbackInterface (outside code
// that can't be had here): only the members that OpenCv.java uses.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
