/*
 * Builds an image grid from MediaStore, showing either every image or one folder's, and lets the
 * user check images for a post. The running total counts the images already in
 * Bimp.tempSelectBitmap plus this screen's picks in mSelected, and the tap handler refuses a new
 * pick once that total reaches PublicWay.num. Every album screen joins PublicWay.activityList on
 * create and leaves it on destroy, so the finish button can close the whole chain at once after
 * copying the picks.
 */
package com.sybeno.bbs.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.utils.Bimp;
import com.sybeno.PDKangfu.utils.ImageBucket;
import com.sybeno.PDKangfu.utils.ImageItem;
import com.sybeno.PDKangfu.utils.PublicWay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册选图
 * Shows the device's images, newest first: all of them, or one folder's when started with the
 * "folderName" extra (from ActivityImageFile). Tapping an image checks or unchecks it, up to
 * PublicWay.num images in all. "完成" adds the checked images to Bimp.tempSelectBitmap and closes
 * every album screen, so the posting screen picks them up in onResume.
 */
public class ActivityAlbum extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * Holds only this screen's picks, in tap order; they join Bimp.tempSelectBitmap only when 完成
     * is tapped, so backing out discards them.
     */
    private ArrayList<ImageItem> mSelected = new ArrayList<ImageItem>();
    private Button btn_ok;
    private AlbumAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Registering here lets the finish button of any later album screen close this one too.
        PublicWay.activityList.add(this);

        // Null when the screen is opened without the extra; that selects all folders and the
        // default title.
        String folderName = getIntent().getStringExtra("folderName");
        setCommonTitle(folderName != null ? folderName : "相册");

        GridView gridView = (GridView) findViewById(R.id.album_grid);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        findViewById(R.id.txt_folder).setOnClickListener(this);

        mAdapter = new AlbumAdapter(this);
        List<ImageItem> images = new ArrayList<ImageItem>();
        // Bucket order is kept, so the all-images view is grouped by folder rather than strictly
        // newest first: folder A with images added at times 10 and 1 and folder B with one at time
        // 5 show as A10, A1, B5.
        for (ImageBucket bucket : getImageBuckets(this)) {
            // A folder whose name is null never equals folderName, so its images appear only in
            // the all-images view.
            if (folderName == null || folderName.equals(bucket.bucketName)) {
                images.addAll(bucket.imageList);
            }
        }
        mAdapter.addDatas(images);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = mAdapter.getItem(position);
                // remove returns true when the image was already checked; that unchecks it and
                // skips the limit test, so unchecking always works, even at the limit.
                if (!mSelected.remove(item)) {
                    // Example with PublicWay.num at 9: with 6 images already in the post and 3
                    // picked here, 6 + 3 reaches 9, so the next new tap shows the toast and checks
                    // nothing.
                    if (Bimp.tempSelectBitmap.size() + mSelected.size() >= PublicWay.num) {
                        showToast("最多选择" + PublicWay.num + "张图片");
                        return;
                    }
                    mSelected.add(item);
                }
                // Redraws every cell so that each checkbox is read again from mSelected.
                mAdapter.notifyDataSetChanged();
                updateOkButton();
            }
        });
        // Sets the label before any tap, so images already in the post count from the start; two
        // earlier images give 完成(2/9) when PublicWay.num is 9.
        updateOkButton();
    }

    private void updateOkButton() {
        btn_ok.setText("完成(" + (Bimp.tempSelectBitmap.size() + mSelected.size()) + "/" + PublicWay.num + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_folder:
                // Opens the folder list on top; this screen stays registered and is closed with
                // the others when 完成 is tapped.
                startActivity(new Intent(this, ActivityImageFile.class));
                break;
            case R.id.btn_ok:
                // The picks are appended after the images already in the post, in tap order.
                Bimp.tempSelectBitmap.addAll(mSelected);
                // Closes this screen, the folder list and any other album screen under it.
                for (Activity activity : PublicWay.activityList) {
                    activity.finish();
                }
                // finish only schedules destruction, so the onDestroy removals come later;
                // emptying the list now leaves nothing stale for the next album session.
                PublicWay.activityList.clear();
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the screen here keeps closed screens out of the list when the user backs out
        // instead of tapping 完成.
        PublicWay.activityList.remove(this);
    }

    /**
     * The device's images as MediaStore lists them, newest first, grouped into folders in order of
     * each folder's newest image.
     */
    public static List<ImageBucket> getImageBuckets(Context context) {
        // The LinkedHashMap keeps folders in first-seen order and accepts a null key, so images
        // that MediaStore lists without a folder name share one bucket.
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor, as when the query cannot run, gives an empty list instead of an
        // exception.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is the file path and 1 the folder name.
                String path = cursor.getString(0);
                String name = cursor.getString(1);
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    // A bucket is created only when its first image arrives, so every bucket holds
                    // at least one image; FolderAdapter relies on that for its cover.
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<ImageItem>();
                    buckets.put(name, bucket);
                }
                ImageItem item = new ImageItem();
                item.setImagePath(path);
                bucket.imageList.add(item);
                bucket.count++;
            }
            cursor.close();
        }
        return new ArrayList<ImageBucket>(buckets.values());
    }

    /**
     * Draws each grid cell from this activity's state: the image thumbnail and a checkbox that
     * mirrors mSelected.
     */
    private class AlbumAdapter extends BaseListAdapter<ImageItem> {

        public AlbumAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_album, null);
                holder = new Holder();
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ImageItem item = getItem(position);
            BaseGlide.image(mContext, holder.iv_image, item.getImagePath(), false, 200, 200, R.mipmap.ic_no_pic);
            // A recycled cell would otherwise keep the previous image's check mark; contains looks
            // only at this screen's picks, so images already in the post never show as checked.
            holder.cb_select.setChecked(mSelected.contains(item));
            return convertView;
        }
    }

    class Holder {
        public ImageView iv_image;
        public CheckBox cb_select;
    }
}
