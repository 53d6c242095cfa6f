/*
 * Renders sent text messages in the class room chat as chatting_item_to rows. Binding mirrors the
 * received row: link spans are swapped for MyURLSpan, and a title and icon cached in rowHtmlInfo
 * show a preview. Otherwise the first valid URL is registered once in XHashCodeMap. The row also
 * fetches the chatting adapter's click listener from the hosting ClassRoomActivity and passes it
 * to getMsgStateResId along with the row's position, holder and message.
 */
package com.sybeno.PDKangfu.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseClassRoomRow;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.core.XHashCodeMap;
import com.sybeno.PDKangfu.ui.activity.ClassRoomActivity;
import com.sybeno.PDKangfu.utils.GeneralUtil;
import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecdemo.ui.chatting.holder.DescriptionViewHolder;
import com.yuntongxun.ecdemo.ui.chatting.model.ChattingRowType;
import com.yuntongxun.ecdemo.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.Map;

public class DescriptionTxRow2 extends BaseClassRoomRow {

    public DescriptionTxRow2(int rowtype) {
        super(rowtype);
    }

    @Override
    public int getChatViewType() {
        // Returned as an ordinal so the list adapter can separate sent rows from other view types.
        return ChattingRowType.DESCRIPTION_ROW_TRANSMIT.ordinal();
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A recycled view is rebuilt when its holder's type differs from this row type, so a view
        // built for another row kind is never bound as a sent row.
        if (convertView == null || ((BaseHolder)convertView.getTag()).getType() != this.mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.chatting_item_to);
            DescriptionViewHolder messageViewHolder = new DescriptionViewHolder(mRowType);
            messageViewHolder.initBaseHolder(convertView, false);
            convertView.setTag(messageViewHolder);
        }
        return convertView;
    }

    @Override
    public void buildChattingData(final Context context, BaseHolder viewHolder, final ECMessage msg, final int position) {
        DescriptionViewHolder holder = (DescriptionViewHolder)viewHolder;
        // Both preview views are hidden before binding; only a cached preview for this key makes
        // the box visible again.
        holder.div_url.setVisibility(View.GONE);
        holder.txt_url_desc.setVisibility(View.GONE);
        if (msg != null) {
            ECTextMessageBody msgbody = (ECTextMessageBody) msg.getBody();
            holder.getDescTextView().setText(msgbody.getMessage());
            boolean isChange =false;
            try {
                // Works only when the TextView holds a SpannableString; any other type throws, and
                // the catch leaves the text's spans unchanged.
                SpannableString msp = (SpannableString) holder.getDescTextView().getText();
                URLSpan[] urls = msp.getSpans(0, msp.length(), URLSpan.class);
                for (URLSpan url : urls) {
                    if (GeneralUtil.isUrl(url.getURL())) {
                        int start = msp.getSpanStart(url);

                        int end = msp.getSpanEnd(url);
                        msp.removeSpan(url);
                        // The replacement keeps the removed span's range and URL, and
                        // SPAN_EXCLUSIVE_EXCLUSIVE stops it from growing over text inserted at
                        // either edge.
                        msp.setSpan(new MyURLSpan(url.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        isChange = true;}
                }
                if(isChange)
                    holder.getDescTextView().setText(msp);
            }catch (Exception ex){

            }
            holder.getDescTextView().setMovementMethod(LinkMovementMethod.getInstance());
            // The context must be a ClassRoomActivity whose chatting fragment is set, or this cast
            // or lookup throws.
            View.OnClickListener onClickListener = ((ClassRoomActivity) context).mChattingFragment.getChattingAdapter().getOnClickListener();
            getMsgStateResId(position, holder, msg, onClickListener);

            // The key joins getId() and getMsgId(), and the same key is used in rowHtmlInfo and in
            // mapHashCode.
            String keyId = msg.getId()+msg.getMsgId();
            //缓存中已经有解析的数据
            if(rowHtmlInfo.get(keyId) !=null){
                Map<String,String> data = rowHtmlInfo.get(keyId);
                holder.div_url.setVisibility(View.VISIBLE);
                holder.txt_url_name.setText(data.get("title"));
                BaseGlide.image(holder.chattingContent.getContext(),holder.img_url_logo,data.get("icon"),false,32,32,R.mipmap.ic_undefined);
            }else {
                //放入缓存等待解析
                if(XHashCodeMap.getInstand().mapHashCode.get(keyId)==null){

                    // Registration stops at the first URL that passes isUrl and stores it under
                    // this key together with the rowHtmlInfo map itself.
                    Spannable msp = (Spannable) holder.getDescTextView().getText();
                    URLSpan[] urls = msp.getSpans(0, msp.length(), URLSpan.class);
                    for (URLSpan url : urls) {
                        if (GeneralUtil.isUrl(url.getURL())) {
                            XHashCodeMap.getInstand().mapHashCode.put(keyId,new Object[]{url.getURL(),rowHtmlInfo});
                            break;
                        }
                    }
                }

            }
        }
    }


    @Override
    public boolean onCreateRowContextMenu(ContextMenu menu, View v, ECMessage detail) {
        return false;
    }
}
