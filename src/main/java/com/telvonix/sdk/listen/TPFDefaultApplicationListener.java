package com.telvonix.sdk.listen;

import android.app.Application;

/**
 * A plug-in's part of the application start; TPFSdk runs the one that its config names.
 */
public class TPFDefaultApplicationListener {

    public void onCreate(Application application) {
    }
}
