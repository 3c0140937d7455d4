// Stand-in for the WebView plug-in's DevTools target (com.vuplex.webview.b_2): one target of the
// DevTools /json/list reply, with the socket it was listed on.
package com.vuplex.webview;

import android.net.LocalSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class b_2 {
    public final JSONObject target;
    public final LocalSocket socket;

    private b_2(JSONObject target, LocalSocket socket) {
        this.target = target;
        this.socket = socket;
    }

    /** One target for each object of the JSON array; malformed JSON throws JSONException. */
    public static ArrayList<b_2> c(String json, LocalSocket socket) throws JSONException {
        JSONArray list = new JSONArray(json);
        ArrayList<b_2> targets = new ArrayList<>(list.length());
        for (int i = 0; i < list.length(); i++) {
            targets.add(new b_2(list.getJSONObject(i), socket));
        }
        return targets;
    }
}
