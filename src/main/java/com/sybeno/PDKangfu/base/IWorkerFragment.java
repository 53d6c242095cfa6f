/*
 * Adds a background-message handler to the fragment contract.
 */
package com.sybeno.PDKangfu.base;

import android.os.Message;

public interface IWorkerFragment extends IFragment {
    void handleBackgroundMessage(Message msg);
}
