/*
 * Binds a mixed list of search results into one RecyclerView: section headers, studios, community
 * topics and courses, with the row layout chosen from each item's Java class. A header is a
 * single-entry Map from a category code (1, 3 or 4) to a result count, while the other rows are
 * StudioInfo, ModuleTopic and CourseInfo objects. Each bind method stores either the category code
 * or the entity itself as the row view's tag. Every holder registers the adapter as its click
 * listener, so onClick reads that tag back to decide which screen to open. The list is kept by
 * reference and the adapter never modifies it.
 */
package com.sybeno.PDKangfu.ui.adapter.r2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.entity.CourseInfo;
import com.sybeno.PDKangfu.entity.StudioInfo;
import com.sybeno.PDKangfu.ui.activity.CourseDetailReplayActivity;
import com.sybeno.PDKangfu.ui.activity.MainActivity;
import com.sybeno.PDKangfu.ui.activity.SearchStudioActivity;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityStudioInfo;
import com.sybeno.PDKangfu.ui.widgets.CircleImageView;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.sybeno.PDKangfu.utils.DateUtil;
import com.sybeno.bbs.module.ModuleTopic;
import com.sybeno.bbs.ui.activity.ActivityTopicDetail;
import com.sybeno.framework.utils.LogUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class SreachResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final Context mContext;
    private final List<Object> mDataList;
    private final LayoutInflater mLayoutInflater;
    /**
     * View-type codes; the values 1, 3 and 4 match the header keys that bindTitleItem and onClick
     * test, though those methods compare against the literal numbers.
     */
    public static final int WORKOOM_ITEM = 1;
    public static final int SHE_QU_ITEM = 3;
    public static final int JIANGZUO_ITEM = 4;
    private static final int TITLE_ITEM=2;

    /**
     * Integer division runs before the multiply, so a width of 360 gives 360/16 = 22, then 22*9 =
     * 198 rather than 202.5.
     */
    int width = AppUtil.getDeviceWidthDP(ShanShanApplication.getInstance().getApplicationContext());
    int height = width / 16 * 9;
    /**
     * The list is stored as passed, not copied, and the inflater is created once from the given
     * context.
     */
    public SreachResultAdapter(Context context, List<Object> dataList) {
        mContext = context;
        mDataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == WORKOOM_ITEM) {
            return new WorkItemHolder(mLayoutInflater.inflate(R.layout.item_studio_fragment_main, parent, false));
        }else if(viewType==TITLE_ITEM){
            return new TitleItemHolder(mLayoutInflater.inflate(R.layout.item_recylist_head, parent, false));
        } else if (viewType == SHE_QU_ITEM) {
            return new ShequItemHolder(mLayoutInflater.inflate(R.layout.item_bbs_social, parent, false));
        } else if (viewType == JIANGZUO_ITEM) {
            return new JiangZuoItemHolder(mLayoutInflater.inflate(R.layout.item_course2, parent, false));
        }
        return new WorkItemHolder(mLayoutInflater.inflate(R.layout.item_studio_fragment_main, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = mDataList.get(position);
        if (object instanceof Map) {
            bindTitleItem(object, (TitleItemHolder) holder,(Map)object);
        }else if (object instanceof CourseInfo) {
            bindJiangZuoItem(object, (JiangZuoItemHolder) holder);
        } else if (object instanceof ModuleTopic) {
            bindBBSItem(object, (ShequItemHolder) holder);
        }  else if (object instanceof StudioInfo) {
            bindWorkItem(object, (WorkItemHolder) holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // the first row is always a section title
        if(position==0){
            return TITLE_ITEM;
        }
        Object object = mDataList.get(position);
        if (object instanceof Map) {
            return TITLE_ITEM;
        }else if (object instanceof CourseInfo) {
            return JIANGZUO_ITEM;
        } else if (object instanceof ModuleTopic) {
            return SHE_QU_ITEM;
        } else if (object instanceof StudioInfo) {
            return WORKOOM_ITEM;
        }
        return TITLE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Only the first key of the map is read, so the map is expected to hold one entry. For a map
     * {3=12}, the tag becomes 3 and the label is the category text for 3 followed by "(12)". A key
     * other than 1, 3 or 4 leaves the header text empty.
     */
    void bindTitleItem(Object entity, TitleItemHolder holder, Map<Integer,Integer> map) {
        holder.itemView.setTag(map.keySet().toArray()[0]);
        String name="";
        Integer type=(Integer) map.keySet().toArray()[0];
        if(type==1){
            name="工作室("+String.valueOf(map.get(1))+")";
        }
        else if(type==3){
            name="社区("+String.valueOf(map.get(3))+")";
        }
        else if(type==4){
            name="讲座("+String.valueOf(map.get(4))+")";
        }
        holder.tv_typename.setText(name);
    }

    /**
     * Header row; a click on it is dispatched on the Integer tag that bindTitleItem sets.
     */
    public class TitleItemHolder extends RecyclerView.ViewHolder {

        TextView tv_typename;

        public TitleItemHolder(View itemView) {
            super(itemView);
            tv_typename = (TextView) itemView.findViewById(R.id.tv_typename);
            itemView.setOnClickListener(SreachResultAdapter.this);
        }
    }

    /**
     * Every optional text field is written on each bind, even if only with "" or "0", so a
     * recycled holder never keeps the previous topic's values.
     */
    void bindBBSItem(Object entity, ShequItemHolder holder) {
        ModuleTopic moduleTopicFavorite = (ModuleTopic) entity;
        holder.itemView.setTag(moduleTopicFavorite);
        // Shows the nickname, or the creator name when the nickname is empty.
        holder.txt_name.setText(TextUtils.isEmpty(moduleTopicFavorite.getNickname())? moduleTopicFavorite.getCreatebyname():moduleTopicFavorite.getNickname());
        holder.txt_title.setText((TextUtils.isEmpty(moduleTopicFavorite.getPersign())? "":moduleTopicFavorite.getPersign()));
        holder.txt_title.setVisibility(TextUtils.isEmpty(moduleTopicFavorite.getPersign())?View.GONE:View.VISIBLE);
        // Parses the full timestamp in the yyyy-MM-dd HH:mm:ss pattern and shows only its day
        // part.
        Date time = DateUtil.parseStringToDate(moduleTopicFavorite.getCreatedate(), "yyyy-MM-dd HH:mm:ss");
        holder.txt_date.setText(DateUtil.formatDate(time, "yyyy-MM-dd") );
        if (TextUtils.isEmpty(moduleTopicFavorite.getContent())) {
            holder.txt_base.setVisibility(View.GONE);
        } else {
            holder.txt_base.setVisibility(View.VISIBLE);
            holder.txt_base.setText(moduleTopicFavorite.getContent());
        }
        holder.txt_time.setText((TextUtils.isEmpty(moduleTopicFavorite.getTimeago())? "":moduleTopicFavorite.getTimeago()));
        holder.txt_broadname.setText((TextUtils.isEmpty(moduleTopicFavorite.getBoardname())? "":moduleTopicFavorite.getBoardname()));
        holder.txt_good.setText((TextUtils.isEmpty(moduleTopicFavorite.getUpvotecount())? "0":moduleTopicFavorite.getUpvotecount()));
        holder.txt_replay.setText((TextUtils.isEmpty(moduleTopicFavorite.getReplycount())? "0":moduleTopicFavorite.getReplycount()));
        if(!TextUtils.isEmpty(moduleTopicFavorite.getTopicfigures())){
            // Brackets and backslashes are stripped first, and the first entry then has its
            // quotes removed. For example, ["a.jpg"] becomes "a.jpg" with its quotes
            // and then a.jpg. An empty list hides the image.
            String imgs=moduleTopicFavorite.getTopicfigures().replace("[", "").replace("]", "").replace("\\", "");
            String img=imgs.split(",")[0].replace("\"", "");
            // The view is hidden when the first entry is empty, but the load is still requested
            // with the fallback image.
            holder.topicfigure.setVisibility(TextUtils.isEmpty(img)?View.GONE:View.VISIBLE);
            BaseGlide.image(mContext, holder.topicfigure, img, R.mipmap.ic_no_pic);
        }
        else {
            holder.topicfigure.setVisibility(View.GONE);
        }
        // The explicit placeholder in the else branch stops a recycled row from showing the
        // previous topic's avatar.
        if (!TextUtils.isEmpty(moduleTopicFavorite.getCreatorheadportrait())) {
            BaseGlide.image(mContext, holder.civ_head, moduleTopicFavorite.getCreatorheadportrait(), R.mipmap.ic_no_pic);
        } else {
            holder.civ_head.setImageResource(R.mipmap.ic_no_pic);
        }
    }

    /**
     * txt_replay is looked up from the txt_replaycontent view. div_good_s is hidden once here, so
     * it stays hidden for every topic this holder later shows.
     */
    public class ShequItemHolder extends RecyclerView.ViewHolder {
        public CircleImageView civ_head;
        public TextView txt_name;
        public TextView txt_title;
        public TextView txt_date;
        public TextView txt_base;
        public ImageView topicfigure;
        public TextView txt_time;
        public TextView txt_good;
        public TextView txt_broadname;
        public TextView txt_replay;
        public ImageView image_social_good;
        public ImageView image_social_reply;

        public ShequItemHolder(View convertView) {
            super(convertView);
            civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
            txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            txt_title= (TextView) convertView.findViewById(R.id.txt_title);
            txt_date=(TextView)convertView.findViewById(R.id.txt_date);
            txt_base=(TextView)convertView.findViewById(R.id.txt_base);
            topicfigure=(ImageView)convertView.findViewById(R.id.topicfigure);
            txt_time=(TextView)convertView.findViewById(R.id.txt_time);
            txt_good=(TextView)convertView.findViewById(R.id.txt_good);
            txt_broadname=(TextView)convertView.findViewById(R.id.txt_broadname);
            txt_replay=(TextView)convertView.findViewById(R.id.txt_replaycontent);
            image_social_good = (ImageView) convertView.findViewById(R.id.image_social_good);
            image_social_reply = (ImageView) convertView.findViewById(R.id.image_social_reply);
            convertView.findViewById(R.id.div_good_s).setVisibility(View.GONE);
            itemView.setOnClickListener(SreachResultAdapter.this);
        }
    }



    /**
     * Tags the row with the StudioInfo so onClick can open that studio by its id; the logo uses
     * the no-picture placeholder.
     */
    void bindWorkItem(Object entity, WorkItemHolder holder) {
        StudioInfo s = (StudioInfo) entity;
        BaseGlide.image(mContext, holder.iv_icon, s.getLogo(), R.mipmap.ic_no_pic);
        holder.itemView.setTag(s);
        holder.tv_top.setText(s.getStudioName());
        holder.tv_middle.setText(s.getRegion());
        holder.tv_bottom.setText(s.getHospitalName());
    }

    /**
     * Studio row showing the name, region and hospital in three stacked text views.
     */
    public class WorkItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_top;
        TextView tv_middle;
        TextView tv_bottom;

        public WorkItemHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_top = (TextView) itemView.findViewById(R.id.tv_top);
            tv_middle = (TextView) itemView.findViewById(R.id.tv_middle);
            tv_bottom = (TextView) itemView.findViewById(R.id.tv_bottom);
            itemView.setOnClickListener(SreachResultAdapter.this);
        }
    }

    /**
     * The null check only guards the view updates; the tag is still set, so a null course leaves a
     * null tag and onClick then does nothing.
     */
    void bindJiangZuoItem(Object object, JiangZuoItemHolder holder) {
        CourseInfo courseInfo = (CourseInfo) object;
        holder.itemView.setTag(courseInfo);
        if (courseInfo != null) {
            holder.btnaction.setTag(courseInfo);
            holder.btnaction.setEnabled(true);
            // The banner is downscaled to 220x140 and decoded as RGB_565. Picasso's NO_CACHE and
            // NO_STORE skip both reading and writing its memory cache, so each bind fetches the
            // image again.
            if (!TextUtils.isEmpty(courseInfo.getImage()))
                Picasso.with(mContext)
                        .load(courseInfo.getImage())
                        .resize(220,140)
                        .config(Bitmap.Config.RGB_565)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .error(R.mipmap.ic_img_load_bg)
                        .into(holder.ivbanner);
            else {
                // Cancelling first keeps a slower load started for the row's previous course from
                // overwriting the fallback icon.
                Picasso.with(mContext).cancelRequest(holder.ivbanner);
                holder.ivbanner.setImageResource(R.mipmap.ic_launcher);
            }
            holder.tvname.setText(courseInfo.getTitle());
            holder.cnname.setText(courseInfo.getTeacher().getRealname());
            // Shows the teacher's job title and hospital name separated by two spaces.
            holder.hname.setText(courseInfo.getTeacher().getJobtitle()+"  "+courseInfo.getTeacher().getHospitalName());
            // The button is tagged and enabled, then hidden, so it never receives clicks in this
            // list.
            holder.btnaction.setVisibility(View.GONE);
        }



    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object instanceof Integer) {
            Integer k = (Integer) object;
            LogUtil.e("object ; " + object);
            if (k == 1) {//工作
                Intent intent = new Intent(mContext, SearchStudioActivity.class);
                mContext.startActivity(intent);
            } else if (k==4) {//讲座
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("index",2);
                mContext.startActivity(intent);
            }
            else if (k==3) {//社区
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("index",3);
                mContext.startActivity(intent);
            }
        } else if (object instanceof CourseInfo) {//讲座
            Intent intent = new Intent(mContext, CourseDetailReplayActivity.class);
            intent.putExtra("info", (CourseInfo) object);
            mContext.startActivity(intent);
        } else if (object instanceof ModuleTopic) {
            Intent it = new Intent(mContext,
                    ActivityTopicDetail.class);
            it.putExtra("topicid", ((ModuleTopic) object).getTopicid());
            it.putExtra("moduleBorad", (ModuleTopic) object);
            mContext.startActivity(it);
        } else if (object instanceof StudioInfo) {//工作
            Intent it = new Intent(mContext, ActivityStudioInfo.class);
            it.putExtra("id", ((StudioInfo) object).getStudioId());
            mContext.startActivity(it);
        }
    }

    /**
     * Course row; tvtime, tvclasshour, tvcredit and tvmaxcount are declared but never looked up
     * here, so only the banner, title, teacher name and hospital line are bound.
     */
    private class JiangZuoItemHolder extends RecyclerView.ViewHolder {
        ImageView ivbanner;
        TextView tvname, tvtime, tvclasshour, tvcredit, tvmaxcount;
        View viewDiver;
        Button btnaction;
        TextView cnname, hname;

        public JiangZuoItemHolder(View v) {
            super(v);
            ivbanner = (ImageView) v.findViewById(R.id.iv_banner);
            tvname = (TextView) v.findViewById(R.id.tv_name);
            btnaction = (Button) v.findViewById(R.id.btn_action);
            cnname = (TextView) v.findViewById(R.id.text_cnname);
            hname = (TextView) v.findViewById(R.id.text_hname);
            viewDiver = v.findViewById(R.id.view_diver);
            itemView.setOnClickListener(SreachResultAdapter.this);
        }
    }
}
