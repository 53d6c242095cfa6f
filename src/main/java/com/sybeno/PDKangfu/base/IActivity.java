/*
 * Contract for activities that process UI messages, fill an action list and handle broadcasts.
 */
package com.sybeno.PDKangfu.base;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.util.ArrayList;

public interface IActivity {
    void handleUiMessage(Message msg);

    void setupActions(ArrayList<String> actions);

    void handleBroadcast(Context context, Intent intent);
}
