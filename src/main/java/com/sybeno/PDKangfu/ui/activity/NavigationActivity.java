package com.sybeno.PDKangfu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseFragmentActivity;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.UserInfo;
import com.sybeno.PDKangfu.protocol.GetUserInfoTask;
import com.sybeno.PDKangfu.utils.AppUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 导航
 */
public class NavigationActivity extends BaseFragmentActivity {
    /**
     * This is the number of guide pages. Image, dot and prompt resources are looked up by a
     * 1-based index within this count.
     */
    private static final int MAX_PAGES = 3;
    private ViewPager mPager;
    private ImageView mImgPos;
    private TextView mTxtPrompt;
    private View[] mViews;
    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("NavigationActivity");
    }


    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("NavigationActivity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        verifyServer = false;

        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_navigation);
        mPager = findViewById(R.id.pager);
        mImgPos = findViewById(R.id.img_nav_pos);
        mTxtPrompt = findViewById(R.id.txt_nav_prompt);
        mPager.setAdapter(new NavigationAdapter());
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resource names are 1-based, so page index 0 uses img_nav_dot_1.
                int posResId = getResources().getIdentifier( "img_nav_dot_" + (position + 1), "mipmap", getPackageName());
                mImgPos.setImageResource(posResId);
                // Only the first two pages have a prompt string, and the last page clears the
                // text.
                if(position < 2) {
                    int promptResId = getResources().getIdentifier( "nav_prompt_" + (position + 1), "string", getPackageName());
                    mTxtPrompt.setText(promptResId);
                }
                else {
                    mTxtPrompt.setText("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //自动登录
        if(!TextUtils.isEmpty(UserManager.getToken())){
            // Auto-login with a saved token runs on a plain thread. If it fails, nothing is stored
            // and the guide carries on.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GetUserInfoTask.GetUserInfoTaskRespone respone = new GetUserInfoTask().request("");
                    if(respone != null && respone.isOk()){
                        UserInfo userInfo = respone.getUserInfo();
                        UserManager.setUserInfo(userInfo);
                        AppUtil.loginYunTongXun();
                    }
                }
            }).start();
        }

    }

    /**
     * 启动主界面
     */
    private void startMainActivity(){
        // finish runs either way, so without a login this screen closes without opening
        // MainActivity.
        if(UserManager.checkLogin()) {
            final Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }
    
    /**
     * Pages are built once in the constructor and reused, so getCount follows the array length,
     * MAX_PAGES.
     */
    class NavigationAdapter extends PagerAdapter{
        public NavigationAdapter() {
            initViews();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews[position]);
        }

        @Override
        public int getCount() {
            return mViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViews[position], 0);
            // The page view itself is the key object, which is why isViewFromObject compares
            // identity.
            return mViews[position];
        }

        private void initViews(){
            mViews = new View[MAX_PAGES];
            LayoutInflater layoutInflater = getLayoutInflater();
            for(int i = 0; i < MAX_PAGES; i++){
                int no = i+1;
                View layoutParent = layoutInflater.inflate(R.layout.view_navigation_item, null);
                int navResId = getResources().getIdentifier( "img_nav_" + no, "mipmap", getPackageName());
                ImageView navView = layoutParent.findViewById(R.id.img_navigation);
                navView.setBackgroundResource(navResId);
                // Only the image on the last page leaves the guide, and the others get empty click
                // listeners.
                if(i == 2) {
                    navView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startMainActivity();
                        }
                    });
                }
                else {
                    navView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

                mViews[i] = layoutParent;

            }
        }
    }
}
