/*
 * Renders received text messages, swapping each URL span that passes GeneralUtil.isUrl for a
 * MyURLSpan and showing a link preview (title and icon) when rowHtmlInfo already holds an entry
 * for the message. buildChatView inflates the container and attaches a DescriptionViewHolder only
 * for new views. buildChattingData then fills that holder on every bind. When no preview exists
 * yet, the first valid URL is registered in the XHashCodeMap singleton under the message's key,
 * but only if that key is absent there.
 */
package com.yuntongxun.ecdemo.ui.chatting.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.core.XHashCodeMap;
import com.sybeno.PDKangfu.utils.GeneralUtil;
import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecdemo.ui.chatting.holder.DescriptionViewHolder;
import com.yuntongxun.ecdemo.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.Map;

public class DescriptionRxRow extends BaseChattingRow{

	public DescriptionRxRow(int rowTYpe) { 
		super(rowTYpe); 
	}

	@Override
	public boolean onCreateRowContextMenu(ContextMenu contextMenu, View targetView, ECMessage detail) { 
		return false;
	}

	@Override
	public int getChatViewType() {
		return ChattingRowType.DESCRIPTION_ROW_RECEIVED.ordinal();
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// A holder is created only for a fresh view; recycled views keep the tag set here.
		if (null == convertView) {
			convertView = new ChattingItemContainer(inflater,
					R.layout.chatting_item_from);
			DescriptionViewHolder holder = new DescriptionViewHolder(mRowType);
			convertView.setTag(holder.initBaseHolder(convertView, true));
		}
		return convertView;
	}

	@Override
	public void buildChattingData(final Context context, BaseHolder _holder,
                                     final ECMessage detail, final int position) {
		DescriptionViewHolder holder = (DescriptionViewHolder) _holder;
		// Both preview views are hidden first because a recycled row may still show the previous
		// message's preview.
		holder.div_url.setVisibility(View.GONE);//默认先给它隐藏
		holder.txt_url_desc.setVisibility(View.GONE);//默认先给它隐藏
		if (null != detail) {  
			ECTextMessageBody txt = (ECTextMessageBody) detail.getBody();
			holder.getDescTextView().setText(txt.getMessage());
			boolean isChange = false;//是否替换过链接

			//开始寻找当前内容链接
			try{
				// The cast expects the text view to hold a SpannableString; if it fails, the
				// exception is caught and the original spans are kept.
				SpannableString sp = (SpannableString) holder.getDescTextView().getText();
				URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);
				for(URLSpan _span : urls){
					if(GeneralUtil.isUrl(_span.getURL())){

						int start = sp.getSpanStart(_span);
						int end = sp.getSpanEnd(_span);
						sp.removeSpan(_span);
						// The replacement reuses the old start and end, so the link covers the
						// same characters.
						sp.setSpan(new MyURLSpan(_span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						isChange = true;
					}
				}
				if(isChange) {
					// The text is reset only when at least one span was swapped.
					holder.getDescTextView().setText(sp);
				}
			}catch(Exception e){
			}
			// This lets taps on the spans reach their click handlers.
			holder.getDescTextView().setMovementMethod(LinkMovementMethod.getInstance());

			// For example, id "a" and msgId "b" give the key "ab", which is used to look up both
			// maps.
			String key = detail.getId() + detail.getMsgId();
			//开始寻找是否key存在hashmap中
			if(rowHtmlInfo.get(key)!=null){
				//开始进行渲染
				Map<String,String> mapInfo = rowHtmlInfo.get(key);
				holder.div_url.setVisibility(View.VISIBLE);
				holder.txt_url_name.setText(mapInfo.get("title"));
				BaseGlide.image(holder.chattingContent.getContext(), holder.img_url_logo, mapInfo.get("icon"), false, 32, 32, R.mipmap.ic_undefined);

			}else{
				if(XHashCodeMap.getInstand().mapHashCode.get(key)==null) {
					Spannable sp = (Spannable) holder.getDescTextView().getText();
					URLSpan urlSpan[] = sp.getSpans(0, sp.length(), URLSpan.class);
					for (URLSpan _span : urlSpan) {
						if (GeneralUtil.isUrl(_span.getURL())) {
							// Only the first URL that passes isUrl is stored, together with this
							// row's rowHtmlInfo map.
							XHashCodeMap.getInstand().mapHashCode.put(key, new Object[]{_span.getURL(), rowHtmlInfo});
							break;
						}
					}
				}
			}

		}
	}

}
