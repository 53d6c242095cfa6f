/*
 * A full-screen image viewer. The launching intent passes a serializable list of GalleryModule
 * under moduleListKey, an optional start index as a string under moduleListIndex and a caption
 * under context. Each module's path becomes one zoomable page in an ExtendedViewPager. On every
 * page change, the title shows the 1-based "n / total" position, and the mark panel shows that
 * module's mark or hides when the mark is empty.
 */
package com.sybeno.PDKangfu.ui.activity.r2;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.ortiz.touch.ExtendedViewPager;
import com.ortiz.touch.TouchImageView;
import com.squareup.picasso.Picasso;
import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseGalleryTitleFragmentActivity;
import com.sybeno.PDKangfu.entity.GalleryModule;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * @desc ActivityGallery 查看大全图片  $
 */

public class ActivityGallery extends BaseGalleryTitleFragmentActivity implements ViewPager.OnPageChangeListener{

    /**
     * Set once in initView and read on every page change. Pager positions index it directly.
     */
    List<GalleryModule> moduleList;
    /**
     * Keys for the intent extras. The index must be passed as a String, because it is read with
     * getStringExtra.
     */
    public static final String moduleListKey = "moduleListKey";
    public static final String moduleListIndex = "moduleListIndex";

    @InjectView(R.id.txt_mark)
    ExpandableTextView txt_mark;
    @InjectView(R.id.gallery_title_bar)
    View gallery_title_bar;
    @InjectView(R.id.div_buttom)
    LinearLayout div_buttom;
    @InjectView(R.id.tv_gallerycontext)
    TextView tv_gallerycontext;

    @InjectView(R.id.div_mark)
    LinearLayout div_mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_gallery);
        setCommonTitle("查看图片");
        moduleList=(List<GalleryModule>)getIntent().getSerializableExtra(moduleListKey);
        // Paths are copied in list order, so pager position i always maps to moduleList element i.
        String[] images = new String[moduleList.size()];
        for (int i = 0; i < moduleList.size(); i++) {
            images[i] = moduleList.get(i).getPath();
        }
        ExtendedViewPager mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
        mViewPager.setOnPageChangeListener(this);
        TouchImageAdapter mAdapter = new TouchImageAdapter(images);
        mViewPager.setAdapter(mAdapter);
        String objIndex = getIntent().getStringExtra(moduleListIndex);

        // Page 0 is described first, and a start index then overrides it. Example: moduleListIndex
        // "2" with five modules moves to the third page and shows "3 / 5".
        setCommonTitle("1 / "+moduleList.size());
        setText(0);
        if (objIndex != null&&!objIndex.isEmpty()) {
            int index = (int) Integer.parseInt(objIndex);
            mViewPager.setCurrentItem(index);
            setCommonTitle((index+1)+" / "+moduleList.size());
            setText(index);
        }
        // Alpha 0 makes the title bar fully transparent, and 100 out of 255 leaves the bottom
        // panel partly see-through.
        gallery_title_bar.getBackground().setAlpha(0);
        div_buttom.getBackground().setAlpha(100);
        String context = getIntent().getStringExtra("context");
        tv_gallerycontext.setText(context);
    }

    /**
     * Shows the mark of the module at index in the expandable text. A null or empty mark hides the
     * whole mark panel rather than showing blank text.
     */
    private void setText(int index){
        if(moduleList.get(index).getMark()!=null && !moduleList.get(index).getMark().isEmpty()) {
            div_mark.setVisibility(View.VISIBLE);
            txt_mark.setText(moduleList.get(index).getMark());
        }else {
            div_mark.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is 0-based, hence the +1 in the title.
        setCommonTitle((position+1)+" / "+moduleList.size());
        setText(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Builds pages on demand from the path array. Each page is a new TouchImageView that Picasso
     * fills asynchronously and that is added to the pager at full size. destroyItem removes that
     * same view, which is why isViewFromObject compares by identity.
     */
    class TouchImageAdapter extends PagerAdapter {

        private String[] images;

        public TouchImageAdapter(String[] images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            TouchImageView img = new TouchImageView(container.getContext());
            Picasso.with(ActivityGallery.this)
                    .load(images[position])
                    .into(img);
            container.addView(img, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
