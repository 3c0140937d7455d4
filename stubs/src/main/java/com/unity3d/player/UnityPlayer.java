// Stand-in for Unity's player view (com.unity3d.player.UnityPlayer): the engine is not here. The
// view shows nothing of its own, and UnitySendMessage, which hands a message to the game, logs it
// under the tag "Unity" so that a run shows what the game received.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Logs "gameObject.method message". */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }

    /** Stops the player: its view leaves the screen. */
    public void quit() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
