/*
 * Shows one notice. The title, author and time come from a Notices object passed as the "info"
 * extra. The body is shown in a WebView built in code and added to div_context. A non-empty body
 * is loaded directly as HTML; otherwise a URL built from the notices API, the app version code,
 * the user token and the "id" extra is loaded. The loading dialog closes in onPageFinished.
 * Closing the screen also ends the process.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.ShanShanApplication;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.core.UrlManager;
import com.sybeno.PDKangfu.core.UserManager;
import com.sybeno.PDKangfu.entity.Notices;
import com.sybeno.PDKangfu.utils.AppUtil;

/**
 * 显示通知公告详情
 */
public class ShowNoticesActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
	private WebView webView;
	private LinearLayout divContext;
	private Notices notices;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already false while the base class's
		// onCreate runs.
		verifyServer = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_notices);
		// notices must be non-null, because both the body check below and initView call its
		// getters.
		notices = (Notices)getIntent().getSerializableExtra("info");
		setCommonTitle("通知公告内容");
		initView();
        showProcessDialog("加载中..");
        // A null or empty body falls through to fetching the notice content from the server by id.
        if(notices.getBody()!=null&&!notices.getBody().isEmpty()){
        	// A null base URL means relative links in the body have no base to resolve against.
        	webView.loadDataWithBaseURL(null, notices.getBody(), "text/html", "utf-8", null);  
        }else{
        	webView.loadUrl(UrlManager.API_get_notices_context + "?ptype=1&version=" + AppUtil.getVersionCode(ShanShanApplication.getInstance().getApplicationContext()) + "&access_token=" + UserManager.getToken()+"&noticeid="+getIntent().getStringExtra("id"));
        }
	}
	@Override
    public void finish() {
    	super.finish();
    	// System.exit runs after super.finish and terminates the whole app process, not just this
    	// screen.
    	System.exit(0);
    }
	/**
	 * init ui here
	 */
	private void initView() {
		divContext = (LinearLayout)findViewById(R.id.div_context);
		// The WebView is built with the application context and attached to div_context by hand,
		// so onDestroy must release it.
		webView = new WebView(getApplicationContext());
        webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);  
                return true;  
            }  
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProcessDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书无效时不加载
			}
        });  
        WebSettings webSettings = webView.getSettings();  
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // JavaScript and DOM storage are enabled here, so scripts in the notice body or the
        // fetched page can run.
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setBuiltInZoomControls(false);  
        webSettings.setSupportZoom(false);  
        webView.requestFocusFromTouch();
	    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    webView.setLayoutParams(params);
	    divContext.addView(webView);
	    
	    TextView txtTitle = (TextView)findViewById(R.id.txt_title);
	    TextView txtName = (TextView)findViewById(R.id.txt_name);
	    TextView txtTime = (TextView)findViewById(R.id.txt_time);
	    
	    txtTime.setText(notices.getCreatedate());
	    txtName.setText(notices.getNoticeby());
	    txtTitle.setText(notices.getTitle());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // The view is released after super.onDestroy; removing its children first and then calling
	    // destroy frees the WebView's resources.
	    webView.removeAllViews();
	    webView.destroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;	
		}
	}
}
