package com.sybeno.PDKangfu.ui.activity;

import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;

/**
 * Titled base for the IM screens. Subclasses call onActivityCreate at the end of their onCreate,
 * once the screen is built, and say through isEnableSwipe whether the screen may be swiped away.
 */
public abstract class ECCFragmentActivity extends BaseTitleFragmentActivity {

    /**
     * Called by the subclass when its views are set up; nothing more is needed by default.
     */
    protected void onActivityCreate() {
    }

    protected boolean isEnableSwipe() {
        return true;
    }
}
