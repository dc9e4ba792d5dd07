/*
 * Loads the megjb native library when the application process starts, before any activity, and
 * logs and prints the stack trace of any Exception the load throws.
 */
package com.alnenia.mableBlast;

import android.app.Application;
import android.util.Log;

public class CmgameApplication extends Application {
@Override
public void onCreate() {
    Log.e("TAG", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
    super.onCreate();
    try
    {
        Log.e("TAG", "~~~~~~~~~~~~~~~~~~~~~1~~~~~~~~~~~~~~~~~~~~~~~~~~");
        System.loadLibrary("megjb");
        Log.e("TAG", "~~~~~~~~~~~~~~~~~~~~~~2~~~~~~~~~~~~~~~~~~~~~~~~~~");
    }
catch(Exception e)
    {
        Log.e("TAG", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~222");
        e.printStackTrace();
    }
}
}
