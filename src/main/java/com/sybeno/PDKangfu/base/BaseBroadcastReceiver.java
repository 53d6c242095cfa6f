package com.sybeno.PDKangfu.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the actions an activity or fragment lists in setupActions; the owner overrides
 * onReceive and hands the intent to handleBroadcast.
 */
public class BaseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
