// Stand-in for the OpenCV 3 Android SDK's org.opencv.android.OpenCVLoader (outside code that can't
// be had here): initDebug loads the served OpenCV natives (org.openpnp:opencv) in place of the
// SDK's own.
package org.opencv.android;

import android.content.Context;

import nu.pattern.OpenCV;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_2_0 = "3.2.0";

    public static boolean initDebug() {
        OpenCV.loadLocally();
        return true;
    }

    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        return false;
    }
}
