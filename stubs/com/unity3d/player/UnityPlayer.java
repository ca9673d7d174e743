// Stand-in for the Unity engine's UnityPlayer: only the members this project calls. It keeps
// (and logs) every message the game would receive, so that a run can read them.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Every message sent to the game, as "object|method|message". */
    public static final List<String> messages = new ArrayList<>();

    public static synchronized void UnitySendMessage(String objectName, String methodName, String message) {
        Log.i("Unity", objectName + "." + methodName + ": " + message);
        messages.add(objectName + "|" + methodName + "|" + message);
    }
}
