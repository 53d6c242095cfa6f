/*
 * Adds a background-message handler to the activity contract.
 */
package com.sybeno.PDKangfu.base;

import android.os.Message;

public interface IWorkerActivity extends IActivity {

    void handleBackgroundMessage(Message msg);
}
