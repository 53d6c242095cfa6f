/*
 * Holds app-wide static state: a shared list of Activity objects and a number set to 50.
 */
package com.sybeno.PDKangfu.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

    public static List<Activity> activityList = new ArrayList<Activity>();
    public static int num = 50;

}
