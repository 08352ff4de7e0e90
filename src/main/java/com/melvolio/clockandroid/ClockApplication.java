/*
 * Application subclass whose only member is a mutable static switch that any code can read without
 * an instance.
 */
package com.melvolio.clockandroid;

import android.app.Application;

public class ClockApplication extends Application {

    /**
     * 广告开关：打开时铃声页先向广告 SDK 要广告，再试听、设置或下载
     */
    public static boolean sIsOpen = true;

}
