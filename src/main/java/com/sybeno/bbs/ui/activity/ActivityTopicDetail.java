/*
 * Shows one forum topic. The header comes from the topic passed in the intent, while the body,
 * counts and reply list are fetched by topic id on a background message and applied through a UI
 * message. Likes and replies also run as background tasks, and on success they post the same UI
 * message, which rebuilds the whole layout and reloads the topic. A reply either targets the topic
 * or an earlier reply picked in the reply list, which arrives as a broadcast carrying that reply's
 * id and author name. The shared fields id, replyname and detail_reply carry that choice and the
 * typed text from the dialog to the background task.
 */
package com.sybeno.bbs.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityDoctorInfo;
import com.sybeno.PDKangfu.ui.dialog.AbsDialog;
import com.sybeno.PDKangfu.ui.widgets.CircleImageView;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.sybeno.PDKangfu.utils.DateUtil;
import com.sybeno.PDKangfu.view.HtmlTextView;
import com.sybeno.bbs.module.ModuleTopic;
import com.sybeno.bbs.module.ModuleTopicContent;
import com.sybeno.bbs.protocol.TaskFrvoriteInsert;
import com.sybeno.bbs.protocol.TaskTopic;
import com.sybeno.bbs.ui.fragment.FragmentFavoriteReply;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Topic detail screen
 * 帖子详情页面
 */
