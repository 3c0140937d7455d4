// Stand-in for the Firebase Unity messaging activity
// (com.google.firebase.MessagingUnityPlayerActivity): a Unity host activity.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
