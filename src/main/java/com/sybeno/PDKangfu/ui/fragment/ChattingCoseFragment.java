/*
 * Runs the class room's group chat on top of the IM SDK's chat manager. The send button builds a
 * text message addressed to the group id of the hosting ClassRoomActivity's course, hands it to
 * the SDK and appends it to the list. The SDK's completion callback then redraws the list so each
 * sent row shows its new status. Rows are drawn by the chat library's row builders, one for
 * received and one for sent messages, chosen by message direction. The adapter's click listener
 * resends failed messages through the same sendMessage path.
 */
package com.sybeno.PDKangfu.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseWorkerFragment;
import com.sybeno.PDKangfu.ui.activity.ClassRoomActivity;
import com.sybeno.PDKangfu.ui.adapter.DescriptionRxRow2;
import com.sybeno.PDKangfu.ui.adapter.DescriptionTxRow2;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecdemo.ui.chatting.model.ChattingRowType;
import com.yuntongxun.ecdemo.ui.chatting.model.IChattingRow;
import com.yuntongxun.ecdemo.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

/**
 * 课堂聊天
 * Chat of the lecture's IM group (the course's RongGroupId), inside ClassRoomActivity: the messages
 * sent here, in text rows, and an input with a send button. A sent row whose send failed shows
 * the resend icon; tapping it sends the message again.
 */
public class ChattingCoseFragment extends BaseWorkerFragment implements View.OnClickListener {

    /**
     * The hosting activity is told once this fragment is attached to it.
     */
    public interface OnChattingAttachListener {
        /**
         * Runs during onAttach, before this fragment has created its views, so mChattingAdapter is
         * still null at that point.
         */
        void onChattingAttach();
    }

    /**
     * Set when a group member's avatar is long-pressed (to address that member); cleared when a
     * message is sent.
     */
    public boolean mAtsomeone = false;

    /**
     * Created in onViewCreated, so getChattingAdapter returns null before the view exists.
     */
    private ChattingAdapter mChattingAdapter;
    private ListView mListView;
    private EditText mContentEditText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface attach normally and are simply not notified.
        if (context instanceof OnChattingAttachListener) {
            ((OnChattingAttachListener) context).onChattingAttach();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chatting_cose, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.chatting_history_lv);
        mContentEditText = (EditText) view.findViewById(R.id.chatting_content_et);
        view.findViewById(R.id.chatting_send_btn).setOnClickListener(this);
        mChattingAdapter = new ChattingAdapter(getActivity());
        mListView.setAdapter(mChattingAdapter);
    }

    public ChattingAdapter getChattingAdapter() {
        return mChattingAdapter;
    }

    /**
     * The class room chat is the course's IM group.
     */
    public boolean isGroupChat() {
        return !TextUtils.isEmpty(getGroupId());
    }

    /**
     * Null while the fragment is detached or before the activity has its course. The cast requires
     * the host to be a ClassRoomActivity.
     */
    private String getGroupId() {
        ClassRoomActivity activity = (ClassRoomActivity) getActivity();
        return activity != null && activity.mCourseInfo != null ? activity.mCourseInfo.getRongGroupId() : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chatting_send_btn:
                // Whitespace-only input sends nothing; the trimmed text is what goes out.
                String text = mContentEditText.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
                msg.setTo(getGroupId());
                msg.setBody(new ECTextMessageBody(text));
                msg.setMsgTime(System.currentTimeMillis());
                // The message joins the list only after the SDK has accepted it for sending. If
                // the service is not connected, the text stays in the box for another try.
                if (sendMessage(msg)) {
                    mChattingAdapter.getDatas().add(msg);
                    mChattingAdapter.notifyDataSetChanged();
                    mListView.setSelection(mChattingAdapter.getCount() - 1);
                    mContentEditText.setText("");
                    mAtsomeone = false;
                }
                break;
        }
    }

    /**
     * False when the IM service is not connected.
     */
    private boolean sendMessage(ECMessage msg) {
        // True means the message was handed to the SDK, not that it was delivered; the outcome
        // shows later through the message status and the callback.
        ECChatManager chatManager = SDKCoreHelper.getECChatManager();
        if (chatManager == null) {
            showToast("聊天服务未连接");
            return false;
        }
        chatManager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {
            @Override
            public void onSendMessageComplete(ECError error, ECMessage message) {
                // The row's send state follows the message status.
                mChattingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onProgress(String msgId, int progress, int totalByte) {
            }
        });
        return true;
    }

    /**
     * Received messages use the received text row, sent ones the sent text row with its send state.
     */
    public class ChattingAdapter extends BaseListAdapter<ECMessage> {

        /**
         * The view-type ids are these enum ordinals. They fit below getViewTypeCount because that
         * returns the size of the whole enum, even though only these two rows are used.
         */
        private IChattingRow mRxRow = new DescriptionRxRow2(ChattingRowType.DESCRIPTION_ROW_RECEIVED.ordinal());
        private IChattingRow mTxRow = new DescriptionTxRow2(ChattingRowType.DESCRIPTION_ROW_TRANSMIT.ordinal());

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send-state icon carries the tag of its message.
                ViewHolderTag tag = (ViewHolderTag) v.getTag();
                // Only a FAILED message is resent. It is the same ECMessage object already in the
                // list, so no new row is added.
                if (tag != null && tag.detail.getMsgStatus() == ECMessage.MessageStatus.FAILED) {
                    sendMessage(tag.detail);
                    // Redraws right away; the callback registered in sendMessage redraws again
                    // when the resend completes.
                    notifyDataSetChanged();
                }
            }
        };

        public ChattingAdapter(Context context) {
            super(context);
        }

        public View.OnClickListener getOnClickListener() {
            return mOnClickListener;
        }

        private IChattingRow getRow(int position) {
            // Every direction other than RECEIVE uses the sent row with its status icon.
            return getItem(position).getDirection() == ECMessage.Direction.RECEIVE ? mRxRow : mTxRow;
        }

        @Override
        public int getViewTypeCount() {
            return ChattingRowType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            return getRow(position).getChatViewType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IChattingRow row = getRow(position);
            // The cast assumes buildChatView leaves a BaseHolder in the returned view's tag.
            View view = row.buildChatView(mInflater, convertView);
            row.buildChattingBaseData(mContext, (BaseHolder) view.getTag(), getItem(position), position);
            return view;
        }
    }
}
