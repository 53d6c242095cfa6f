/*
 * Fragment form of the activity contract; setupActions takes any List, not only an ArrayList.
 */
package com.sybeno.PDKangfu.base;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.util.List;

public interface IFragment {
    void handleUiMessage(Message msg);

    void setupActions(List<String> actions);

    void handleBroadcast(Context context, Intent intent);
}
