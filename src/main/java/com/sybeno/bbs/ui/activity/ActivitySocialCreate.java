/*
 * Builds a forum post from a chosen board and a vertical stack of image and text blocks in
 * addview, then sends the blocks as one JSON array. Single images come from the camera or the crop
 * screen through the shared file CAMERA_TEMP_PATH and are uploaded on the background handler.
 * Batches picked in the album screen arrive through Bimp.tempSelectBitmap and are uploaded by
 * DownloadTask whenever initView runs. Each image block keeps its uploaded URL as a view tag, and
 * the send step reads these tags back. Network work runs in handleBackgroundMessage and
 * DownloadTask.doInBackground, while new views are added in handleUiMessage and onPostExecute.
 */
package com.sybeno.bbs.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.Actions;
import com.sybeno.PDKangfu.core.FolderManager;
import com.sybeno.PDKangfu.protocol.BaseHttpResponse;
import com.sybeno.PDKangfu.protocol.UploadImageTask;
import com.sybeno.PDKangfu.utils.Bimp;
import com.sybeno.bbs.protocol.TaskFrvoriteInsert;
import com.sybeno.framework.utils.NetWorkUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖
 * @ClassName: ActivitySocialCreate
 */
public class ActivitySocialCreate extends BaseTitleFragmentActivity implements OnClickListener
{
    private ImageView add_camera,add_album;
    private LinearLayout addview,div_choosesocial;
    private TextView boradname;
    private EditText picture_andtext;
    private Uri uri;
    /**
     * The id is null until the board chooser returns, so sending relies on the label check in
     * onClick rather than on this field.
     */
    private String moduleBoradid, moduleBoradname;

    public static final int ACT_SELECTED_BOARD = 1;// 选择社区
    public static final int CODE_CAMERA = 6001;// 摄像头
    public static final int CODE_ALBUM = 6002;// 相册
    /**
     * Request code of the crop screen; its result triggers the same upload as a camera result.
     */
    private static final int CODE_CREATE_IMAGE = 2;

