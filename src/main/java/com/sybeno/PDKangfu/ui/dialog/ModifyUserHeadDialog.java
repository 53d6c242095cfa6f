/*
 * Offers camera, album and cancel buttons for changing the user's head image. Camera launches the
 * system camera writing to a fixed temporary file, and album launches an image picker. Both go
 * through the host activity's startActivityForResult with the request codes declared here, so
 * results arrive in that activity's onActivityResult. The dialog dismisses right after either
 * launch.
 */
package com.sybeno.PDKangfu.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.core.FolderManager;

public class ModifyUserHeadDialog extends AbsDialog implements View.OnClickListener {

	//代表照相机返回code码
	public final static int CODE_CAMERA = 6001;
	//代表拍摄后剪切图片的code
	public final static int CODE_CROP_IMAGE = 6003;
	//代表选择相片返回code码
	public final static int CODE_ALBUM = 6002;

	private Button mAlbum;
	
	private Button mCamera;

	private Activity mActivity;

    /**那就是相机拍摄后的路径(图片缓存文件夹里的一个名为temp.png的图片)**/   
    public static String CAMERA_TEMP_PATH = FolderManager.IMAGE_CACHE_FOLDER + "temp.png"; 

	/**外部存储卡中图片文件的路径**/  
	String path=FolderManager.USER_HEAD_ICON;
	//是否使用缩放
	public boolean isUseZoom = true;
	//照相后的地址对应的uri
	private Uri uri;

	
	public ModifyUserHeadDialog(Activity activity) {
		super(activity);
		mActivity = activity;
	}
	
	//定义一个构造函数指定是否使用缩放
	public ModifyUserHeadDialog(Activity activity,boolean isUseZoom) {
		super(activity);
		mActivity = activity;
		// Field initializers run after super() returns and before this line, so isUseZoom is first
		// set to true and then replaced by the argument.
		this.isUseZoom=isUseZoom;
	}

	@Override
	protected View createContentView() {
		View contentView = (View) getLayoutInflater().inflate(R.layout.dialog_modify_userhead, null);
		// These button fields are assigned during the AbsDialog constructor, so they must keep no
		// initializer, which would run afterwards and overwrite them.
		mCamera = (Button) contentView.findViewById(R.id.btn_from_camera);
		mCamera.setOnClickListener(this);
		mAlbum = (Button)contentView.findViewById(R.id.btn_from_album);
		mAlbum.setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		return contentView;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_from_camera:
			openCamera();
			dismiss();
			break;
		case R.id.btn_from_album:			
			openAlbum();
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * 通过调用系统的相机程序得到图片
	 */
	private void openCamera(){
		try {  
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			// EXTRA_OUTPUT asks the camera app to write the full image to this file URI, which is
			// also kept in the uri field.
			uri=Uri.parse("file://"+CAMERA_TEMP_PATH);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,uri); 
			mActivity.startActivityForResult(intent, CODE_CAMERA); 
		} catch (Exception e) {  
			// A failed launch, such as no app handling the intent, is only printed, and onClick
			// still dismisses the dialog.
			e.printStackTrace();  
		}  
	}

	
	/**
	 * 通过调用系统相册得到相片
	 */
	private void openAlbum(){
		try {  
			Intent intent = new Intent(Intent.ACTION_PICK);  
			intent.setType("image/*");  	
			mActivity.startActivityForResult(intent, CODE_ALBUM);  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
	}

	

}
