// Stand-in for the Yuntongxun demo's base chat row (com.yuntongxun.ecdemo.ui.chatting.model.BaseChattingRow),
// for rows shown in ChattingActivity: the row type, the cached link previews, and the sender name on
// received group messages.
package com.yuntongxun.ecdemo.ui.chatting.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.ContextMenu;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseChattingRow implements IChattingRow {

    public int mRowType;

    /** Link previews (title, icon) by message key. */
    protected Map<String, Map<String, String>> rowHtmlInfo = Collections
            .synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

    public BaseChattingRow(int rowType) {
        mRowType = rowType;
    }

    protected abstract void buildChattingData(Context context, BaseHolder holder, ECMessage detail, int position);

    public abstract boolean onCreateRowContextMenu(ContextMenu menu, View convertView, ECMessage msg);

    @Override
    public void buildChattingBaseData(Context context, BaseHolder holder, ECMessage detail, int position) {
        buildChattingData(context, holder, detail, position);
        if (holder.getChattingUser() == null) {
            return;
        }
        boolean group = context instanceof ChattingActivity && ((ChattingActivity) context).isGroupChat();
        if (group && detail.getDirection() == ECMessage.Direction.RECEIVE && !TextUtils.isEmpty(detail.getForm())) {
            holder.getChattingUser().setText(detail.getForm());
            holder.getChattingUser().setVisibility(View.VISIBLE);
        } else {
            holder.getChattingUser().setVisibility(View.GONE);
        }
    }

    /** A link in a message: opens the app's web screen. */
    public class MyURLSpan extends ClickableSpan {
        private String mUrl;

        public MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            Intent it = new Intent("com.sybeno.pdkangfu.ui.activity.r2.ActivityWebKiti", Uri.parse("twz_info:process"));
            it.putExtra("title", widget.getContext().getString(R.string.app_name));
            it.putExtra("url", mUrl);
            it.putExtra("flag", "1");
            widget.getContext().startActivity(it);
        }
    }
}
