// Stand-in for the Firebase Unity messaging activity (com.google.firebase.i_2): a Unity host
// activity.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class i_2 extends UnityPlayerActivity {
}
