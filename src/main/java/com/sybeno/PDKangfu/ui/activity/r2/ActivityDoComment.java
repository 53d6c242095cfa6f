/*
 * Lets the user rate a visit with a doctor. On start it fetches the doctor's profile in the
 * background and shows it in the header, then collects one satisfaction level from four toggle
 * rows, an optional anonymous flag and free text. Submit is only sent once a level is chosen. The
 * background handler then posts the comment, refreshes the stored user info and sets RESULT_OK,
 * and when the post succeeds it asks the UI side to open the score dialog. Network calls run in
 * handleBackgroundMessage and view updates in handleUiMessage, keyed by the same message ids,
 * while the rating state lives in two string fields that both read.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.entity.UserModule;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.GetUserInfoTask;
import com.sybeno.PDKangfu.protocol.r2.TaskDoComment;
import com.sybeno.PDKangfu.protocol.r2.TaskDoctorInfo;
import com.sybeno.PDKangfu.ui.dialog.DialogGiveScore;
import com.sybeno.PDKangfu.utils.AppUtil;

import roboguice.inject.InjectView;

public class ActivityDoComment extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.txt_submit)
    TextView txt_submit;

    @InjectView(R.id.div_very_satisfied)
    LinearLayout div_very_satisfied;
    @InjectView(R.id.img_very_satisfied)
    ImageView img_very_satisfied;

    @InjectView(R.id.div_satisfied)
    LinearLayout div_satisfied;
    @InjectView(R.id.img_satisfied)
    ImageView img_satisfied;

    @InjectView(R.id.div_general)
    LinearLayout div_general;
    @InjectView(R.id.img_general)
    ImageView img_general;

    @InjectView(R.id.div_unsatisfy)
    LinearLayout div_unsatisfy;
    @InjectView(R.id.img_unsatisfy)
    ImageView img_unsatisfy;

    @InjectView(R.id.div_isanonymous)
    LinearLayout div_isanonymous;
    @InjectView(R.id.img_isanonymous)
    ImageView img_isanonymous;

    @InjectView(R.id.txt_doctorname)
    TextView tvDoctorName;
    @InjectView(R.id.tv_hospital)
    TextView tvHospital;
    @InjectView(R.id.txt_position)
    TextView tvDoctorLevel;
    @InjectView(R.id.img_logo)
    ImageView img_logo;
    @InjectView(R.id.et_comment)
    EditText et_comment;

    /**
     * Holds the name of the chosen evaluatescore constant. onClick sets it and resetRadio clears
     * it to the empty string. It is null until the first rating tap, and both null and empty block
     * submission.
     */
    String evaluatescoreDesc;
    /**
     * Set to Y or N once the anonymous row has been tapped. It stays null if that row was never
     * tapped, and is passed to TaskDoComment as it stands.
     */
    String isanonymous;

    /**
     * Only the constant names are used, as the text stored in evaluatescoreDesc and sent with the
     * comment.
     */
    enum  evaluatescore {
        very_satisfied,
        satisfied,
        general,
        unsatisfy
    }


    /**
     * Created lazily by showGiveScoreDialog and reused for every later successful submit.
     */
    DialogGiveScore dialogGiveScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_comment);
        initView();
        // Loads the doctor profile off the UI thread, using the doctorId extra of the launching
        // intent.
        sendEmptyBackgroundMessage(R.id.ActivityDoComment_load_doctor);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {

            // Runs on the background handler, so it reads the form fields directly and blocks on
            // the comment request and then on the user info request.
            case R.id.ActivityDoComment_do_submit:
                showLoading();
                TaskDoComment doComment = new TaskDoComment();
                // visitId comes from the launching intent. isanonymous may still be null here if
                // the anonymous row was never tapped.
                BaseHttpResponse data = doComment.doSubmit(getIntent().getStringExtra("visitId"),
                        evaluatescoreDesc,
                        et_comment.getText().toString(),
                        isanonymous);
                //重新获取用户信息
                GetUserInfoTask http2 = new GetUserInfoTask();
                // The user info is refreshed whatever the comment result was. A null or failed
                // response leaves the stored user unchanged.
                GetUserInfoTask.GetUserInfoTaskRespone reponse2 = http2.request("");
                if (reponse2!=null && reponse2.isOk()) {
                    UserInfo userInfo2 = reponse2.getUserInfo();
                    UserManager.setUserInfo(userInfo2);
                    AppUtil.loginYunTongXun();
                }
                hiddenLoading();
                // RESULT_OK is set whether or not the comment post succeeded, so the caller sees
                // OK whenever a submit was attempted.
                setResult(Activity.RESULT_OK);
                if (data.isOk()) {
                    // Only a successful post reaches handleUiMessage, which opens the score
                    // dialog.
                    sendEmptyUiMessage(msg.what);
                }
                break;


            case R.id.ActivityDoComment_load_doctor:
                showLoading();
                String doctorId = getIntent().getStringExtra("doctorId");
                TaskDoctorInfo info = new TaskDoctorInfo();
                TaskDoctorInfo.MyData data1 =info.getDoctorInfo(doctorId);
                // When no profile comes back, the spinner is hidden here. Otherwise initData hides
                // it on the UI side after filling the header.
                if(data1.getUserModule()!=null){
                    // A fresh message carries the UserModule to the UI handler under the same id,
                    // so handleUiMessage routes it to initData.
                    Message msgs = obtainBackgroundMessage();
                    msgs.what = msg.what;
                    msgs.obj = data1.getUserModule();
                    sendUiMessage(msgs);
                }else {
                    hiddenLoading();
                }
                break;
        }
    }
    /**
     * Builds the dialog on the first call as a bottom sheet as wide as the screen and 230 dp tall,
     * which closes on an outside tap. It then shows the dialog on every call.
     */
    protected  void showGiveScoreDialog(){
        if (dialogGiveScore == null) {
            dialogGiveScore = new DialogGiveScore(this);
            dialogGiveScore.setCanceledOnTouchOutside(true);
            dialogGiveScore.setTitleVisible(false);
            // The width is the screen width in pixels. The height is 230 dp converted to pixels
            // with AppUtil.dip2px.
            dialogGiveScore.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 230));
            Window dialogWindow =  dialogGiveScore.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);//display on the bottom
        }
        dialogGiveScore.show();
    }
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityDoComment_do_submit:
                showGiveScoreDialog();
                break;
            case R.id.ActivityDoComment_load_doctor:
                initData((UserModule) msg.obj);
                break;

            default:
                break;
        }
    }

    /**
     * Fills the doctor header, preferring the real name and falling back to the username when the
     * real name is empty. An empty job title or hospital name clears that field. hiddenLoading
     * runs even for a null module, so the spinner started by the load request always ends.
     */
    private void initData(UserModule u) {
        if(u!=null) {
            BaseGlide.image(ActivityDoComment.this, img_logo, u.getHeadportrait(), false, 140, 140, R.mipmap.ic_logo3);
            tvDoctorName.setText((TextUtils.isEmpty(u.getRealname()))?u.getUsername():u.getRealname());
            tvDoctorLevel.setText((TextUtils.isEmpty(u.getJobtitle()))?"":u.getJobtitle());
            tvHospital.setText((TextUtils.isEmpty(u.getHospitalName()))?"": u.getHospitalName());
        }
        hiddenLoading();
    }

    /**
     * Each rating row and the anonymous row keep their tap count as a string tag that starts at
     * "0". onClick uses the parity of that count to decide whether a tap selects or deselects.
     */
    private void initView() {
        div_very_satisfied.setOnClickListener(this);
        div_very_satisfied.setTag("0");
        div_general.setOnClickListener(this);
        div_general.setTag("0");
        div_satisfied.setOnClickListener(this);
        div_satisfied.setTag("0");
        div_unsatisfy.setOnClickListener(this);
        div_unsatisfy.setTag("0");
        div_isanonymous.setOnClickListener(this);
        div_isanonymous.setTag("0");
        setCommonTitle(R.string.tle_evaluate_submit);
        txt_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int click_tag;
        switch (v.getId()) {
            case R.id.div_very_satisfied:
                // The tag is read before resetRadio because the reset overwrites it. Example: the
                // first tap reads 0, the reset clears every row and the choice, 0 is even so this
                // row is selected, and the tag becomes 1. A second tap reads 1, the reset leaves
                // nothing selected, and the tag becomes 2. Tapping another row in between finds
                // that row at 0 and resets this row back to 0.
                click_tag = Integer.parseInt(v.getTag().toString());
                resetRadio();
                if(click_tag%2==0 ){
                    img_very_satisfied.setImageResource(R.mipmap.ic_check_selected);
                    evaluatescoreDesc = evaluatescore.very_satisfied.name();
                    //very_satisfied
                }else {
                    img_very_satisfied.setImageResource(R.mipmap.ic_check_normal);
                }
                v.setTag(""+(click_tag+1));
                break;
            case R.id.div_satisfied:
                click_tag = Integer.parseInt(v.getTag().toString());
                resetRadio();
                if(click_tag%2==0 ){
                    img_satisfied.setImageResource(R.mipmap.ic_check_selected);
                    evaluatescoreDesc = evaluatescore.satisfied.name();
                    //satisfied
                }else {
                    img_satisfied.setImageResource(R.mipmap.ic_check_normal);
                }
                v.setTag(""+(click_tag+1));
                break;
            case R.id.div_general:
                click_tag = Integer.parseInt(v.getTag().toString());
                resetRadio();
                if(click_tag%2==0 ){
                    img_general.setImageResource(R.mipmap.ic_check_selected);
                    evaluatescoreDesc = evaluatescore.general.name();
                    //general
                }else {
                    img_general.setImageResource(R.mipmap.ic_check_normal);
                }
                v.setTag(""+(click_tag+1));
                break;
            case R.id.div_unsatisfy:
                click_tag = Integer.parseInt(v.getTag().toString());
                resetRadio();
                if(click_tag%2==0 ){
                    img_unsatisfy.setImageResource(R.mipmap.ic_check_selected);
                    evaluatescoreDesc = evaluatescore.unsatisfy.name();
                    //unsatisfy
                }else {
                    img_unsatisfy.setImageResource(R.mipmap.ic_check_normal);
                }
                v.setTag(""+(click_tag+1));
                break;
            case R.id.div_isanonymous:
                // The anonymous row is a separate checkbox that resetRadio never touches. Each tap
                // flips isanonymous: Y on an even count, N on an odd one.
                click_tag = Integer.parseInt(v.getTag().toString());
                if(click_tag%2==0 ){
                    img_isanonymous.setImageResource(R.mipmap.ic_check_checked);
                    isanonymous = "Y";
                    //匿名
                }else {
                    img_isanonymous.setImageResource(R.mipmap.ic_check_normal);
                    isanonymous = "N";
                    //不匿名
                }
                v.setTag(""+(click_tag+1));
                break;
            case R.id.txt_submit:
                // Both null (no row ever tapped) and empty (deselected through resetRadio) count
                // as no rating, so a toast is shown instead of sending a request.
                if(evaluatescoreDesc != null && !evaluatescoreDesc.isEmpty()){
                    sendEmptyBackgroundMessage(R.id.ActivityDoComment_do_submit);
                }else {
                    showToast("请选择满意程度");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns every rating row to unselected with tag "0" and clears the chosen level to the empty
     * string. The caller then sets the new choice, if there is one.
     */
    private void resetRadio() {
        div_very_satisfied.setTag("0");
        img_very_satisfied.setImageResource(R.mipmap.ic_check_normal);
        div_satisfied.setTag("0");
        img_satisfied.setImageResource(R.mipmap.ic_check_normal);
        div_general.setTag("0");
        img_general.setImageResource(R.mipmap.ic_check_normal);
        div_unsatisfy.setTag("0");
        img_unsatisfy.setImageResource(R.mipmap.ic_check_normal);
        evaluatescoreDesc = "";
    }
}
