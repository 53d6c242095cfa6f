package com.sybeno.PDKangfu.ui.adapter.r2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.ui.activity.MainActivity;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心(聊天)适配器
 */
public class AdapterSessionCenter extends BaseListAdapter<StudioInfo> {
    public AdapterSessionCenter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_session_center, null);
            holder = new Holder();
            holder.ivicon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvtitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvcompany = (TextView) convertView.findViewById(R.id.tv_company);
            holder.tvmsgcount = (TextView) convertView.findViewById(R.id.tv_msg_count);
            holder.div_context = (LinearLayout) convertView.findViewById(R.id.div_context);
            holder.div_top = (LinearLayout) convertView.findViewById(R.id.div_tope);
            holder.txtBottom = (TextView) convertView.findViewById(R.id.txt_more_text);
            holder.tv_warn_port=(TextView) convertView.findViewById(R.id.tv_warn_port);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        StudioInfo info = getItem(position);
        // 是否是预警消息和新功能通知
        holder.tv_warn_port.setVisibility(View.GONE);
        // Rows whose studio ID contains "message-" are notices rather than studio chats. They show
        // no unread badge, and their logo comes from a bundled resource.
        if (info.getStudioId().contains("message-")) {
            //新通知消息
            holder.ivicon.setImageBitmap(null);
            // For notice rows, the logo field holds a drawable resource ID as decimal text, and
            // any other text makes parseInt throw. The rounded image is set as the background, so
            // the foreground bitmap is cleared first.
            toRoundCorner(holder.ivicon,Integer.parseInt(info.getLogoUrl()),6 );
            holder.tvtitle.setText(info.getStudioName());
            holder.tvname.setText("");
            holder.tvcompany.setText(info.getDesc());
            holder.tvmsgcount.setVisibility(View.GONE);
            holder.div_context.setVisibility(View.VISIBLE);
            // Object "y" marks a warning notice. notifyDataSetChanged uses the same test to move
            // it to the top.
            if (info.getObject().equals("y")) holder.tv_warn_port.setVisibility(View.VISIBLE);
        } else {
            UserInfo userInfo = info.getUserInfo();
            // Without user info, the icon, text and unread badge keep whatever the recycled view
            // last showed.
            if (info != null && userInfo != null) {
                if (!TextUtils.isEmpty(info.getLogoUrl())) {
                    BaseGlide.image(mContext, holder.ivicon, info.getLogoUrl(), false, 150, 150, R.mipmap.ic_logo3);
                } else {
                    holder.ivicon.setImageResource(R.mipmap.ic_launcher);
                }
                holder.tvtitle.setText(info.getStudioName());
                holder.tvname.setText(userInfo.getChineseName() + " " + userInfo.getProfessionalTitle());
                holder.tvcompany.setText(userInfo.getCompany());
                //查询相同的组ID，然后查询所有会话ID的消息条数
                long thread =
                        ConversationSqlManager.querySessionIdForBySessionId(info.getRongGroupId(), info.getStudioId(), GlobalEnum.chat_session_type_visit.getName());
                // The unread count belongs to the session thread found for this group and studio
                // as a visit session.
                int count = ConversationSqlManager.qureySessionUnreadCount(thread);
                if (count > 0) {
                    holder.tvmsgcount.setVisibility(View.VISIBLE);
                    String markStr = "";
                    // Counts over 999 are capped in the badge: 1500 shows as "999+", while 999
                    // shows as "999".
                    if (count > 999) {
                        markStr = "999+";
                    } else {
                        markStr = String.valueOf(count);
                    }
                    holder.tvmsgcount.setText(markStr);
                } else {
                    holder.tvmsgcount.setVisibility(View.GONE);
                }
            }
            // Studio ID "1" hides the content block; every other studio row shows it.
            if (info.getStudioId().equals("1")) {
                holder.div_context.setVisibility(View.GONE);
            } else {
                holder.div_context.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    static class Holder {
        ImageView ivicon;
        TextView tvtitle;
        TextView tvname;
        TextView tvcompany;
        TextView tvmsgcount;
        LinearLayout div_context;
        LinearLayout div_top;
        TextView txtBottom;
        TextView tv_warn_port;
    }

    /**
     * Draws the resource image with corners of radius xx pixels and sets it as the view's
     * background. The opaque rounded rectangle acts as a mask: SRC_IN then keeps bitmap pixels
     * only inside it, so the corners become transparent and the mask colour never shows. A new
     * bitmap is decoded on every call.
     */
    private void toRoundCorner(final ImageView imageView, int image, int xx) {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), image);
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = xx;
        paint.setAntiAlias(true);
        // Start fully transparent so everything outside the mask stays clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        Bitmap _bm = output;
        BitmapDrawable bbb = new BitmapDrawable(_bm);
        imageView.setBackgroundDrawable(bbb);
    }

    /**
     * 根据消息ID将消息置顶显示
     */
    @Override
    public void notifyDataSetChanged() {
        // Reorders the list in place before refreshing. Warning notices come first, then rows
        // whose group ID is in the unread list, in that list's order, then the rest in their old
        // order. For example, [A, B(warning), C, D] with unread [D] becomes [B, D, A, C]. An empty
        // list, a missing MainActivity or an intent without "RongGroupIdStr" skips reordering.
        if (getDatas() == null || getDatas().size() <= 0) {
            super.notifyDataSetChanged();
            return;
        }
        if (ShanShanApplication.getInstance().mapActivity.get(MainActivity.class
                .getSimpleName()) == null) {
            super.notifyDataSetChanged();
            return;
        }
        MainActivity mainActivity = (MainActivity) ShanShanApplication.getInstance().mapActivity.get(MainActivity
                .class.getSimpleName());
        if (mainActivity.getIntent() == null || mainActivity.getIntent().getStringExtra("RongGroupIdStr") == null) {
            super.notifyDataSetChanged();
            return;
        }
        String RongGroupIdStr = mainActivity.getIntent().getStringExtra("RongGroupIdStr");
        List<String> unReadList = ConversationSqlManager.getInstance().qureyGroupSessionUnreadIds(RongGroupIdStr, GlobalEnum.chat_session_type_visit.getName(), GlobalEnum
                .chat_session_type_group_talk.getName());
        List<StudioInfo> oldLis = new ArrayList<>();
        List<StudioInfo> newLis = new ArrayList<>();
        //将不符合条件的数据叠放到后面，符合条件的数据放到前面。
        for (int i = 0; i < getDatas().size(); i++) {
            //首先把预警消息置前
            if (getDatas().get(i).getStudioId().contains("message-") && getDatas().get(i).getObject().equals("y")) {
                oldLis.add(getDatas().get(i));
                // Step back after the removal so the element shifted into index i is still
                // checked.
                getDatas().remove(i);
                i--;
            }
        }
        if (unReadList != null && unReadList.size() > 0) {
            for (int i = 0; i < unReadList.size(); i++) {
                for (int j = 0; j < getDatas().size(); j++) {
                    if (unReadList.get(i).equals(getDatas().get(j).getRongGroupId())) {
                        oldLis.add(getDatas().get(j));
                        getDatas().remove(j);
                        // Each unread ID moves at most one row, the first match. An ID repeated in
                        // the unread list moves the next matching row.
                        break;
                    }
                }
            }
            // Drains what is left into newLis in its old order. i returns to 0 every pass, so this
            // always takes the head.
            for (int i = 0; getDatas().size() > 0; i++) {
                newLis.add(getDatas().get(i));
                getDatas().remove(i);
                i--;
            }
        } else {
            for (int i = 0; getDatas().size() > 0; i++) {
                newLis.add(getDatas().get(i));
                getDatas().remove(i);
                i--;
            }
        }
        //插入新的数据
        getDatas().addAll(oldLis);
        getDatas().addAll(newLis);
        super.notifyDataSetChanged();
    }

    @Override
    public void clearDatas() {
        super.clearDatas();
    }
}
