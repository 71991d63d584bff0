/*
 * Installs CrashHandler with the application context before the rest of Application startup runs.
 */
package com.android.sdvdplayer;

import android.app.Application;

public class SDVDPlayerApplication extends Application {
    @Override  
    public void onCreate () {  
        //在程序启动的时候初始化
        CrashHandler.getInstance().init(getApplicationContext()); 
        super.onCreate();  
    }  
}
