package com.bribenex.musictile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device stand-in: AndroidGraphics.checkGL20() asks EGL for an ES2 config, and EGL is native-only
 * under Robolectric. Here the device says it has ES2.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
