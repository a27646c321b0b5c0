// Stand-in for the device's GPU: Robolectric has no EGL, so this shadow of libGDX's
// AndroidGraphics answers that OpenGL ES 2.0 is there. Registered in robolectric.properties.
package com.galreria.boats.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
