/*
 * Shows the logged-in user's profile from the cached UserInfo in UserManager and lets each row be
 * edited. A click on a row opens a child activity, a date picker or a dialog. onActivityResult
 * turns the returned values into Bundles posted as background messages; handleBackgroundMessage
 * runs ModifyProfileTask or UploadImageTask calls, and handleUiMessage applies the outcome to the
 * views and the cached UserInfo. Region and gender picks wait in fields between the request and
 * the success message, so those fields must be set before the success case reads them. The avatar
 * goes from camera or gallery, to a crop written to a fixed file, to an upload, to a profile save
 * of the returned URL.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseAQuery;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.FolderManager;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.preference.GlobalEnum;
import com.sybeno.PDKangfu.protocol.ModifyProfileTask;
import com.sybeno.PDKangfu.protocol.UploadImageTask;
import com.sybeno.PDKangfu.ui.activity.ActivityArea;
import com.sybeno.PDKangfu.ui.dialog.ModifyUserHeadDialog;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.sybeno.framework.utils.NetWorkUtil;
import com.widget.DatePick;

import java.io.File;

/**
 * Acts as its own click listener, so every registered row is routed through the switch on the view
 * id in onClick.
 */
public class ActivityPersonProfile extends BaseTitleFragmentActivity implements View.OnClickListener  {
    //Rect 1
    private RelativeLayout rlHeadImage;
    /**
     * Shows the avatar; it is filled from the cached head URL on load and from the uploaded URL
     * after a successful upload.
     */
    private ImageView ivHeadImage ;
    /**
     * Created on first use in showModifyHeadIconDialog and reused for later clicks.
     */
    private ModifyUserHeadDialog dlgHeadImage;
    /**
     * Request code for the crop activity started in startPhotoZoom; it differs from the ACT_ codes
     * and from 6001 and 6002, so onActivityResult can tell the results apart.
     */
    private static final int CODE_CROP_IMAGE = 19;

    //Rect 2
    private RelativeLayout rlRealName  ;
    private RelativeLayout rlNickName  ;
    private RelativeLayout rlMobile    ;

    //Rect 3
    private RelativeLayout rlGender    ;
    private RelativeLayout rlBirthday  ;
    private RelativeLayout rlRegion    ;
    private RelativeLayout rlSignature ;

    /** 从个人信息 进入跳转 */
    public static final int ACT_EDIT_REALNAME=33;
    public static final int ACT_EDIT_NICKNAME=37;
    public static final int ACT_EDIT_RESUME=35;
    public static final int ACT_EDIT_SIGNATURE=36;
    public static final int ACT_SELECTED_AREA=49;
    public static final int ACT_SELECTED_GENDER=50;

    //Rect 4
    private RelativeLayout rlBarcode;
    private ImageView ivBarCode;


    private TextView tvRealName;
    private TextView tvNickName;
    private TextView tvMobile;
    private TextView tvGender;
    private TextView tvBirthday;
    private TextView tvRegion;
    private TextView tvSignature;

   private String countryCode = "86";//国家代码
   private String countryName;

    /**
     * One query helper bound to this activity serves every image load on the screen, including the
     * enlarged-image dialog.
     */
    BaseAQuery aq=new BaseAQuery(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initEvent and loadData use the views it looks up.
        initView();
        initEvent();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard each time the screen resumes, including when a child activity returns
        // here.
        this.hideSoftInput(this);
    }

    private void initView(){
        setContentView(R.layout.activity_person_profile);
        setCommonTitle(R.string.tle_person_profile);

        rlHeadImage  = (RelativeLayout)this.findViewById(R.id.rl_headimage);
        ivHeadImage  = (ImageView)this.findViewById(R.id.iv_headimage);
        rlRealName   = (RelativeLayout)this.findViewById(R.id.rl_realname);
        rlNickName   = (RelativeLayout)this.findViewById(R.id.rl_nickname);
        rlMobile     = (RelativeLayout)this.findViewById(R.id.rl_mobile);

        rlBarcode    = (RelativeLayout)this.findViewById(R.id.rl_barcode);

        rlGender     = (RelativeLayout)this.findViewById(R.id.rl_gender);
        rlBirthday   = (RelativeLayout)this.findViewById(R.id.rl_birthday);
        rlRegion     = (RelativeLayout)this.findViewById(R.id.rl_region);
        rlSignature  = (RelativeLayout)this.findViewById(R.id.rl_signature);

        ivHeadImage  = (ImageView)this.findViewById(R.id.iv_headimage);
        ivBarCode    = (ImageView)this.findViewById(R.id.iv_barcode);

        tvRealName   = (TextView)this.findViewById(R.id.tv_realname);
        tvNickName   = (TextView)this.findViewById(R.id.tv_nickname);
        tvMobile     = (TextView)this.findViewById(R.id.tv_mobile);
        tvGender     = (TextView)this.findViewById(R.id.tv_gender);
        tvBirthday   = (TextView)this.findViewById(R.id.tv_birthday);
        tvRegion     = (TextView)this.findViewById(R.id.tv_region);
        tvSignature  = (TextView)this.findViewById(R.id.tv_signature);
    }

