/*
 * Application that stores itself in the static mContext and calls load.entry() from
 * attachBaseContext, before onCreate runs.
 */
package jp.zalvilio.tri;

import android.app.Application;
import android.content.Context;

import util001.framework.load;

public class EntryApplication extends Application{

    public static Context mContext;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mContext = this;
        load.entry();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
