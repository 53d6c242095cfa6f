/*
 * Shows a grid of photo folders for picking images, backed by FolderAdapter, with a cancel button
 * that empties the shared Bimp.tempSelectBitmap selection before finishing. The activity registers
 * itself in PublicWay.activityList on creation, and onContentChanged restyles the header found in
 * its layout.
 */
package com.sybeno.bbs.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.sybeno.PDKangfu.utils.Bimp;
import com.sybeno.PDKangfu.utils.PublicWay;
import com.sybeno.bbs.ui.adapter.FolderAdapter;

public class ActivityImageFile extends BaseTitleFragmentActivity {

    private TextView bt_cancel;
    private FolderAdapter folderAdapter;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_file);
        // Adds this activity to the static list shared through PublicWay, so code holding that
        // list can reach it.
        PublicWay.activityList.add(this);
        mContext = this;

        bt_cancel = (TextView) findViewById(R.id.cancel);
        bt_cancel.setOnClickListener(new CancelListener());

        //初始化布局控件
        GridView gridView = (GridView) findViewById(R.id.fileGridView);
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.tle_phone_select);

        //设置控件数据适配器
        folderAdapter = new FolderAdapter(this);
        gridView.setAdapter(folderAdapter);

    }

    /**
     * 取消按钮的监听器
     */
    private class CancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //清空选择的图片
            int size = Bimp.tempSelectBitmap.size();
            for (int i = 0; i < size; i++) {
                Bimp.tempSelectBitmap.remove(0);
            }
            finish();
        }
    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without clearing Bimp.tempSelectBitmap, unlike the cancel button.
        // Only the back key is consumed; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Called when setContentView installs the layout, so it runs before the title and grid are
     * looked up in onCreate. It binds the inherited title-bar field to this layout's headview,
     * lets AppUtil pad it for the status bar when needChange is set, and paints its parent
     * system_bg.
     */
    public void onContentChanged() {
        super.onContentChanged();
        mLayoutCommonTitleBar = (View) findViewById(R.id.headview);
        if (mLayoutCommonTitleBar != null && needChange) {
            AppUtil.adjustStatusBar(mLayoutCommonTitleBar,this);
        }
        if (mLayoutCommonTitleBar != null) {
            // The cast assumes headview sits directly inside a RelativeLayout; any other parent
            // type throws ClassCastException.
            RelativeLayout parent = (RelativeLayout) mLayoutCommonTitleBar.getParent();
            parent.setBackgroundColor(getResources().getColor(R.color.system_bg));
        }
    }
}
