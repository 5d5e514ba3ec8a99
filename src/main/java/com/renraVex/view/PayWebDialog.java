/*
 * Hosts a payment web page in a full-screen dialog. onCreate sets up a WebView, posts the
 * parameter string to the payment URL, and keeps a loading panel visible until the page reports
 * 100 percent progress. http and https links load inside the WebView. Other schemes are handed to
 * the system as VIEW intents, after checking that the matching app is installed when the link
 * names one. The page can end the flow through the script object registered as android, and Back
 * does the same. Both report onSuccess and then tear down the WebView through a Handler.
 */
package com.renraVex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.lanvadex.means.SdkDialog;
import com.lanvadex.msdk.api.DialogButLister;
import com.lanvadex.msdk.api.ZSResultListener;

import java.util.List;

import org.apache.http.util.EncodingUtils;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class PayWebDialog extends Dialog{
	private WebView webView;
	LinearLayout zapaywebView_loadingLinear;
	private RelativeLayout header;
	private ProgressDialog progressDialog;
	private TextView toService;
	private ImageButton toGame;
	private String purl;
	private String pinfo;
	private ZSResultListener payListener1;
	// Set only by the five-argument constructor; otherwise empty.
	String orider = "";
	boolean boll = false;
	View roost;
	RequestManager requestManager;
	// Last value passed in by jsToAndroidPayResult; starts as "0".
	String result="0";
	private ProgressDialog waitDialog;

	Context context;
	
	public PayWebDialog(Context context,String url,String parms,ZSResultListener payListener) {
		super(context);
		this.context=context;
		purl=url;
		pinfo=parms;
		payListener1=payListener;
		
        // The wait dialog can't be closed by Back or by touching outside it.
        waitDialog = new ProgressDialog(getContext(), false);
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
	}
	public PayWebDialog(Context context,String url,String orider,String parms,ZSResultListener payListener) {
		super(context);
		this.context=context;
		purl=url;
		this.orider = orider;
		pinfo=parms;
		payListener1=payListener;
		waitDialog = new ProgressDialog(getContext(), false);
        waitDialog.setCancelable(false);
        waitDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override 
	public void show() { 
	    super.show(); 
	    // roost is inflated in onCreate, which Dialog runs during the first show.
	    roost.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE);
	} 
	
	// The loading panel and the WebView are shown one at a time.
	private void showLoadingView(){
		zapaywebView_loadingLinear.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
	}
	private void showWebView(){
		zapaywebView_loadingLinear.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
	}

    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        // The theme is set on the context before the layout is inflated so the views pick it up.
        this.getContext().setTheme(OutilTool.getIdByName("ZS_Mdialog","style",context.getPackageName(),context));  
        roost = View.inflate(context, OutilTool.getIdByName("hxmayi_pay_dialog","layout",context.getPackageName(),context), null);  
        // Must precede setContentView, or the feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ;  
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        setContentView(roost); 

		webView = (WebView) findViewById(OutilTool.getIdByName("zspaywebView","id",context.getPackageName(),context));
		zapaywebView_loadingLinear = (LinearLayout) findViewById(OutilTool.getIdByName("zapaywebView_loadingLinear","id",context.getPackageName(),context));

		final ProgressBar bar = (ProgressBar)findViewById(OutilTool.getIdByName("myProgressBar","id",context.getPackageName(),context));

		requestManager = new RequestManager(context);

		// The loading panel stays until onProgressChanged reports 100.
		showLoadingView();

		webView.setWebChromeClient(new WebChromeClient() {
			// Alerts are confirmed right after logging, so the page never waits on the user.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				System.out.println("url = " + url);
				System.out.println("message = " + message);
				System.out.println("result = " + result);
				result.confirm();
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				System.out.println("url 1= " + url);
				System.out.println("message 1= " + message);
				System.out.println("result 1= " + result);
				// Confirm prompts are answered as accepted, and true tells the WebView the prompt
				// was handled.
				result.confirm();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the page replaces the loading panel and the bar hides. Below 100 the bar
				// is shown again if hidden and set to the value, so 45 shows the bar at 45.
				if(newProgress == 100){
					showWebView();
					bar.setVisibility(View.INVISIBLE);
				}else{
					if(View.INVISIBLE == bar.getVisibility()){
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("----------->>>>>>>>>url" + url );
				// Returning false lets the WebView load web links itself.
				if(url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}else{
					boolean boo=true;
					// Links containing weixin or alipay are checked against a specific installed
					// package. If the package is missing, a toast is shown and false hands the
					// link back to the WebView. Other links skip the check.
					if(url.contains("weixin")){
					boo=checkAppInstalled(context,"com.tencent.mm");
						
						if (!boo) {
							OutilTool.showTost_zs(context, "需要安装微信");
							return false;
						}
				    }else{
				    	if(url.contains("alipay")){
				    		boo=checkAppInstalled(context,"com.eg.android.AlipayGphone");
				    		if (!boo) {
								OutilTool.showTost_zs(context, "需要安装支付宝");
								return false;
							}
				    	}
				    }
					
					System.out.println("urlurlurlurlurl");
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					context.startActivity(intent);
					// True tells the WebView not to load this link itself.
					return true;
				}
			}
		});

		
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLightTouchEnabled(true);
		// App cache limited to 5 MB and stored in the application cache directory.
		webView.getSettings().setAppCacheMaxSize(1024*1024*5);
		String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true); 
		
		webView.getSettings().setSupportZoom(true);   //支持缩放，默认为true。
		WebSettings ws = webView.getSettings();  
		
		ws.setAllowFileAccess(true); // 允许访问文件  
		ws.setBuiltInZoomControls(false); // 不显示缩放按钮  
		webView.getSettings().setCacheMode(2);
		ws.setRenderPriority(WebSettings.RenderPriority.HIGH); 
		// false clears only the in-memory cache and keeps files on disk.
		webView.clearCache(false);
		// The parameter string is sent as the body of a POST to purl.
		webView.postUrl(purl, EncodingUtils.getBytes(pinfo, "BASE64"));
		// Page scripts reach JsAObj as window.android; only methods marked @JavascriptInterface
		// are callable.
		webView.addJavascriptInterface( new JsAObj(context), "android");
	}   
	// Its methods are called by page scripts off the main thread, which is why closing goes
	// through dismissPay's Handler.
	public class JsAObj {  
	        
	        private Context con;  
	          
	        public JsAObj(Context con) {  
	            this.con = con;  
	        }  
	        @JavascriptInterface
	        public void jsToAndroidPayResult(String mResult) { 
	        	System.out.println("jsToAndroidPayResult --> mResult : " + mResult);
	        	result = mResult;
	        	System.out.println("jsToAndroidPayResultjsToAndroidPayResult");
	        	closePayView();
	        }
             @JavascriptInterface
	        public void payClose(){
	        	System.out.println("payClosepayClosepayClosepayClose");
	        }
	    } 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports the flow as ended through closePayView. The key event still passes to the
		// default Dialog handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closePayView();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void closePayView(){
			// The listener gets an empty Bundle; the value in result is not put into it.
			payListener1.onSuccess(new Bundle());
			dismissPay(1);
	}
	// Asks for confirmation; button 1 reports failure with the message 支付失败 and dismisses the
	// dialog if it is showing. The context must be an Activity.
	private void checkOrider(String msg) {
		SdkDialog sdkDialog = new SdkDialog();
		sdkDialog.showDialogMessage((Activity) context, msg, "离开", "取消", new DialogButLister() {
			@Override
			public void butCallBack(int but_status) {
				if (but_status == 1) {
					payListener1.onFailture("支付失败");
					if (isShowing()) {
						dismiss();
					}
				}
			}
		});
	}
	// Scans all installed packages and compares names case-insensitively; it returns false when
	// none match, including when the list is empty.
	public static boolean checkAppInstalled(Context context, String pkgName){
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> infoList = packageManager
				.getInstalledPackages(0);
		for (int i = 0; i < infoList.size(); i++) { 
			PackageInfo pinfo = infoList.get(i); 
			if (pinfo.packageName.equalsIgnoreCase(pkgName)) {
				return true;
			}
		}
		return false;
	}

		// 在主线程销毁WebView并关闭对话框
		private Handler dismissPayhandler = new Handler() {
			// The Handler is bound to the looper of the thread that builds the dialog. It destroys
			// the WebView before dismissing, and isShowing skips dismiss when the dialog is
			// already closed.
			@Override
			public void handleMessage(Message messaage) {
				super.handleMessage(messaage);
				webView.destroy();
				if (isShowing()) {
					dismiss();
				}

			}
		};

		// The argument becomes the message's what field, which handleMessage ignores.
		public void dismissPay(int dismiss) {
			dismissPayhandler.sendEmptyMessage(dismiss);
		}
		public void waitShow(){
			
		}
	
	}