    /**
     * One fixed file shared by the camera, the crop output, the upload and the preview, so each
     * new capture overwrites the last one; earlier blocks keep their uploaded URL in their tag.
     */
    public static String CAMERA_TEMP_PATH = FolderManager.IMAGE_CACHE_FOLDER + "temp.png";
    /**
     * Comma-joined URLs of the current batch, appended on the UI thread as each upload succeeds,
     * split in onPostExecute and then cleared.
     */
    private StringBuffer strImgUrl = new StringBuffer();
    /**
     * Kept so that a second initView call, for example from onResume right after onCreate, sees a
     * RUNNING task and does not start a duplicate batch; execute switches the status to RUNNING
     * before it returns.
     */
    private DownloadTask downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks every view up with
        // findViewById.
        setContentView(R.layout.activity_social_add);
        setCommonTitle("发帖");
        initView();
        initEvent();
    }

    private void initView()
    {
        // The right side of the title bar holds the send button, textViewadd, which is handled in
        // onClick.
        View rightlayout = setRightLayout(R.layout.fragment_social_add_right);
        rightlayout.findViewById(R.id.textViewadd).setOnClickListener(this);
        boradname = (TextView)findViewById(R.id.Boradname);
        add_camera = (ImageView)findViewById(R.id.add_camera);
        add_album = (ImageView)findViewById(R.id.add_album);
        picture_andtext = (EditText)findViewById(R.id.picture_andtext);
        div_choosesocial = (LinearLayout)findViewById(R.id.div_choosesocial);
        addview = (LinearLayout)findViewById(R.id.addview);
        // Uploads only when images are waiting in the shared selection list and no batch is running.
        if (Bimp.tempSelectBitmap.size() != 0 && (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED))
        {
            downloadTask = new DownloadTask();
            downloadTask.execute(1);
        }
    }

    private void initEvent()
    {
        div_choosesocial.setOnClickListener(this);
        add_camera.setOnClickListener(this);
        add_album.setOnClickListener(this);
        // The filter is set only here, so every other field in the stack accepts a leading space.
        picture_andtext.setFilters(new InputFilter[] { filter });
    }

    /**
     * Returning "" drops the typed text and returning null keeps it. Typing a single " " into an
     * empty field is dropped, a space typed after other text is kept, and pasting "  a" at the
     * start is kept because the source is not exactly " ".
     */
    private InputFilter filter = new InputFilter()
    {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            if (source.equals(" ") && dstart == 0) return "";
            return null;
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.div_choosesocial:
                // The chosen board comes back in onActivityResult under ACT_SELECTED_BOARD.
                Intent intent = new Intent(ActivitySocialCreate.this, ActivityChooseBoard.class);
                startActivityForResult(intent, ACT_SELECTED_BOARD);
                break;
            case R.id.add_camera:
                openCamera();
                break;
            case R.id.add_album:
                openAlbum();
                break;
            case R.id.textViewadd:
                // Sending needs a non-empty first field and a board. The board label keeps its
                // placeholder "选择社区" until a chooser result replaces it.
                if (picture_andtext.getText().toString().equals(""))
                {
                    showToast("第一条动态不能为空");
                    return;
                }
                if (boradname.getText().equals("选择社区"))
                {
                    showToast("请选择社区");
                    return;
                }
                // Building the content and calling the server happen on the background handler,
                // not in this click handler.
                sendEmptyBackgroundMessage(R.id.ActivitySocialCreate_insert);
                break;
        }
    }

    /**
     * 打开照相机
     * @Title: openCamera
     */
    private void openCamera()
    {
        try
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full picture to the temp file, so the camera
            // result is handled without reading its intent data.
            uri = Uri.parse("file://" + CAMERA_TEMP_PATH);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CODE_CAMERA);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 打开相册
     * @Title: openAlbum
     */
    private void openAlbum()
    {
        try
        {
            // The album screen is started without a result. Its selection reaches this screen
            // through Bimp.tempSelectBitmap, which initView checks when onResume runs on the way
            // back.
            Intent intent = new Intent(this, ActivityAlbum.class);
            startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the board label and the temp file stay
        // unchanged.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case ACT_SELECTED_BOARD:
                    if (data != null)
                    {
                        moduleBoradid = data.getStringExtra("moduleBoradid");
                        moduleBoradname = data.getStringExtra("moduleBoradname");
                        // Replacing the placeholder text is what lets the send check in onClick
                        // pass.
                        boradname.setText(moduleBoradname);
                    }
                    break;
                case CODE_ALBUM:
                    if (data != null)
                    {
                        choosealbum(data.getData());
                    }
                    break;
                case CODE_CAMERA:
                    // Uploads whatever the camera wrote to CAMERA_TEMP_PATH.
                    sendEmptyBackgroundMessage(R.id.MSG_BACK_ADD_LOADING);
                    break;
                case CODE_CREATE_IMAGE:
                    // The crop screen wrote to the same temp file, so the same upload step handles
                    // it.
                    sendEmptyBackgroundMessage(R.id.MSG_BACK_ADD_LOADING);
                    break;
            }
        }
    }

    /**
     * 从相册中选取的图片
     * @Title: getImageToView
     */
    private void choosealbum(Uri uri)
    {
        // The request for the system crop screen turns off return-data, so the cropped image
        // arrives only as the file at CAMERA_TEMP_PATH.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + CAMERA_TEMP_PATH));
        startActivityForResult(intent, CODE_CREATE_IMAGE);
    }

    @Override
    public void handleBackgroundMessage(Message msg)
    {
        super.handleBackgroundMessage(msg);
        switch (msg.what)
        {
            case R.id.ActivitySocialCreate_insert:
            {
                // Walks the children of addview in screen order. A LinearLayout child becomes a
                // picture entry, a FrameLayout child becomes a word entry, and a bare EditText
                // becomes a word entry. seq rises only for matched children, so a stack of image,
                // text, image gives seqno 1 picture, 2 word and 3 picture, and any other kind of
                // child is skipped without using a number.
                showProcessDialog();
                JSONObject jsonobject = new JSONObject();
                JSONArray jsonarray = new JSONArray();
                int count = addview.getChildCount();
                for (int i = 0, seq = 0; i < count; i++)
                {
                    if (addview.getChildAt(i) instanceof View && (addview.getChildAt(i) instanceof LinearLayout))
                    {
                        LinearLayout item_bbs_view = (LinearLayout)(addview.getChildAt(i).findViewById(R.id.item_bbs_view));
                        View add_head = item_bbs_view.findViewById(R.id.social_add_head);
                        // The remote URL was stored under the social_add_head id when the block
                        // was added in handleUiMessage or onPostExecute.
                        String url = add_head.getTag(R.id.social_add_head).toString();
                        EditText add_content = (EditText)item_bbs_view.findViewById(R.id.socoal_add_text);
                        String socoal_add_text = add_content.getText().toString();
                        seq++;
                        try
                        {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("contenttype", "picture");
                            jsonObj.put("picurl", url);
                            jsonObj.put("seqno", seq);
                            jsonarray.put(jsonObj);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (addview.getChildAt(i) instanceof View && (addview.getChildAt(i) instanceof FrameLayout))
                    {
                        FrameLayout editview = (FrameLayout)(addview.getChildAt(i).findViewById(R.id.add_edit));
                        EditText add_content_edit = (EditText)editview.findViewById(R.id.social_add_edit);
                        String socoal_add_edit = add_content_edit.getText().toString();
                        seq++;
                        try
                        {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("contenttype", "word");
                            jsonObj.put("content", socoal_add_edit);
                            jsonObj.put("seqno", seq);
                            jsonarray.put(jsonObj);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (addview.getChildAt(i) instanceof EditText)
                    {
                        EditText ettext = (EditText)addview.getChildAt(i);
                        String content = ettext.getText().toString();
                        seq++;
                        try
                        {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("contenttype", "word");
                            jsonObj.put("content", content);
                            jsonObj.put("seqno", seq);
                            jsonarray.put(jsonObj);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                TaskFrvoriteInsert task = new TaskFrvoriteInsert();
                // On success the screen shows a toast, broadcasts the reload action so listening
                // screens refresh, and closes itself. On a null or failed response only the dialog
                // is dismissed, so the user keeps the draft and can send again.
                BaseHttpResponse good = task.getTopicInsert(moduleBoradid, "1234", "", jsonarray.toString());
                if (good != null)
                {
                    if (good.isOk())
                    {
                        ToastUtil.showMessage("发帖成功");
                        Intent it = new Intent(Actions.ActionEnum.bbs_reLoadorder.name());
                        sendBroadcast(it);
                        finish();
                    }
                }
                dismissProcessDialog();
            }
                break;
            case R.id.MSG_BACK_ADD_LOADING:/* 上传图片 **/
            {
                // Returns before any dialog is shown, so there is nothing to dismiss.
                if (!NetWorkUtil.isNetworkAvailable(this))
                {
                    showToast("当前网络不可用，请检查网络...");
                    return;
                }
                showProcessDialog("正在上传...");
                UploadImageTask uploadImageTask = new UploadImageTask();
                // Uploads the current temp file. On success the URL travels in msg.obj to the UI
                // thread, which builds the image block there.
                UploadImageTask.UploadImageTaskResponse uploadImageTaskResponse = uploadImageTask.request(new File(CAMERA_TEMP_PATH));
                if (uploadImageTaskResponse != null && uploadImageTaskResponse.isOk())
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("field", "headportrait");
                    bundle.putString("value", uploadImageTaskResponse.getImageUrl());
                    Message message = obtainUiMessage();
                    message.what = R.id.MSG_UI_SOCIALADD_LOADING_CAMERA;
                    message.obj = uploadImageTaskResponse.getImageUrl();
                    sendUiMessage(message);
                }
                dismissProcessDialog();
            }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg)
    {
        super.handleUiMessage(msg);
        switch (msg.what)
        {
            case R.id.MSG_UI_SOCIALADD_LOADING_CAMERA:
                /**屏蔽用户没填写内容的edittext*/
                int length=addview.getChildCount()-1;
                if(addview.getChildAt(length) instanceof FrameLayout&&length!=0){
                    FrameLayout edit_view=(FrameLayout)addview.getChildAt(length).findViewById(R.id.add_edit);
                    EditText et_content=(EditText) edit_view.findViewById(R.id.social_add_edit);
                    if(et_content.getText().toString().equals("")){
                        addview.removeView(edit_view);
                    }
                }
                String imgurl = (String)msg.obj;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each camera or crop upload adds an image block and then a fresh text block below
                // it, so the user can type after every image.
                final View itemview = getLayoutInflater().inflate(R.layout.item_bbs_social_add, null);
                ImageView social_add_head = (ImageView)itemview.findViewById(R.id.social_add_head);
                ImageView social_img_del = (ImageView)itemview.findViewById(R.id.social_img_del);
                EditText text = (EditText)itemview.findViewById(R.id.socoal_add_text);
                addview.addView(itemview, layoutParams);
                social_add_head.setImageURI(Uri.parse(CAMERA_TEMP_PATH));
                // The tag key is the view id, which is the same key that the send step uses to
                // read the URL.
                social_add_head.setTag(social_add_head.getId(), imgurl);
                social_img_del.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Deleting an image removes only its block; the text block after it stays.
                        addview.removeView(itemview);
                    }
                });
                // Edittext添加到动态中以便添加文字
                final View editview = getLayoutInflater().inflate(R.layout.item_bbs_social_add_edit, null);
                ImageView social_edit_del = (ImageView) editview.findViewById(R.id.social_edit_del);
                EditText edittext = (EditText) editview.findViewById(R.id.social_add_edit);
                addview.addView(editview, layoutParams);
                social_edit_del.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addview.removeView(editview);
                    }
                });
                break;
            case R.id.MSG_UI_SOCIALADD_LOADING_SUCCESS:
                // Only collects the URL; the batch blocks are built in onPostExecute once every
                // upload has finished.
                String imageurl = (String)msg.obj;
                strImgUrl.append(imageurl + ",");
                break;
        }
    }

    /**
     * 相册中选择多张照片时的异步上传
     * @ClassName: DownloadTask
     */
    private class DownloadTask extends AsyncTask
    {
        /**
         * Compresses and uploads each selected image in list order on the worker thread, and posts
         * every successful URL to the UI handler. A failed upload posts nothing, so strImgUrl can
         * hold fewer URLs than there are selected images.
         */
        @Override
        protected Object doInBackground(Object[] params)
        {
            showProcessDialog();
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++)
            {
                UploadImageTask Task = new UploadImageTask();
                // String.valueOf turns the result of compressImage into the path of the file to
                // upload.
                UploadImageTask.UploadImageTaskResponse Response = Task.request(new File(String.valueOf(Bimp.compressImage(Bimp.tempSelectBitmap.get(i)
                        .getImagePath()))));
                if (Response != null && Response.isOk())
                {
                    Message message = obtainUiMessage();
                    message.what = R.id.MSG_UI_SOCIALADD_LOADING_SUCCESS;
                    message.obj = Response.getImageUrl();
                    sendUiMessage(message);
                }
            }
            dismissProcessDialog();
            return null;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            super.onPostExecute(o);
            // Applies the same trimming of a trailing empty text block as the camera path, before
            // the batch is appended.
            int length=addview.getChildCount()-1;
            if(addview.getChildAt(length) instanceof FrameLayout&&length!=0){
                FrameLayout edit_view=(FrameLayout)addview.getChildAt(length).findViewById(R.id.add_edit);
                EditText et_content=(EditText) edit_view.findViewById(R.id.social_add_edit);
                if(et_content.getText().toString().equals("")){
                    addview.removeView(edit_view);
                }
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            if (Bimp.tempSelectBitmap.size() != 0)
            {
                // Splitting an empty buffer would give one empty string, so an empty buffer yields
                // no URLs. The loop stops at the shorter count: with 3 images selected and 2 URLs,
                // only the first two previews are added.
                String[] urls = strImgUrl.length() == 0 ? new String[0] : strImgUrl.toString().split(",");
                for (int i = 0; i < Bimp.tempSelectBitmap.size() && i < urls.length; i++)
                {
                    final View itemview = getLayoutInflater().inflate(R.layout.item_bbs_social_add, null);
                    ImageView social_add_head = (ImageView)itemview.findViewById(R.id.social_add_head);
                    ImageView social_img_del = (ImageView)itemview.findViewById(R.id.social_img_del);
                    EditText text = (EditText)itemview.findViewById(R.id.socoal_add_text);
                    addview.addView(itemview, layoutParams);
                    social_add_head.setImageURI(Uri.parse(Bimp.tempSelectBitmap.get(i).getImagePath()));
                    social_add_head.setTag(social_add_head.getId(), urls[i]);
                    social_img_del.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            addview.removeView(itemview);
                        }
                    });
                }
                // Edittext添加到动态中以便添加文字
                final View editview = getLayoutInflater().inflate(R.layout.item_bbs_social_add_edit, null);
                ImageView social_edit_del = (ImageView) editview.findViewById(R.id.social_edit_del);
                EditText text = (EditText) editview.findViewById(R.id.social_add_edit);
                addview.addView(editview, layoutParams);
                social_edit_del.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addview.removeView(editview);
                    }
                });
            }
            // Clearing the buffer and emptying the shared selection list by removing index 0 size
            // times means the next onResume finds nothing to upload and does not send the same
            // images again.
            strImgUrl.delete(0, strImgUrl.length());
            int size = Bimp.tempSelectBitmap.size();
            for (int i = 0; i < size; i++)
            {
                Bimp.tempSelectBitmap.remove(0);
            }
            dismissProcessDialog();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Running initView again here is what picks up images chosen in the album screen when it
        // returns. It also looks the views up again and sets the send listener again.
        initView();
    }
}
