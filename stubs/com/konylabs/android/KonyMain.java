// Stand-in for the app runtime's activity: the activity last created is the
// runtime's context, and konyAPILevel is the runtime's API level.
package com.konylabs.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class KonyMain extends Activity {
    public static int konyAPILevel;
    private static Context actContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actContext = this;
    }

    public static Context getActContext() {
        return actContext;
    }
}
