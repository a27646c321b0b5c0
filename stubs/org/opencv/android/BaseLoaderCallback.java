// Stand-in for the OpenCV 3 Android SDK's org.opencv.android.BaseLoaderCallback (outside code that
// can't be had here): only the members that OpenCv.java uses.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    public BaseLoaderCallback(Context context) {
    }

    @Override
    public void onManagerConnected(int status) {
        Log.e("OpenCVLoader", "OpenCV did not load, status " + status);
    }
}
