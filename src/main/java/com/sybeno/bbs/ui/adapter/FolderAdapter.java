/*
 * Reads the folder list from MediaStore once, when the adapter is built, so images added later
 * show only in a new adapter. Each row shows a folder's cover, name and image count. A row click
 * opens ActivityAlbum with the folder name as the "folderName" extra, and that screen filters
 * MediaStore's images by the same name.
 */
package com.sybeno.bbs.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGlide;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.utils.ImageBucket;
import com.sybeno.bbs.ui.activity.ActivityAlbum;

/**
 * 相册文件夹
 * Lists the device's image folders with their newest image, name and image count. A tap opens
 * ActivityAlbum on that folder.
 */
public class FolderAdapter extends BaseListAdapter<ImageBucket> {

    public FolderAdapter(Context context) {
        super(context);
        // Runs the MediaStore query on the calling thread, so building the adapter costs a full
        // scan of the device's images.
        addDatas(ActivityAlbum.getImageBuckets(context));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_image_folder, null);
            holder = new Holder();
            holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.txt_folder_name = (TextView) convertView.findViewById(R.id.txt_folder_name);
            holder.txt_folder_count = (TextView) convertView.findViewById(R.id.txt_folder_count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ImageBucket bucket = getItem(position);
        // Element 0 is the folder's newest image, and it always exists because getImageBuckets
        // creates a bucket only when it adds that bucket's first image.
        BaseGlide.image(mContext, holder.iv_cover, bucket.imageList.get(0).getImagePath(), false, 200, 200, R.mipmap.ic_no_pic);
        holder.txt_folder_name.setText(bucket.bucketName);
        // count is an int, so String.valueOf is needed; setText(int) would treat the number as a
        // resource id.
        holder.txt_folder_count.setText(String.valueOf(bucket.count));
        // The listener is set on every bind so a recycled row opens the folder it now shows; the
        // final bucket captured here belongs to this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityAlbum.class);
                // A null folder name gives a null extra, which ActivityAlbum reads as no filter,
                // so it shows every image.
                intent.putExtra("folderName", bucket.bucketName);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        public ImageView iv_cover;
        public TextView txt_folder_name;
        public TextView txt_folder_count;
    }
}
