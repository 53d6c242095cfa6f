// Stand-in for the Yuntongxun demo's chat screen (com.yuntongxun.ecdemo.ui.chatting.ChattingActivity), started by
// CCPAppManager.startChattingAction. Extras: "recipients" (IM session id: peer user id or group id),
// "contact_user" (name shown), "business_id" and "chat_session_type" (the conversation's business id and
// type). It lists the conversation's stored messages, marks them read while shown, and sends the typed
// text through the IM stand-in, tagged with the business id and type in the message's user data. A consultation's
// chat also has "结束咨询并评价" (android.R.id.button2), which opens the app's ActivityDoComment for it.
// Views are built in code: the name (android.R.id.title), the list (android.R.id.list), the input
// (android.R.id.edit, tag "chat_input") and the send button (android.R.id.button1, tag "chat_send").
package com.yuntongxun.ecdemo.ui.chatting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChattingActivity extends Activity implements OnMessageChange, View.OnClickListener {

    private String mRecipients;
    private String mUserName;
    private String mBusinessId;
    private String mSessionType;
    private long mThreadId;
    private boolean mShown;

    private final List<String> mRows = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecipients = getIntent().getStringExtra(CCPAppManager.EXTRA_RECIPIENTS);
        mUserName = getIntent().getStringExtra(CCPAppManager.EXTRA_CONTACT_USER);
        mBusinessId = getIntent().getStringExtra(GlobalEnum.chat_session_id.getName());
        mSessionType = getIntent().getStringExtra(GlobalEnum.chat_session_type.getName());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(android.R.id.title);
        title.setText(mUserName);
        root.addView(title);

        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mRows);
        listView.setAdapter(mAdapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        mInput = new EditText(this);
        mInput.setId(android.R.id.edit);
        mInput.setTag("chat_input");
        mInput.setContentDescription("chat_input");
        bar.addView(mInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setId(android.R.id.button1);
        send.setTag("chat_send");
        send.setContentDescription("chat_send");
        send.setText("发送");
        send.setOnClickListener(this);
        bar.addView(send);
        root.addView(bar);
        if (GlobalEnum.chat_session_type_visit.getName().equals(mSessionType)) {
            // a consultation is rated (and the doctor tipped) from its chat: ActivityDoComment
            Button comment = new Button(this);
            comment.setId(android.R.id.button2);
            comment.setText("结束咨询并评价");
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent().setClassName(ChattingActivity.this, "com.sybeno.PDKangfu.ui.activity.r2.ActivityDoComment");
                    intent.putExtra("visitId", mBusinessId);
                    intent.putExtra("doctorId", mRecipients);
                    startActivity(intent);
                }
            });
            root.addView(comment);
        }
        setContentView(root);

        IMessageSqlManager.registerMsgObserver(this);
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mShown = true;
        loadMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mShown = false;
    }

    @Override
    protected void onDestroy() {
        IMessageSqlManager.unregisterMsgObserver(this);
        super.onDestroy();
    }

    public boolean isGroupChat() {
        return GlobalEnum.chat_session_type_group_talk.getName().equals(mSessionType);
    }

    @Override
    public void onChanged(String sessionId) {
        if (TextUtils.equals(sessionId, mRecipients)) {
            loadMessages();
        }
    }

    private void loadMessages() {
        mThreadId = ConversationSqlManager.querySessionIdForBySessionId(mRecipients, mBusinessId, mSessionType);
        mRows.clear();
        for (ECMessage msg : IMessageSqlManager.queryIMessageList(mThreadId)) {
            String name;
            if (msg.getDirection() == ECMessage.Direction.SEND) {
                name = "我";
            } else {
                name = isGroupChat() || TextUtils.isEmpty(mUserName) ? msg.getForm() : mUserName;
            }
            mRows.add(name + ": " + ((ECTextMessageBody) msg.getBody()).getMessage());
        }
        mAdapter.notifyDataSetChanged();
        if (mShown) {
            ConversationSqlManager.setChattingSessionRead(mThreadId);
        }
    }

    @Override
    public void onClick(View v) {
        String text = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ECChatManager chatManager = SDKCoreHelper.getECChatManager();
        if (chatManager == null) {
            Toast.makeText(this, "聊天服务未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo(mRecipients);
        msg.setBody(new ECTextMessageBody(text));
        msg.setMsgTime(System.currentTimeMillis());
        try {
            JSONObject userData = new JSONObject();
            userData.put(GlobalEnum.chat_session_id.getName(), mBusinessId);
            userData.put(GlobalEnum.chat_session_type.getName(), mSessionType);
            msg.setUserData(userData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        chatManager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError error, ECMessage message) {
                if (error.errorCode != 200) {
                    Toast.makeText(ChattingActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgress(String msgId, int progress, int totalByte) {
            }
        });
        IMessageSqlManager.insertIMessage(msg);
        mInput.setText("");
    }
}
