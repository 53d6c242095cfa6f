/*
 * Shows a user's profile and, when no user id is passed, lets the signed-in user edit it. An empty
 * or absent "userId" extra selects the editable own-profile mode, filled from the cached
 * UserManager info. A non-empty id disables the rows, hides the submit button and phone row, and
 * fetches that user on the background handler. Work moves between two handlers by message code:
 * background cases call the protocol tasks and post UI codes back, and UI cases update the views.
 * Edits from the gender dialog, date popup, area picker and signature input stay in the views and
 * code fields until submit reads them into the ModifyProfileTask request.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.FolderManager;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.protocol.GetUserInfoTask;
import com.sybeno.PDKangfu.protocol.ModifyProfileTask;
import com.sybeno.PDKangfu.protocol.UploadImageTask;
import com.sybeno.PDKangfu.ui.activity.r2.ActivityCommonInput;
import com.sybeno.framework.utils.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;
import com.widget.DatePick;
import com.yuntongxun.ecdemo.common.dialog.ECListDialog;

import java.io.File;
import java.util.HashMap;

import roboguice.inject.InjectView;

/**
 *
 * 完善个人资料页面
 */
public class ProfileEditActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    // 处理UI线程消息
    private static final int MSG_UI_UPLOAD_SUCCESS = 1;
    /**
     * UI codes 1 to 5 are read by handleUiMessage and background codes 17 to 19 by
     * handleBackgroundMessage, so the two ranges never share a number.
     */
    private static final int MSG_UI_UPLOAD_FAIL = 2;
    private static final int MSG_UI_MODIFY_SUCCESS = 3;
    private static final int MSG_UI_MODIFY_FAILED = 4;
    private static final int MSG_UI_SHOW_USER_INFO = 5;
    // 后台线程
    private static final int MSG_BACK_START_UPLOAD = 17;
    private static final int MSG_BACK_SUBMIT_PROFILE = 18;
    private static final int MSG_BACK_LOAD_USER_INFO = 19;

    private Button mSubmitButton;

    /**
     * The head view's tag holds the current avatar URL, set when info is shown or a new image
     * arrives, and is sent as headportrait on submit; it stays null while no URL has been set.
     */
    private ImageView mHeadImageView;
    private TextView mGenderTextView;

    private TextView mNameEditText;


    private TextView mPhoneEditText;

    /**
     * Null or empty means the signed-in user's own editable profile; any other value is the id of
     * a user shown read-only.
     */
    private String mUserId;

    /**
     * The QR image's tag holds its URL so a tap can open the enlarged view from it.
     */
    private ImageView mQrcodeImageView;
    private View mQrcodeView;
    private RelativeLayout mQrcodeRelativeLayout;

    private RelativeLayout mPhoneRelativeLayout;
    private View mPhoneView;
    /**
     * These four rows are injected by RoboGuice from the layout rather than looked up in initView;
     * in own-profile mode each opens an editor, otherwise each is disabled.
     */
    @InjectView(R.id.div_rl_area)
    RelativeLayout div_rl_area;
    @InjectView(R.id.div_rl_birthday)
    RelativeLayout div_rl_birthday;
    private TextView txt_birthday;
    @InjectView(R.id.div_rl_gender)
    RelativeLayout div_rl_gender;
    private TextView txt_area;
    @InjectView(R.id.div_rl_sign)
    RelativeLayout div_rl_sign;
    private TextView txt_sign;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult to tell the area
     * picker's result from the signature input's.
     */
    private final int result_done_area=1;
    private final int result_done_sign=2;

    /**
     * Set from the area picker's result; submit sends codeProvince and codeCity, which are still
     * null if the picker has not returned this session.
     */
    String codeProvince;
    String codeCity;
    String codeCountry;
    String codeProvinceName;
    String codeCityName;
    String codeCountryName;
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProfileEditActivity");
        /**
         * 页面统计开始
         */
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one given to onPageStart in onResume so the two calls pair
        // up.
        MobclickAgent.onPageEnd("ProfileEditActivity");
        /**
         * 页面统计结束
         */
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because initView branches on mUserId, and initEvent needs the
        // views that initView finds.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        mUserId = getIntent().getStringExtra("userId");
    }

    private void initView() {
        setContentView(R.layout.activity_profile_edit);
        setCommonTitle("个人信息");// 个人信息

        mHeadImageView = (ImageView) findViewById(R.id.iv_head);

        mNameEditText = (TextView) findViewById(R.id.et_name);
        mQrcodeImageView = (ImageView) findViewById(R.id.iv_qrcode);
        mPhoneEditText = (TextView) findViewById(R.id.et_phone);
        mGenderTextView = (TextView) findViewById(R.id.tv_gender);
        txt_area=(TextView) findViewById(R.id.txt_area);
        txt_sign=(TextView) findViewById(R.id.txt_sign);
        mSubmitButton = (Button) findViewById(R.id.btn_submit);
        mPhoneRelativeLayout = (RelativeLayout) findViewById(R.id.layout_phone);
        mQrcodeRelativeLayout = (RelativeLayout) findViewById(R.id.layout_qrcode);
        mQrcodeView = findViewById(R.id.view_qrcode);
        mPhoneView = findViewById(R.id.view_phone);
        txt_birthday =(TextView) findViewById(R.id.txt_birthday);
        // Own profile shows the cached info right away without a fetch; if nothing is cached the
        // fields start empty.
        if (TextUtils.isEmpty(mUserId)) {// 显示自己的信息
            if (UserManager.getUserInfo() != null) {
                showUserInfo(UserManager.getUserInfo());
            }
            mSubmitButton.setVisibility(View.VISIBLE);
            div_rl_sign.setOnClickListener(this);
            div_rl_area.setOnClickListener(this);
            div_rl_gender.setOnClickListener(this);
            div_rl_birthday.setOnClickListener(this);
        } else {
            // Viewing someone else: every editable row is disabled and the submit button and phone
            // row hidden before the fetch, so the screen is read-only while the data loads.
            mNameEditText.setEnabled(false);
            mPhoneEditText.setEnabled(false);
            div_rl_area.setEnabled(false);
            div_rl_birthday.setEnabled(false);
            div_rl_gender.setEnabled(false);
            div_rl_sign.setEnabled(false);
            mSubmitButton.setVisibility(View.GONE);

            mPhoneRelativeLayout.setVisibility(View.GONE);
            mPhoneView.setVisibility(View.GONE);

            sendEmptyBackgroundMessage(MSG_BACK_LOAD_USER_INFO); // 拉取别人的资料
        }


    }


    private void initEvent() {
        // The submit listener is attached only in own-profile mode; head and QR listeners are set
        // in both modes, and onClick decides per mode what a head tap does.
        if (TextUtils.isEmpty(mUserId)) {// 显示自己的信息
            mSubmitButton.setOnClickListener(this);
        }
        mHeadImageView.setOnClickListener(this);
        mQrcodeImageView.setOnClickListener(this);
    }

    private void showUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // The avatar and QR images and their tags change only for a non-empty URL, so an
            // earlier image and tag survive an update without one; name, phone, area and signature
            // are always overwritten.
            if (!TextUtils.isEmpty(userInfo.getHeadUrl())) {
                BaseGlide.image(this, mHeadImageView, userInfo.getHeadUrl());
                mHeadImageView.setTag(userInfo.getHeadUrl());
            }
            mNameEditText.setText(userInfo.getChineseName());
            if (!TextUtils.isEmpty(userInfo.getQrCodeUrl())) {
                BaseGlide.image(this, mQrcodeImageView, userInfo.getQrCodeUrl(), false, 300, 300,
                        R.mipmap.ic_no_pic, 0);
                mQrcodeImageView.setTag(userInfo.getQrCodeUrl());
            }


            mPhoneEditText.setText(userInfo.getPhoneNum());
            if(userInfo.getBirthday()!=null){
                txt_birthday.setText(userInfo.getBirthday());
            }
            // A gender of "0", or "M" as this screen submits it, shows 男. Anything else, including
            // null, shows 女.
            mGenderTextView.setText((userInfo.getGender()!=null&&(userInfo.getGender().toLowerCase().equals("0")||userInfo.getGender().toLowerCase().equals("m")))?"男":"女");
            txt_area.setText(userInfo.getRegion());
            txt_sign.setText(userInfo.getSignText());



        }



    }

    // 提交请求
    private void submit() {
        // Only name and area are required; the background side reads every value from the views
        // again, so nothing is carried in the message.
        String realname = mNameEditText.getText().toString();
        String workplace = txt_area.getText().toString();

        if (TextUtils.isEmpty(realname)) {
            showToast("请输入姓名");
        } else if (TextUtils.isEmpty(workplace)) {
            showToast("请输入地区");
        } else {
            sendEmptyBackgroundMessage(MSG_BACK_SUBMIT_PROFILE);
            // The button stays disabled with its in-progress label until MSG_UI_MODIFY_SUCCESS or
            // MSG_UI_MODIFY_FAILED restores it, which blocks duplicate submits.
            mSubmitButton.setText("提交中");
            mSubmitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:// 提交
                submit();
                break;

            case R.id.iv_head:// 修改头像
                // Own profile opens the photo menu to change the avatar; for another user the tap
                // enlarges the avatar from the URL in the tag.
                if (TextUtils.isEmpty(mUserId)) {
                    showPhotoMenu();
                } else {
                    showBigImage((String) v.getTag());
                }
                break;

            case R.id.iv_qrcode:// 二维码
                showBigImage((String) v.getTag());
                break;

            default:
                break;
            case R.id.div_rl_gender:
                // Position 0 of the dialog means 男 and any other position 女; only the label
                // changes here, and submit later maps it to M or F.
                showModifySexIconDialog(new ECListDialog.OnDialogItemClickListener() {

                    @Override
                    public void onDialogItemClick(Dialog d, int position) {
                        if(position==0){
                            mGenderTextView.setText("男");
                        }else{
                            mGenderTextView.setText("女");
                        }
                    }

                });
                break;
            case R.id.div_rl_birthday:
                // The popup is given txt_birthday; whatever text that view holds at submit time is
                // sent as birthday.
                DatePick dp=new DatePick(this);
                dp.showPopwindow(txt_birthday,null);
                break;
            case R.id.div_rl_area:
                Intent it=new Intent(this,ActivityArea.class);
                startActivityForResult(it,result_done_area);
                break;
            case R.id.div_rl_sign:
                // The current signature goes in as the starting value, with a title, a line count
                // of 5 and the bordered background; the edited text comes back under "RESULT".
                Intent it2 =new Intent(this, ActivityCommonInput.class);
                it2.putExtra("value", txt_sign.getText().toString());
                it2.putExtra("title", "个性签名");
                it2.putExtra("line", "5");
                it2.putExtra("background", ActivityCommonInput.background_enum.borders.getName());
                startActivityForResult(it2, result_done_sign);
                break;




        }
    }

    // 图片选择成功
    @Override
    protected void doneUiPhotoSelectSuccess(String imageUrl) {
        super.doneUiPhotoSelectSuccess(imageUrl);
        // The selected image URL goes through the UI handler as MSG_UI_UPLOAD_SUCCESS, which shows
        // it and stores it in the head view's tag for submit.
        Message message = obtainBackgroundMessage();
        message.obj = imageUrl;
        message.what = MSG_UI_UPLOAD_SUCCESS;
        sendUiMessage(message);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        switch (msg.what) {
            case MSG_UI_UPLOAD_SUCCESS:// 上传图片成功
                String imageUrl = (String) msg.obj;
                // An empty URL leaves both the avatar and its tag unchanged.
                if (!TextUtils.isEmpty(imageUrl)) {
                    mHeadImageView.setTag(imageUrl);
                    BaseGlide.image(this, mHeadImageView, imageUrl);
                }
                break;

            case MSG_UI_MODIFY_SUCCESS:
                showToast("修改成功");
                mSubmitButton.setText("提交");
                mSubmitButton.setEnabled(true);

                // After a successful save the profile is fetched again; in own-profile mode that
                // refreshes the cached UserManager info rather than the views.
                sendEmptyBackgroundMessage(MSG_BACK_LOAD_USER_INFO);

                break;

            case MSG_UI_MODIFY_FAILED:
                mSubmitButton.setText("提交");
                mSubmitButton.setEnabled(true);
                break;

            case MSG_UI_SHOW_USER_INFO:
                // instanceof is false for null, so this one test guards against both a null and a
                // wrong-typed payload.
                if (msg.obj != null && msg.obj instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) msg.obj;
                    showUserInfo(userInfo);
                }
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_START_UPLOAD: // 上传图片
                if (!NetWorkUtil.isNetworkAvailable(ProfileEditActivity.this)) {
                    showToast("当前网络不可用，请检查网络...");
                    return;
                }
                showProcessDialog("正在上传...");
                UploadImageTask uploadImageTask = new UploadImageTask();
                UploadImageTask.UploadImageTaskResponse uploadImageTaskResponse = uploadImageTask.request(new File(
                        FolderManager.USER_HEAD_ICON));
                if (uploadImageTaskResponse != null && uploadImageTaskResponse.isOk()) {
                    Message message = obtainUiMessage();
                    message.what = MSG_UI_UPLOAD_SUCCESS;
                    message.obj = uploadImageTaskResponse.getImageUrl();
                    sendUiMessage(message);
                } else {
                    sendEmptyUiMessage(MSG_UI_UPLOAD_FAIL);
                }

                dismissProcessDialog();
                break;

            case MSG_BACK_SUBMIT_PROFILE: // 修改

                showProcessDialog();
                HashMap<String, Object> bundle=new HashMap<String, Object>();
                String realname = mNameEditText.getText().toString();
                String workplace = txt_area.getText().toString();
                // The shown label, 男 or 女, is mapped back to the M or F code, and any other text
                // counts as F; showUserInfo reads M back as 男, so a saved value shows the same
                // label.
                String sex = mGenderTextView.getText().toString().equals("男")?"M":"F";
                // Tag is the avatar URL from showUserInfo or the last selected image, or null if
                // neither has set it.
                bundle.put("headportrait",mHeadImageView.getTag());
                bundle.put("sex",sex);
                bundle.put("realname",realname);
                bundle.put("workplace",workplace);
                bundle.put("persign",txt_sign.getText().toString());
                bundle.put("birthday",txt_birthday.getText().toString());
                // Province and city ids come from the last area pick made on this screen.
                bundle.put("provinceid",codeProvince);
                bundle.put("cityid", codeCity);


                ModifyProfileTask modifyProfileTask = new ModifyProfileTask();
				// The request runs on the background thread; success and failure each post a UI
				// code, so the submit button is re-enabled either way.
				ModifyProfileTask.ModifyProfileTaskResponse modifyProfileTaskResponse = modifyProfileTask.request(bundle);
                if (modifyProfileTaskResponse != null && modifyProfileTaskResponse.isOk()) {
                    sendEmptyUiMessage(MSG_UI_MODIFY_SUCCESS);
                } else {
                    sendEmptyUiMessage(MSG_UI_MODIFY_FAILED);
                }
                dismissProcessDialog();
                break;

            case MSG_BACK_LOAD_USER_INFO:
                GetUserInfoTask getUserInfoTask = new GetUserInfoTask();
                GetUserInfoTask.GetUserInfoTaskRespone response = getUserInfoTask.request(mUserId);
                if (response != null && response.isOk()) {
                    UserInfo userInfo = response.getUserInfo();
                    // For the own profile the fetched info only refreshes the UserManager cache;
                    // for another user it is posted to the UI handler to fill the views.
                    if (TextUtils.isEmpty(mUserId)) {
                        UserManager.setUserInfo(userInfo);
                    } else {
                        Message message = obtainUiMessage();
                        message.what = MSG_UI_SHOW_USER_INFO;
                        message.obj = userInfo;
                        sendUiMessage(message);
                    }
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results apply only on RESULT_OK, so backing out of either editor leaves the current text
        // and codes as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case result_done_area:
                    codeProvince=intent.getStringExtra("codeProvince");
                     codeProvinceName=intent.getStringExtra("codeProvinceName");
                     codeCity=intent.getStringExtra("codeCity");
                     codeCityName=intent.getStringExtra("codeCityName");
                     codeCountry=intent.getStringExtra("codeCountry");
                     codeCountryName=intent.getStringExtra("codeCountryName");
                    // The area label is the country, province and city names joined by single
                    // spaces, e.g. names A, B and C give "A B C"; submit checks this label and
                    // sends it as workplace.
                    txt_area.setText(codeCountryName+" "+codeProvinceName+" "+codeCityName);


                    break;
                case result_done_sign:
                    txt_sign.setText(intent.getStringExtra("RESULT"));
                    break;
            }

        }

    }
    private void showBigImage(String url){
        // The enlarged image opens in a cancelable dialog at 300 by 300 with the no-picture
        // placeholder; an empty URL still shows the dialog, with nothing loaded into it.
        final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);
        final ImageView ivQrCode = (ImageView) dialog.findViewById(R.id.iv_qrcode);
        if (!TextUtils.isEmpty(url)) {
            BaseGlide.image(this, ivQrCode, url, false, 300, 300,
                    R.mipmap.ic_no_pic, 0);
        }
        dialog.show();
    }

}
