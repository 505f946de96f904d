// Stand-in for the Unity engine's UnityPlayer (the game's engine is not part of this project): it
// logs each message with its object, method and text under the tag "Unity", so a run can read what
// reached Unity.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
