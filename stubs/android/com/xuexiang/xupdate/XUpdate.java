package com.xuexiang.xupdate;

import android.content.Context;

/**
 * Stand-in for the XUpdate library (com.xuexiang.xupdate, not served by any registry here): the
 * entry point. newBuild also keeps the application context, which parsers read via getContext().
 */
public class XUpdate {

    private static Context sContext;

    public static UpdateManager.Builder newBuild(Context context) {
        sContext = context.getApplicationContext();
        return new UpdateManager.Builder(context);
    }

    public static Context getContext() {
        return sContext;
    }
}