    private void initEvent(){
        rlHeadImage.setOnClickListener(this);
        rlRealName.setOnClickListener(this);
        rlNickName.setOnClickListener(this);
        rlMobile.setOnClickListener(this);
        rlBarcode.setOnClickListener(this);
        rlGender.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);
        rlRegion.setOnClickListener(this);
        rlSignature.setOnClickListener(this);
    }

    private void showModifyHeadIconDialog(){
        if (null == dlgHeadImage) {
            dlgHeadImage = new ModifyUserHeadDialog(ActivityPersonProfile.this);
            dlgHeadImage.setCanceledOnTouchOutside(true);
            dlgHeadImage.setTitleVisible(false); //标题栏不可见
            // Spans the full screen width and is 160 dp tall, converted to pixels for the current
            // screen density.
            dlgHeadImage.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160));//设置窗口高度和宽度
            dlgHeadImage.getWindow().setGravity(Gravity.BOTTOM);
        }
        dlgHeadImage.show();
    }

    private void loadData(){
        UserInfo loginUser = UserManager.getUserInfo();
        // With no logged-in user, the views keep their layout defaults.
        if (loginUser != null) {
            //rect 1
            if (!TextUtils.isEmpty(loginUser.getHeadUrl()))
                aq.id(ivHeadImage).image(loginUser.getHeadUrl(), false, false, 140, R.mipmap.ic_logo2);
            // Images are requested only for non-empty URLs; otherwise the image from the layout
            // stays.
            if (!TextUtils.isEmpty(loginUser.getQrCodeUrl()))
                aq.id(ivBarCode).image(loginUser.getQrCodeUrl(), false, false, 140, R.mipmap.ic_barcode);

            //rect 2
            tvRealName.setText(loginUser.getRealname() != null && !loginUser.getRealname().isEmpty() ? loginUser.getRealname(): getString(R.string.lab_none));
            // Like the real name above, a null or empty value falls back to the lab_none string;
            // birthday, region and signature below use the same pattern.
            tvNickName.setText(loginUser.getNickname() != null && !loginUser.getNickname().isEmpty() ? loginUser.getNickname(): getString(R.string.lab_none));
            // The phone number is shown with no fallback. The gender line below maps the stored
            // code: only "1" shows lab_famale, while "0", null or any other value shows lab_male.
            tvMobile.setText(loginUser.getPhoneNum());

            //rect 3
            tvGender.setText(loginUser.getGender()!= null&&loginUser.getGender().toLowerCase().equals("1") ? getString(R.string.lab_famale) : getString(R.string.lab_male));
            tvBirthday.setText(loginUser.getBirthday() != null && !loginUser.getBirthday().isEmpty() ? loginUser.getBirthday(): getString(R.string.lab_none));
            tvRegion.setText(loginUser.getRegion() != null && !loginUser.getRegion().isEmpty() ? loginUser.getRegion(): getString(R.string.lab_none));
            tvSignature.setText(loginUser.getSignText() != null && !loginUser.getSignText().isEmpty() ? loginUser.getSignText(): getString(R.string.lab_none));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches a row id registered in initEvent.
        switch (v.getId()){
            //------ Rect 1
            case R.id.rl_headimage:
                showModifyHeadIconDialog();
                break;
            case R.id.iv_headimage:
            case R.id.rl_barcode:
                showBigImage(v);
                break;
            case R.id.rl_realname:  //姓名
                // The real-name editor opens only when the verified flag is not "Y"; for a
                // verified user the click does nothing.
                if(!UserManager.getUserInfo().getmIsVerified().equals("Y")){
                    Intent intentName = new Intent(this,ActivityGeneralInput.class);
                    intentName.putExtra("field", "realname");
                    intentName.putExtra("title",getString(R.string.lab_fullname));
                    intentName.putExtra("value",tvRealName.getText());
                    // Passes the field key, title, current text and a notnull flag to
                    // ActivityGeneralInput; the edited text comes back under ACT_EDIT_REALNAME.
                    intentName.putExtra("notnull", true);
                    startActivityForResult(intentName,ACT_EDIT_REALNAME);
                }
                break;
            case R.id.rl_nickname:  //昵称
                Intent intentNick = new Intent(this,ActivityGeneralInput.class);
                intentNick.putExtra("field","nickname");
                intentNick.putExtra("title",getString(R.string.lab_nicename));
                intentNick.putExtra("value",tvNickName.getText());
                // Nickname and signature pass lines, maxline and maxlong limits: 1, 10 and 1000
                // here, and 2, 2 and 50 for the signature.
                intentNick.putExtra("lines",1);
                intentNick.putExtra("maxline",10);
                intentNick.putExtra("maxlong",1000);
                startActivityForResult(intentNick,ACT_EDIT_NICKNAME);
                break;
            // Rect 3
            case R.id.rl_gender:  //性别
                // The gender list comes from ActivityTypeElement, selected by the TYPE_GENDER type
                // code.
                showTypeElementActivity(GlobalEnum.TYPE_GENDER.getName());
                break;
            case R.id.rl_birthday:  //生日
                // The picker writes the chosen date into tvBirthday itself; its callback then
                // posts the upload message, which reads the date back from that view.
                showDatePick();
                break;
            case R.id.rl_region:  //地区
                showRegionActivity();
                break;
            case R.id.rl_signature:  //签名
                Intent intentSignature = new Intent(this,ActivityGeneralInput.class);
                intentSignature.putExtra("field","persign");
                intentSignature.putExtra("title",getString(R.string.lab_signature));
                intentSignature.putExtra("value",tvSignature.getText());
                intentSignature.putExtra("lines",2);
                intentSignature.putExtra("maxline",2);
                intentSignature.putExtra("maxlong",50);
                startActivityForResult(intentSignature,ACT_EDIT_SIGNATURE);
                break;

            default:
                break;
        }
    }

    /**
     * Whatever type code is passed, the pick returns under ACT_SELECTED_GENDER, which
     * onActivityResult treats as a gender choice.
     */
    private void showTypeElementActivity(String typecode){
        Intent intent = new Intent(this,ActivityTypeElement.class);
        intent.putExtra("typeCode",typecode);
        startActivityForResult(intent,ACT_SELECTED_GENDER);
    }

    /**
     * Shows the avatar or QR code URL from the cached user in a new dialog on each click. Any
     * other id leaves the URL empty, and then no image is requested.
     */
    private void showBigImage(View v){
        String strURL = "";
        switch (v.getId()){
            case R.id.iv_headimage:
                 strURL = UserManager.getUserInfo().getHeadUrl();
                break;
            case R.id.rl_barcode:
                 strURL = UserManager.getUserInfo().getQrCodeUrl();
                break;
        }
        Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);
        ImageView ivQrCode = (ImageView)dialog.findViewById(R.id.iv_qrcode);
        if (!TextUtils.isEmpty(strURL)) aq.id(ivQrCode).image(strURL, false, false, 140, R.mipmap.img_default_nodata);
        dialog.show();
    }

    private void showDatePick(){
        DatePick dp = new DatePick(this);
        dp.showPopwindow(tvBirthday,  new Runnable() {
            @Override
            public void run() {
                sendEmptyBackgroundMessage(R.id.ActivityPersonProfile_upload_birthday);
            }
        });
    }

    private void showRegionActivity(){
        Intent intent = new Intent(this,ActivityArea.class);
        startActivityForResult(intent,ACT_SELECTED_AREA);
    }

    /**
     * Hold the last region and gender picks from onActivityResult until handleUiMessage applies
     * them on success; a new pick made before the save finishes overwrites them.
     */
    private String provinceCode,provinceName,cityCode,cityName,gender,genderDesc;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed child activity changes nothing.
        if (resultCode != Activity.RESULT_OK)  return;
        switch (requestCode){
            case ACT_SELECTED_GENDER:
                if (data !=null){
                    gender = data.getStringExtra("elementCode");
                    genderDesc = data.getStringExtra("elementName");
                    if (!TextUtils.isEmpty(gender)){

                        Bundle bundle = new Bundle();
                        bundle.putString("field", "sex");
                        // The type code is mapped before saving: "M" becomes "0" and any other
                        // non-empty code becomes "1". The success handler stores the same mapping,
                        // and loadData reads it back as male or female.
                        bundle.putString("value", gender.equals("M") ? "0" : "1");
                        Message msg = this.obtainBackgroundMessage();
                        // MSG_BACK_SINGLE_SAVE reports success with MSG_UI_SINGLESAVE_SUCCESS,
                        // which is the only place tvGender is updated.
                        msg.what = R.id.MSG_BACK_SINGLE_SAVE;
                        msg.obj  = bundle;
                        this.sendBackgroundMessage(msg);
                    }
                }
                break;
            case ACT_SELECTED_AREA:  //地区
                if ( data !=null){
                    provinceCode = data.getStringExtra("codeProvince");
                    provinceName = data.getStringExtra("codeProvinceName");
                    cityCode     = data.getStringExtra("codeCity");
                    cityName     = data.getStringExtra("codeCityName");

                    // Both the province and the city code are needed; if either is missing,
                    // nothing is saved and the row keeps its text.
                    if (!TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(cityCode)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("provinceid", provinceCode);
                        bundle.putString("cityid", cityCode);
                        Message msg = this.obtainBackgroundMessage();
                        // Region uses the separate saveRegionInfo call, keyed by provinceid and
                        // cityid rather than by a field and value pair.
                        msg.what = R.id.MSG_BACK_START_SAVE;
                        msg.obj = bundle;
                        this.sendBackgroundMessage(msg);
                    }
                }
                break;
            case ACT_EDIT_REALNAME:  //姓名
                if (data !=null){
                    // For name, nickname and signature, this activity only updates the view and
                    // the cached UserInfo; it sends no save request for them.
                    String newRealName = data.getStringExtra("newvalue");
                    tvRealName.setText(newRealName);
                    UserManager.getUserInfo().setRealname(newRealName);
                }
                break;
            case ACT_EDIT_NICKNAME:  //昵称
                if (data !=null){
                    String newNickName = data.getStringExtra("newvalue");
                    tvNickName.setText(newNickName);
                    UserManager.getUserInfo().setNickname(newNickName);
                }
                break;
            case ACT_EDIT_SIGNATURE:  //签名
                if (data !=null){
                    String signature = data.getStringExtra("newvalue");
                    tvSignature.setText(signature);
                    UserManager.getUserInfo().setSignText(signature);
                }
                break;
            case 6001:  // photo taken with the camera
                // The camera result carries no data to check, so the photo is read from the
                // dialog's fixed temp path.
                startPhotoZoom(Uri.parse("file://" + ModifyUserHeadDialog.CAMERA_TEMP_PATH));
                break;
            case 6002:  // image picked from the gallery
                if (data != null) startPhotoZoom(data.getData());
                break;
            case CODE_CROP_IMAGE:
                // The cropped image sits in the file named in startPhotoZoom, so the upload reads
                // it from disk rather than from data.
                if (data != null) sendEmptyBackgroundMessage(R.id.MSG_BACK_START_UPLOAD);
                break;
        }
    }

    @Override
    protected void startPhotoZoom(Uri uri) {
        // Requests a square crop scaled to 150 by 150 pixels. Because return-data is false, the
        // image is written to the USER_HEAD_ICON file instead of being returned in the Intent. The
        // result arrives as CODE_CROP_IMAGE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.parse("file://" + FolderManager.USER_HEAD_ICON));
        startActivityForResult(intent, CODE_CROP_IMAGE);
    }

    @Override
    public void handleBackgroundMessage(Message message) {
        switch (message.what) {
            case R.id.MSG_BACK_START_SAVE:  //区域保存
                this.showProcessDialog();
                ModifyProfileTask modifyProfileTask = new ModifyProfileTask();
                ModifyProfileTask.ModifyProfileTaskResponse modifyProfileTaskResponse = modifyProfileTask.saveRegionInfo((Bundle) message.obj);
                // A null response counts as a failure, the same as a response that is not ok.
                if (modifyProfileTaskResponse != null && modifyProfileTaskResponse.isOk()) {
                    this.sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
                }else this.sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                // The progress dialog is shown before the task call and dismissed after it, on
                // success and on failure alike.
                this.dismissProcessDialog();
                break;

            case R.id.MSG_BACK_SINGLE_SAVE:  //性别保存
                this.showProcessDialog();
                ModifyProfileTask userProfileTask = new ModifyProfileTask();
                ModifyProfileTask.ModifyProfileTaskResponse prfileResponse = userProfileTask.saveSingleField((Bundle) message.obj);
                if (prfileResponse != null && prfileResponse.isOk()) {
                    this.sendEmptyUiMessage(R.id.MSG_UI_SINGLESAVE_SUCCESS);
                } else {
                    this.sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                }
                this.dismissProcessDialog();
                break;
            // The birthday is sent as whatever text tvBirthday shows when the picker's callback
            // runs. On failure MSG_UI_SAVE_FAIL shows the cached birthday again.
            case R.id.ActivityPersonProfile_upload_birthday:
                // Unlike the other saves, this one shows no progress dialog and sends no UI
                // message on success, since the view already shows the chosen date; only the
                // cached birthday is updated.
                Bundle bundle = new Bundle();
                bundle.putString("field", "birthday");
                bundle.putString("value", tvBirthday.getText().toString());
                ModifyProfileTask mpt=new ModifyProfileTask();
                ModifyProfileTask.ModifyProfileTaskResponse mptr =mpt.saveSingleField(bundle);
                if (mptr!=null&& mptr.isOk()){
                    UserManager.getUserInfo().setBirthday(tvBirthday.getText().toString());
                } else this.sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                  break;
            //上传头像
            case R.id.MSG_BACK_START_UPLOAD:
                // Without a network, the upload is skipped with a toast and no progress dialog is
                // shown.
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    this.showToast("当前网络不可用，请检查网络...");
                    break;
                }
                this.showProcessDialog("正在上传...");
                UploadImageTask uploadImageTask = new UploadImageTask();
                // Two steps must both succeed: the file upload returns an image URL, and that URL
                // is then saved as the headportrait field. A failure at either step sends
                // MSG_UI_UPLOAD_FAIL.
                UploadImageTask.UploadImageTaskResponse uploadImageTaskResponse = uploadImageTask.request(new File(FolderManager.USER_HEAD_ICON));
                if (uploadImageTaskResponse != null && uploadImageTaskResponse.isOk()) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("field", "headportrait");
                    bundle1.putString("value", uploadImageTaskResponse.getImageUrl());
                    ModifyProfileTask modifyProfileTask1 = new ModifyProfileTask();
                    ModifyProfileTask.ModifyProfileTaskResponse modifyProfileTaskResponse1 = modifyProfileTask1.saveSingleField(bundle1);
                    if (modifyProfileTaskResponse1 != null && modifyProfileTaskResponse1.isOk()) {
                        Message uiMessage = this.obtainUiMessage();
                        uiMessage.what = R.id.MSG_UI_UPLOAD_SUCCESS;
                        // The URL reaches the UI handler in msg.obj.
                        uiMessage.obj = uploadImageTaskResponse.getImageUrl();
                        this.sendUiMessage(uiMessage);
                    } else {
                        this.sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
                    }
                } else {
                    this.sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
                }
                this.dismissProcessDialog();
                break;
        }
    }

    @Override
    public void handleUiMessage(Message message) {
        switch (message.what) {
            case R.id.MSG_UI_UPLOAD_FAIL:
                this.showToast(getString(R.string.alt_upload_failed));
                break;
            case R.id.MSG_UI_UPLOAD_SUCCESS:
                String headImage = (String) message.obj;
                // An empty URL is ignored, so the avatar, its tag and the cache keep their old
                // values.
                if (!TextUtils.isEmpty(headImage)) {
                    ivHeadImage.setTag(headImage);
                    aq.id(ivHeadImage).image(headImage,
                            false, false, 140, R.mipmap.ic_logo2);
                    UserManager.getUserInfo().setHeadUrl(headImage);
                }
                break;
            case R.id.MSG_UI_SAVE_SUCCESS:
                UserManager.getUserInfo().setProvinceid(provinceCode);
                UserManager.getUserInfo().setCityid(cityCode);
                // The region text joins the two names with two spaces, so province A and city B
                // display as "A  B".
                String region = provinceName + "  " + cityName;
                UserManager.getUserInfo().setRegion(region);
                tvRegion.setText(region);
                break;
            case R.id.MSG_UI_SAVE_FAIL:
                // Region, gender and birthday saves all share this failure case. It restores
                // region and birthday from the cache; gender needs no reset because tvGender
                // changes only on success.
                tvRegion.setText(UserManager.getUserInfo().getRegion());
                String birthday = UserManager.getUserInfo().getBirthday();
                tvBirthday.setText(birthday != null && !birthday.isEmpty() ? birthday : getString(R.string.lab_none));
                break;
            case R.id.MSG_UI_SINGLESAVE_SUCCESS:
                // Uses the same mapping as the request ("M" to "0", anything else to "1"), then
                // shows the picked name.
                UserManager.getUserInfo().setGender(gender.equals("M") ? "0" : "1");
                tvGender.setText(genderDesc);
                break;

        }
    }


}