public class ActivityTopicDetail extends BaseTitleFragmentActivity implements View.OnClickListener{
    ImageView img_add;
    ImageView img_search;
    CircleImageView civ_head;
    TextView txt_name,txt_title,txt_date;
    HtmlTextView txt_base;
    ImageView topicfigure;
    TextView txt_good,txt_broadname,txt_replay;
    /**
     * Reused body buffer; initData empties it before each rebuild so a reload replaces the body
     * text instead of appending to it.
     */
    StringBuffer html=new StringBuffer();
    /**
     * Topic handed in by the caller under "moduleBorad"; supplies the header (author, signature,
     * date, avatar, creator id) and is read again on every rebuild.
     */
    ModuleTopic TopicFavorite;
    ImageView imagedetailgood;
    ImageView imagedetailreply;
    TextView detail_sendmessage;
    EditText detail_reply;
    /**
     * Recreated by each showAlertDialog call, so submit and cancel always dismiss the most
     * recently shown dialog.
     */
    AbsDialog alertDialog;
    /**
     * Parent reply id for the next reply: null means a reply to the topic itself; set from the
     * broadcast when the user picks a reply in the list.
     */
    String id=null;
    /**
     * Author name of the picked reply, used only for the input hint.
     */
    String replyname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        setCommonTitle("帖子详情");
        initView();
        initEvent();
        // Body and counts are not in the intent's topic, so they are loaded by id off the UI
        // thread.
        sendEmptyBackgroundMessage(R.id.ActivityTopicDetail_show);
    }
    private void initView(){
        TopicFavorite=(ModuleTopic) getIntent().getSerializableExtra("moduleBorad");
        //Top right controls
        View view=setRightLayout(R.layout.fragment_social_right);
        img_add=(ImageView) view.findViewById(R.id.img_social_add);
        img_search=(ImageView) view.findViewById(R.id.img_social_search);
        civ_head=(CircleImageView) findViewById(R.id.civ_head);
        txt_name=(TextView) findViewById(R.id.txt_name);
        txt_title=(TextView) findViewById(R.id.txt_title);
        txt_date=(TextView) findViewById(R.id.txt_date);
        txt_base=(HtmlTextView) findViewById(R.id.txt_base);
        topicfigure=(ImageView) findViewById(R.id.topicfigure);
        txt_good=(TextView) findViewById(R.id.txt_good);
        txt_broadname=(TextView) findViewById(R.id.txt_broadname);
        txt_replay=(TextView) findViewById(R.id.txt_replaycontent);
        imagedetailgood=(ImageView) findViewById(R.id.imagedetailgood);
        imagedetailreply=(ImageView) findViewById(R.id.imagedetailreply);
        detail_sendmessage=(TextView) findViewById(R.id.detail_sendmessage);
        // Falls back to the creator name when the nickname is empty; with nickname "" and
        // createbyname "Li" the header shows "Li".
        txt_name.setText(TextUtils.isEmpty(TopicFavorite.getNickname())?TopicFavorite.getCreatebyname():TopicFavorite.getNickname());
        txt_title.setText(TextUtils.isEmpty(TopicFavorite.getPersign())?"":TopicFavorite.getPersign());
        // The signature line is hidden rather than left blank when there is no signature.
        txt_title.setVisibility(TextUtils.isEmpty(TopicFavorite.getPersign()) ? View.GONE : View.VISIBLE);
        // The server timestamp is reparsed and shown without seconds, so a time of 10:15:30 is
        // displayed as 10:15.
        Date time= DateUtil.parseStringToDate(TopicFavorite.getCreatedate(), "yyyy-MM-dd HH:mm:ss");
        txt_date.setText(DateUtil.formatDate(time, "yyyy-MM-dd HH:mm"));
        //Picture loading
        if(TopicFavorite.getCreatorheadportrait()!=null){
            BaseGlide.image(this,civ_head,TopicFavorite.getCreatorheadportrait());
        }
        //设置事件监听
        civ_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ShanShanApplication.getContext(), ActivityDoctorInfo.class);
                // The activity is started from the application context rather than from this
                // activity, and Android requires NEW_TASK for that.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra("id",TopicFavorite.getCreateby());
                ShanShanApplication.getContext().startActivity(in);

            }
        });
    }
    private void initEvent(){
        img_add.setOnClickListener(this);
        img_search.setOnClickListener(this);
        imagedetailgood.setOnClickListener(this);
        imagedetailreply.setOnClickListener(this);
        detail_sendmessage.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            //点赞
            case R.id.imagedetailgood:
                sendEmptyBackgroundMessage(R.id.ActivityTopicDetail_good);
                break;
            //点击回复
            case R.id.detail_sendmessage:
                // Clears any earlier target so the bottom send button replies to the topic itself
                // and the dialog keeps its default hint.
                id=null;
                replyname=null;
                showAlertDialog();
                break;
            //Top right controls
            case R.id.img_social_add:
                Intent it=new Intent(this,ActivitySocialCreate.class);
                startActivity(it);
                break;
            //提交回复
            case R.id.tv_insertreply:
                // Only an exactly empty string is rejected; whitespace-only text is sent. The
                // dialog is dismissed at once, but its EditText object keeps the text for the
                // background task to read.
                if(!detail_reply.getText().toString().equals("")){
                    sendEmptyBackgroundMessage(R.id.ActivityTopicDetail_insertreply);
                    alertDialog.dismiss();
                }else{
                    showToast("回复不能为空");
                }
                break;
            //点击回复取消
            case R.id.tv_delreply:
                alertDialog.dismiss();
                // Cancel sets FLAG_ALT_FOCUSABLE_IM on the activity window, which changes how this
                // window interacts with the input method once the dialog is gone.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                break;
        }

    }
    @Override
    public void handleBackgroundMessage(android.os.Message msg) {
        super.handleBackgroundMessage(msg);
        switch(msg.what){
            case R.id.ActivityTopicDetail_show:
                showProcessDialog();
                 TaskTopic taskTopic=new TaskTopic();
                 // Reads "topicid" from the intent on every load; after the first success initData
                 // overwrites it with the id the server returned.
                 BaseHttpResponse<ModuleTopic> data=taskTopic.getTopicDetail(getIntent().getStringExtra("topicid"));
                // A null response and a non-OK response are treated the same way, as a load
                // failure.
                if (data==null||!data.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_TOPIC_LOADING_FAIL);
                } else {
                    Message message = obtainBackgroundMessage();
                    message.obj = data;
                    message.what = R.id.MSG_UI_TOPIC_LOADING_SUCCESS;
                    sendUiMessage(message);
                }
                dismissProcessDialog();
                break;
            //点赞
            case R.id.ActivityTopicDetail_good:
                showProcessDialog();
                TaskFrvoriteInsert task=new TaskFrvoriteInsert();
                // Likes are posted with type "topic" against the current topic id; a failure shows
                // nothing, and a success reuses the reply-success message so the counts reload.
                BaseHttpResponse good=task.getGoodInsert(getIntent().getStringExtra("topicid"), "topic");
                    if (good!=null&&good.isOk()) {
                        ToastUtil.showMessage("点赞成功");
                        sendEmptyUiMessage(R.id.MSG_UI_TOPIC_REPLY_SUCCESS);
                    }
                dismissProcessDialog();
                break;
            //回复
            case R.id.ActivityTopicDetail_insertreply:
                showProcessDialog();
                // With a picked parent the reply is threaded under it; otherwise an empty parent
                // id is sent. Both branches read the dialog's text here, on the background thread.
                if(id!=null){
                    TaskFrvoriteInsert insert=new TaskFrvoriteInsert();
                    BaseHttpResponse in=insert.getReplyInsert(getIntent().getStringExtra("topicid"), id, detail_reply.getText().toString());
                    if (in!=null&&in.isOk()) {
                        ToastUtil.showMessage("回复成功");
                        sendEmptyUiMessage(R.id.MSG_UI_TOPIC_REPLY_SUCCESS);
                    }
                }else{
                    TaskFrvoriteInsert insert=new TaskFrvoriteInsert();
                    BaseHttpResponse in=insert.getReplyInsert(getIntent().getStringExtra("topicid"),"", detail_reply.getText().toString());
                    if (in!=null&&in.isOk()) {
                        ToastUtil.showMessage("回复成功");
                        sendEmptyUiMessage(R.id.MSG_UI_TOPIC_REPLY_SUCCESS);
                    }
                }
                dismissProcessDialog();
                break;
        }
    }
    @Override
    public void handleUiMessage(android.os.Message msg) {
        super.handleUiMessage(msg);
        switch(msg.what){
            case R.id.MSG_UI_TOPIC_LOADING_FAIL:
                showToast(R.string.alt_loading_failed);
                break;
            case R.id.MSG_UI_TOPIC_LOADING_SUCCESS:
                BaseHttpResponse baseHttpResponse = (BaseHttpResponse) msg.obj;
                initData(baseHttpResponse);
                dismissProcessDialog();
                break;
            case R.id.MSG_UI_TOPIC_REPLY_SUCCESS:
                // Rebuilds from scratch, with a new view hierarchy, every field and listener
                // rebound, and a fresh load, so the counts and reply list show the new like or
                // reply.
                setContentView(R.layout.activity_topic_detail);
                setCommonTitle("帖子详情");
                initView();
                initEvent();
                sendEmptyBackgroundMessage(R.id.ActivityTopicDetail_show);
                break;
        }
    }
    /**
     * Fills the body, board name and counts from the loaded topic. It also writes the server's
     * topicid back into the intent, which later loads, likes, replies and FragmentFavoriteReply
     * read, and then puts a new reply-list fragment in place of any earlier one.
     */
    private void initData(BaseHttpResponse baseHttpResponse){
        if (baseHttpResponse!=null&&baseHttpResponse.getObject()!=null){
            ModuleTopic moduleTopicFavorite=(ModuleTopic) baseHttpResponse.getObject();
            //Content region
            if(moduleTopicFavorite.getDetail()!=null){
                if(html.length()!=0){
                    html.delete(0,html.length());
                }//必须加入此判断，否则回复时，一直累加，无法替换刷新，
                for(int i=0;i<moduleTopicFavorite.getDetail().size();i++){
                    ModuleTopicContent detail=(ModuleTopicContent) moduleTopicFavorite.getDetail().get(i);
                    // Picture items give an optional caption followed by an img tag, word items
                    // give text only, and other types add nothing. For example, [word "Hi",
                    // picture with no caption and picurl "a.png"] builds "      Hi      <img
                    // src='a.png'/>".
                    if(detail.getContenttype().equals("picture")){
                        if(detail.getContent()!=null){
                            html.append("      "+detail.getContent()+"      ");
                        }
                        html.append("<img src='"+detail.getPicurl()+"'/>");
                    }else if(detail.getContenttype().equals("word")){
                        if(detail.getContent()!=null){
                            html.append("      "+detail.getContent()+"      ");
                        }
                    }
                }
                txt_base.setHtmlFromString(html.toString(),false);
            }
            //版块名称
            txt_broadname.setText(moduleTopicFavorite.getBoardname() == null ? "" : moduleTopicFavorite
                    .getBoardname());
            //赞的个数
            txt_good.setText(moduleTopicFavorite.getUpvotecount()==null?"0":moduleTopicFavorite.getUpvotecount());
            //回复的个数
            txt_replay.setText(moduleTopicFavorite.getReplycount() == null ? "0" : moduleTopicFavorite
                    .getReplycount());
            //Pass the ID value to the reply fragment
            getIntent().putExtra("topicid",moduleTopicFavorite.getTopicid());
            //Fragment,加入回复列表
            getSupportFragmentManager().beginTransaction().replace(R.id.div_reply_list, new FragmentFavoriteReply()).commit();
        }
    }
    @Override
    public void setupActions(ArrayList<String> actions){
        super.setupActions(actions);
        // Registers for the broadcast the reply list sends when a reply is tapped; handleBroadcast
        // only receives it because of this entry.
        actions.add(Actions.ActionEnum.ActivityTopicDetail_replyid.name());
    }
    @Override
    public void handleBroadcast(Context context,Intent intent){
        super.handleBroadcast(context,intent);
        //在回复列表里点击回复
        if(intent.getAction().equals(Actions.ActionEnum.ActivityTopicDetail_replyid.name())){
            // These extras make the next submitted reply a child of the tapped reply and set the
            // dialog hint to its author.
            id=intent.getStringExtra("followreplyid");
            replyname=intent.getStringExtra("name");
            showAlertDialog();
        }
    }
    private void showAlertDialog(){
        LayoutInflater factory = LayoutInflater.from(this);
        // This inflated view, not the copy AbsDialog inflates in createContentView, is the one
        // that gets listeners and supplies detail_reply.
        final View view=factory.inflate(R.layout.item_replydialog, null);
        TextView tv_delreply=(TextView) view.findViewById(R.id.tv_delreply);
        TextView tv_insertreply=(TextView) view.findViewById(R.id.tv_insertreply);
        detail_reply=(EditText) view.findViewById(R.id.detail_reply);
        if(replyname!=null){
            detail_reply.setHint("回复"+replyname);
        }
        tv_delreply.setOnClickListener(this);
        tv_insertreply.setOnClickListener(this);
        alertDialog=new AbsDialog(this) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_replydialog, null);
            }
        };
        // Clears the flags that keep a dialog window from taking focus and the input method, so
        // the EditText can be typed in, and asks for the keyboard to be visible.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Full width (-1, match parent), wrapped height (-2), anchored to the bottom;
        // setWindowSize then applies the screen width and 160dp converted to pixels.
        alertDialog.getWindow().setLayout(-1, -2);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels,AppUtil.dip2px(this,160f));
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Once the dialog is on screen, implicitly requests the soft keyboard for the
                // reply field.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(detail_reply, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        alertDialog.show();
        // Swaps in the wired view after show, so the buttons the user taps reach onClick and the
        // typed text lands in the detail_reply the reply task reads.
        alertDialog.getWindow().setContentView(view);

    }
}
