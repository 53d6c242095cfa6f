/*
 * Shows the registration agreement page in a WebView. onCreate shows a loading dialog and posts a
 * background message. The background handler runs RegistProtocalTask, stores the response in
 * result, and posts either a load message or a failure message to the UI handler. The UI handler
 * loads one of two URLs from that response, chosen by the intent's "type" extra. The dialog closes
 * in onPageFinished or on the failure path.
 */
package com.sybeno.PDKangfu.ui.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseTitleFragmentActivity;
import com.sybeno.PDKangfu.protocol.RegistProtocalTask;

/**
 * 注册协议页面
 */
public class RegistProtocalActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    private WebView webView;
    private static final int msg_getting_url=1;
    private static final int msg_ui_load_url=2;
    private static final int msg_ui_load_failed=3;
    /**
     * Written on the background handler and read by the UI handler only after msg_ui_load_url has
     * been sent, so the load case always sees a response that passed the status check.
     */
    RegistProtocalTask.MyHttpResponse result;
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        initView();
        initEvent();
        // The loading dialog stays up until onPageFinished, or until the background fetch reports
        // that no page can be loaded.
        showProcessDialog("加载中..");
        sendEmptyBackgroundMessage(msg_getting_url);
    }  
	/**
	 * init ui here
	 */
	private void initView() {
		setContentView(R.layout.activity_regist_protocol);
        setCommonTitle(getIntent().getStringExtra("title"));
        webView = (WebView)findViewById(R.id.wv_protocol);  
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
        webSettings.setJavaScriptEnabled(false);  
        webSettings.setBuiltInZoomControls(false);  
        webSettings.setSupportZoom(false);  
        webView.requestFocusFromTouch();
	}

	/**
	 * init event listeners here
	 */
	private void initEvent() {
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;	
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
		case msg_ui_load_url:
			 // The intent must carry a "type" extra, because equals is called on it directly. "1"
			 // loads the contact URL, and any other value loads the public URL.
			 if(getIntent().getStringExtra("type").equals("1")){
				 webView.loadUrl(result.getResult().getContact());  
			 }else{
				 webView.loadUrl(result.getResult().getSlaurlPublic()); 
			 }
			break;
		case msg_ui_load_failed:
			dismissProcessDialog();
			Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case msg_getting_url:
			// A network call like this belongs on the background handler and not on the UI thread.
			result = new RegistProtocalTask().request("1", "1");
			// A load is requested only for status "0000" with a non-empty slaurl. Any other
			// outcome, including an exception, dismisses the dialog and shows an error.
			boolean loading = false;
			if(result!=null&&result.isOk()){
				try {
					// Everything that reads the response sits in the try, so any exception leaves
					// loading false and ends in the failure message.
					String statuscode = result.getResult().getStatuscode();
					// The check is on getSlaurl, while handleUiMessage loads getContact or
					// getSlaurlPublic.
					if(statuscode.equals("0000")&&!result.getResult().getSlaurl().isEmpty()){
						sendEmptyUiMessage(msg_ui_load_url);
						loading = true;
					}
				} catch (Exception e) {
				}
			}
			// The failure message also dismisses the dialog, because onPageFinished never runs
			// when no load is started.
			if(!loading){
				sendEmptyUiMessage(msg_ui_load_failed);
			}
			break;
		default:
			break;
		}
	}
}
