/*
 * Provides a consultation form sent to a studio, covering gender, age, medical card number, a
 * guest flag, free text of at least 20 characters and up to four photos. Choices live in view
 * tags: llGender holds "F" or "M", llGuest holds "Y" or "N", and each photo slot's ImageView tag
 * holds its image URL, or "" after deletion. doSubmit validates and queues a background message
 * whose handler builds a Bundle from those views and tags for TaskConsultation.doSubmitVisit. A UI
 * message then finishes on success or re-enables the submit button on failure. Photo slots are
 * filled through the base class's showPhotoMenu and doneUiPhotoSelectSuccess, with imgCurrentIcon
 * and imgCurrentDelete recording which slot is being filled.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseAQuery;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.r2.TaskConsultation;
import com.sybeno.PDKangfu.utils.DateUtil;

import roboguice.inject.InjectView;

public class ActivityConsultation extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.ll_realname)
    LinearLayout llRealName;
    @InjectView(R.id.tv_realname)
    TextView tvRealName;
    @InjectView(R.id.ll_gender)
    LinearLayout llGender;
    @InjectView(R.id.ll_gender_male)
    LinearLayout llGenderMale;
    @InjectView(R.id.iv_gender_male)
    ImageView ivGenderMale;
    @InjectView(R.id.ll_gender_famale)
    LinearLayout llGenderFamale;
    @InjectView(R.id.iv_gender_famale)
    ImageView ivGenderFamale;

    @InjectView(R.id.ll_age)
    LinearLayout llAge;
    @InjectView(R.id.et_age)
    EditText etAge;

    @InjectView(R.id.ll_medicalcardno)
    LinearLayout llMedicalCardNo;
    @InjectView(R.id.et_medicalcardno)
    EditText etMedicalCardNo;


    @InjectView(R.id.ll_isguest)
    LinearLayout llGuest;

    @InjectView(R.id.ll_guest_yes)
    LinearLayout llGuestYes;
    @InjectView(R.id.iv_guest_yes)
    ImageView ivGuestYes;

    @InjectView(R.id.ll_guest_no)
    LinearLayout llGuestNo;
    @InjectView(R.id.iv_guest_no)
    ImageView ivGuestNo;

    @InjectView(R.id.btn_submit)
    TextView btnSubmit;
    @InjectView(R.id.et_context)
    EditText etContext;
    @InjectView(R.id.img_p1)
    ImageView img_p1;
    @InjectView(R.id.img_p11)
    ImageView img_p11;

    @InjectView(R.id.img_p2)
    ImageView img_p2;
    @InjectView(R.id.img_p22)
    ImageView img_p22;

    @InjectView(R.id.img_p3)
    ImageView img_p3;
    @InjectView(R.id.img_p33)
    ImageView img_p33;

    @InjectView(R.id.img_p4)
    ImageView img_p4;
    @InjectView(R.id.img_p44)
    ImageView img_p44;

    /**
     * Set from the "studioId" intent extra and sent as refrecordid with reftable "studio"; if the
     * extra is missing, getStringExtra returns null and that is what gets sent.
     */
    String studioId="";

    /**
     * The slot chosen by the last photo tap; doneUiPhotoSelectSuccess writes into these, so a
     * selection result is expected only after one of img_p1 to img_p4 was tapped.
     */
    ImageView   imgCurrentIcon,imgCurrentDelete;

    BaseAQuery aq = new BaseAQuery(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studioId=getIntent().getStringExtra("studioId");
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_consultation);
        setCommonTitle(R.string.tle_treatment_info);
        hideSoftInput(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftInput(this);
    }

    /**
     * Each photo slot has two listeners: the image picks a photo and its paired view clears it.
     * The age and card-number rows only move focus into their fields.
     */
    private void initEvent() {
        llRealName.setOnClickListener(this);
        llGenderFamale.setOnClickListener(this);
        llGenderMale.setOnClickListener(this);
        llAge.setOnClickListener(this);
        llGuestYes.setOnClickListener(this);
        llGuestNo.setOnClickListener(this);
        llMedicalCardNo.setOnClickListener(this);

        img_p1.setOnClickListener(this);
        img_p2.setOnClickListener(this);
        img_p3.setOnClickListener(this);
        img_p4.setOnClickListener(this);

        img_p11.setOnClickListener(this);
        img_p22.setOnClickListener(this);
        img_p33.setOnClickListener(this);
        img_p44.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private void initData() {
        // Prefills from the logged-in user: gender "1" checks female and tags "F", and any other
        // value checks male and tags "M".
        if(UserManager.getUserInfo()!=null){
            UserInfo userInfo=UserManager.getUserInfo();
            tvRealName.setText(TextUtils.isEmpty(userInfo.getRealname())?"":userInfo.getRealname());
            if(userInfo.getGender().equals("1")){
                ivGenderFamale.setImageResource(R.mipmap.ic_check_checked);
                ivGenderMale.setImageResource(R.mipmap.ic_check_normal);
                llGender.setTag("F");
            }else{
                ivGenderFamale.setImageResource(R.mipmap.ic_check_normal);
                ivGenderMale.setImageResource(R.mipmap.ic_check_checked);
                llGender.setTag("M");
            }
            userInfo.getGender();
            if(userInfo.getBirthday()!=null){
                // Age is derived from the birthday parsed with the yyyy-MM-dd pattern and written
                // as text, so the user can still edit it.
                etAge.setText(""+DateUtil.getAge(DateUtil.parseStringToDate(userInfo.getBirthday(), "yyyy-MM-dd")));
            }
        }
        // The guest flag always starts as "N". The gender tag is set only when user info exists,
        // which is why doSubmit checks it for null.
        llGuest.setTag("N");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_submit:
                doSubmit();
                break;
            case R.id.ll_medicalcardno:
                etMedicalCardNo.setFocusable(true);
                etMedicalCardNo.requestFocus();
                break;
            case R.id.ll_gender_famale:
                ivGenderFamale.setImageResource(R.mipmap.ic_check_checked);
                ivGenderMale.setImageResource(R.mipmap.ic_check_normal);
                llGender.setTag("F");
                break;
            case R.id.ll_gender_male:
                ivGenderMale.setImageResource(R.mipmap.ic_check_checked);
                ivGenderFamale.setImageResource(R.mipmap.ic_check_normal);
                llGender.setTag("M");
                break;
            case R.id.ll_age:
                etAge.setFocusable(true);
                etAge.requestFocus();
                break;
            case R.id.ll_guest_yes:
                ivGuestYes.setImageResource(R.mipmap.ic_check_checked);
                ivGuestNo.setImageResource(R.mipmap.ic_check_normal);
                llGuest.setTag("Y");
                break;
            case R.id.ll_guest_no:
                ivGuestNo.setImageResource(R.mipmap.ic_check_checked);
                ivGuestYes.setImageResource(R.mipmap.ic_check_normal);
                llGuest.setTag("N");
                break;
            // Records the slot and its delete view before opening the photo menu, so the selection
            // result lands in this slot.
            case R.id.img_p1:
                imgCurrentIcon = img_p1;
                imgCurrentDelete=img_p11;
                showPhotoMenu(1, 1, 800, 800, false);
                break;

            // Deleting a photo sets the tag to "", which the URL join skips; the slot goes back to
            // the ic_logo placeholder and the delete view is hidden.
            case R.id.img_p11:
                img_p1.setTag("");
                img_p1.setImageResource(R.mipmap.ic_logo);
                img_p11.setVisibility(View.GONE);
                break;

            case R.id.img_p2:
                imgCurrentIcon = img_p2;
                imgCurrentDelete=img_p22;
                showPhotoMenu(1, 1, 800, 800, false);
                break;

            case R.id.img_p22:
                img_p2.setTag("");
                img_p2.setImageResource(R.mipmap.ic_logo);
                img_p22.setVisibility(View.GONE);
                break;

            case R.id.img_p3:
                imgCurrentIcon = img_p3;
                imgCurrentDelete=img_p33;
                showPhotoMenu(1, 1, 800, 800, false);
                break;

            case R.id.img_p33:
                img_p3.setTag("");
                img_p3.setImageResource(R.mipmap.ic_logo);
                img_p33.setVisibility(View.GONE);
                break;

            case R.id.img_p4:
                imgCurrentIcon = img_p4;
                imgCurrentDelete=img_p44;
                showPhotoMenu(1, 1, 800, 800, false);
                break;

            case R.id.img_p44:
                img_p4.setTag("");
                img_p4.setImageResource(R.mipmap.ic_logo);
                img_p44.setVisibility(View.GONE);
                break;
        }
    }

    private void doSubmit() {
        // Checks run in order and only the first failure is shown: content under 20 characters,
        // then empty age, then missing gender. For example, 19 characters of content with an empty
        // age shows only the content message.
        if(etContext.getText().toString().length()<20){
            showToast("咨询内容不得少于20个字");
        }else if(etAge.getText().toString().isEmpty()){
            showToast("年龄不能为空");
        }else if(llGender.getTag()==null){
            showToast("请选择性别");
        }else{
            showLoading();
            sendEmptyBackgroundMessage(R.id.MSG_BACK_START_SAVE);
            // Disabled so repeated taps do not submit again; only the failure path enables it
            // again, since success closes the screen.
            btnSubmit.setEnabled(false);
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // Every field is read from the views at send time, so edits made after tapping submit
            // but before this runs are included.
            case R.id.MSG_BACK_START_SAVE: {
                    TaskConsultation task = new TaskConsultation();
                    Bundle bundle = new Bundle();
                    bundle.putString("reftable","studio");
                    bundle.putString("refrecordid",studioId);
                    bundle.putString("age",etAge.getText().toString());
                    bundle.putString("gender",llGender.getTag().toString());
                    bundle.putString("isguest",llGuest.getTag().toString());
                    bundle.putString("medicalcardno",etMedicalCardNo.getText().toString());
                    bundle.putString("visitcontent",etContext.getText().toString());

                // Joins the non-empty slot URLs in slot order with commas. For example, if only
                // slots 2 and 4 are set the result is "url2,url4"; with no photos it is "".
                StringBuffer    strImgUrl=new StringBuffer();
                        if(img_p1.getTag()!=null&&!TextUtils.isEmpty(img_p1.getTag().toString())){
                            strImgUrl.append(img_p1.getTag().toString());
                        }
                        if(img_p2.getTag()!=null&&!TextUtils.isEmpty(img_p2.getTag().toString())){
                            strImgUrl.append(strImgUrl.length()>0?",":"").append(img_p2.getTag().toString());
                        }
                        if(img_p3.getTag()!=null&&!TextUtils.isEmpty(img_p3.getTag().toString())){
                            strImgUrl.append(strImgUrl.length()>0?",":"").append(img_p3.getTag().toString());
                        }
                        if(img_p4.getTag()!=null&&!TextUtils.isEmpty(img_p4.getTag().toString())){
                            strImgUrl.append(strImgUrl.length()>0?",":"").append(img_p4.getTag().toString());
                        }

                    bundle.putString("imgUrlStr",strImgUrl.toString());

                    BaseHttpResponse data = task.doSubmitVisit(bundle);
                    if (data.isOk()) {
                        sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
                    } else {
                        sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                    }
                    // Loading is hidden after either outcome's UI message has been queued.
                    hiddenLoading();

            }
            break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.MSG_UI_SAVE_FAIL:
                showToast(getString(R.string.alt_save_failed));
                btnSubmit.setEnabled(true);
                break;
            case R.id.MSG_UI_SAVE_SUCCESS:
                showToast("提交成功，请等待医生反馈");
                finish();
                break;
            default:
                break;
        }
    }



    /**
     * Empty URLs leave the slot unchanged. Otherwise the URL is stored in the slot's tag, which is
     * what gets submitted, the delete view is shown and the image is loaded at 140 by 140.
     */
    @Override
    protected void doneUiPhotoSelectSuccess(String imageUrl) {
        super.doneUiPhotoSelectSuccess(imageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            imgCurrentIcon.setTag(imageUrl);
            imgCurrentDelete.setVisibility(View.VISIBLE);
            aq.id(imgCurrentIcon).image(imageUrl, false, false, 140, 140);
        }
    }

}
