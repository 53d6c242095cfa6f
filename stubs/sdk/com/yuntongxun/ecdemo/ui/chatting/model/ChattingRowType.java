// Stand-in for the Yuntongxun demo's chat row kinds (com.yuntongxun.ecdemo.ui.chatting.model.ChattingRowType);
// the ordinal is the list view type.
package com.yuntongxun.ecdemo.ui.chatting.model;

public enum ChattingRowType {
    DESCRIPTION_ROW_RECEIVED,
    DESCRIPTION_ROW_TRANSMIT
}
