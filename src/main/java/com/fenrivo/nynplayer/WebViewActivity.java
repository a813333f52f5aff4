/*
 * Hosts a JavaScript-enabled WebView that starts on a local asset page and exposes a native bridge
 * to the pages it shows. After the first page finishes, a "PASS" message sent through handler
 * loads the remote app page; a version-check thread can also post UPGRADE, PASS or ERROR_UPGRADE
 * codes to the same handler. allMovDown fills the shared fields file, zipFile, dirName and dbSize,
 * then starts AsyncTaskDownZip, which resumes a partial zip download. The task posts SUCCESS or
 * CANCEL strings to handlerZip, and on SUCCESS handlerZip unzips the archive on a worker thread
 * and tells the page to refresh its list. Back key, back() and onBackPressed route history
 * navigation through rules keyed on the current and previous URLs.
 */
package com.fenrivo.nynplayer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrivo.common.CommonActivity;
import com.fenrivo.common.Const;
import com.fenrivo.util.CustomDialog;
import com.fenrivo.util.Err;
import com.fenrivo.util.FullscreenableChromeClient;
import com.fenrivo.util.MarketVersionChecker;
import com.fenrivo.util.Util;
import com.fenrivo.util.ZipExtrator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Locale;

public class WebViewActivity extends CommonActivity
{
	
	CustomDialog.Builder customBuilder;
	Dialog upgradeDialog;
	String apkName;
	String apkVersion;
	/**
	 * Installed versionName parsed as a float in verChk; compared with serverVersion and shown in
	 * the upgrade dialog.
	 */
	Float version;
	/**
	 * Stays null when the server request or its parse fails, which selects the ERROR_UPGRADE
	 * branch.
	 */
	Float serverVersion;
	Thread VersionChkThread;
	/**
	 * Directory prefix set by AsyncTaskDown before writing; installAPK appends the file name to
	 * it.
	 */
	String apkDownUrl = null;
	ProgressDialog mProgressDialog;
	AsyncTaskDownZip asyncTaskDownZip;
	Context context;
	ProgressDialog mDialog1;
	ProgressDialog mDialog2;
	Context progCtx;
	ProgressBar progressbar;
	ProgressBar progressBar1;
	/**
	 * Byte length of the zip reported for the URL in allMovDown; used as the total for the MB text
	 * in the progress dialog.
	 */
	long dbSize = 0;
	/**
	 * Partial download target; its current length is the resume offset for AsyncTaskDownZip.
	 */
	File file;
	/**
	 * Same path as file, kept as a string for unzipping and deleting after a successful download.
	 */
	String zipFile = "";
	/**
	 * Extraction directory relative to Const.appDir, for example "lec1/part2".
	 */
	String dirName = "";
	ProgressDialog dialog;
	ProgressDialog mProgressDown;
	/**
	 * Query string saved before going back from a study_view page, handed to the page's
	 * setPosition() on the next page finish, then cleared so it is applied once.
	 */
	static String QryString = "";
	TextView progMsg;
	TextView dwnmsgtxt;
	TextView txtLeft;
	TextView txtRight;
	Button btnCancel;
	/**
	 * False until the first page finishes; that first finish triggers the load of the remote app
	 * page.
	 */
	boolean versionChk = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview);
        
		this.context   = this;
		apkName        = "nynPlayer_v";
        
        webview = (WebView) findViewById(R.id.webView);
        
        WebSettings webSettings = webview.getSettings();
	    webSettings.setJavaScriptEnabled(true);
    	webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    	webSettings.setPluginState(WebSettings.PluginState.ON);
    	webSettings.setAllowFileAccess(true);
    	webSettings.setDomStorageEnabled(true); 
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(true);
    	
        // Full-screen loading overlay; hide() is overridden to dismiss the dialog through the
        // instance captured in onCreate, so every hide below fully closes it.
        dialog = new ProgressDialog(this, R.style.full_screen_dialog)
        {
			ProgressDialog progContext;
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				progContext = this;
				setContentView(R.layout.fill_dialog);
			}
			@Override
			public void hide() {
				progContext.dismiss();
			}
        };
        
        dialog.setCancelable(false);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);								/*스크롤 안쪽으로 공백처리*/
        //--- WebView에서 사용할 JavaScript Object 를 등록한다 ---
        webview.addJavascriptInterface(new WebAppInterface(this),"nayanet");
          		
        webview.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// Returning true stops this WebView from loading the URL, so only pages accepted
            	// by isAppPage open in place.
            	return !isAppPage(url);
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	super.onPageStarted(view, url, favicon);
            	// Shown at every page start and closed again on page finish or load error.
            	dialog.show();
            }
        	
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	if (dialog.isShowing()) {
            		dialog.hide();
            	}
            }
            
            @Override            
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                
                if (dialog.isShowing()) {
            		dialog.hide();
            	}
                // Restores the list position saved by backProcess once the previous page has
                // loaded again.
                if(!"".equals(QryString)){
            	  webview.loadUrl("javascript:setPosition('" + QryString +"')");
            	  QryString = "";
                }
                
                // The first finish comes from the local asset page loaded at the end of onCreate;
                // posting PASS makes handler load the remote app page, and each later finish calls
                // the page's redirect() instead.
                if(!versionChk){
                	Message msg = handler.obtainMessage();
                	sndMsg = new ReceiverMsg(new String[] { "PASS", null });
					msg.obj = sndMsg;
					handler.sendMessage(msg);
					versionChk = true;
                }else {
                	webview.loadUrl("javascript:redirect()");
                }
                
                // Runs on every page finish and uses jQuery in the page to fill the hidden phone
                // number, model and client version fields, so the page must define those IDs.
                webview.loadUrl("javascript:$('#telno').val('" + Util.getMDN(context) + "');" +
							    "$('#telversion').val('" + Util.getModelName() + "');" +
							    "$('#version').val('" + Util.getClientVersion(context) + "');");
            }
        });
        
        webview.setWebChromeClient(new FullscreenableChromeClient(this));
        
        // The starting page; its finish begins the chain described above.
        webview.loadUrl("file:///android_asset/error.html");
    }
	
	/**
	 * Compares the installed version with the server's as floats, for example installed "1.2" and
	 * server "1.3" give 1.3 > 1.2 and post UPGRADE with "1.3"; equal or lower server values post
	 * PASS.
	 */
	private void verChk(){
		
		PackageInfo packageInfo = null;
		try { packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);} 
		catch (PackageManager.NameNotFoundException e1) { e1.printStackTrace();}
		version = Float.parseFloat(packageInfo.versionName);	
		
		VersionChkThread  = new Thread(new Runnable() {
			@SuppressWarnings("finally")
			public void run(){
				// Request parameter names and values passed to Util.sendData together with the
				// endpoint path.
				String[] param = {"a"};
				String[] val = {"b"};
				// Reset on each run so a failed request or a non-numeric reply leaves null.
				serverVersion = null;
				try{
					serverVersion = Float.parseFloat(Util.sendData(param, val, "app/version.php", context));
				}catch(Exception e){
   				e.printStackTrace();
				}finally{
				Util.Log("serverVersion = " + serverVersion + " / version = " + version);
				if(serverVersion == null){
					Message msg = handler.obtainMessage();
					sndMsg = new ReceiverMsg(new String[] { "ERROR_UPGRADE", null });
					msg.obj = sndMsg;
					handler.sendMessage(msg);
				}else {
					// The store version is only logged; the decision uses serverVersion alone.
					String store_version = MarketVersionChecker.getMarketVersionFast(getPackageName());
			        Util.Log("store_version = " + store_version);
					if(serverVersion > version){
						apkVersion = Float.toString(serverVersion);
						Message msg = handler.obtainMessage();
						sndMsg = new ReceiverMsg(new String[] { "UPGRADE", apkVersion });
						msg.obj = sndMsg;
						handler.sendMessage(msg);
					}else{
						Message msg = handler.obtainMessage();
						sndMsg = new ReceiverMsg(new String[] { "PASS", null });
						msg.obj = sndMsg;
						handler.sendMessage(msg);
					}
				}
				}
			}
		});
		
		// Without a network only a toast is shown and the thread is not started, so no result code
		// is posted.
		if(Boolean.FALSE.equals(Util.rtnNetWorkChk(context))){
			Err.errToast(context, R.string.networkerror);
		}else {
			VersionChkThread.start();
		}
		
	}
	
	/**
	 * Created during activity construction, so messages are handled on the main thread and may
	 * touch views.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			stopThread();
			objValue = ((ReceiverMsg) msg.obj);
			// Each message carries a two-element array: the result code at index 0 and an optional
			// value at index 1.
			String ResultCode = objValue._strArray[0].trim();
			String ResultValue = "";
			if(objValue._strArray[1] != null) { 
				ResultValue = objValue._strArray[1];
			}
			
			Util.Log("ResultCode = " + ResultCode + " / ResultValue = " + ResultValue);
			
			// Cleanup runs for every code: the check thread is interrupted and the wait dialog
			// closed before the code is acted on.
			if(VersionChkThread != null){
				VersionChkThread.interrupt();
			}
			if(mDialog1 != null && mDialog1.isShowing()){
				mDialog1.setCancelable(true);
				mDialog1.dismiss();
			}
			
			if("UPGRADE".equals(ResultCode)){
				Upgrade();
			}
			
			if("PASS".equals(ResultCode)){
				webview.loadUrl("http://m.lecture.example/app");
			}
			
			// ERROR_UPGRADE comes from the version thread and FAIL_UPGRADE from AsyncTaskDown;
			// both close the activity after a toast.
			if("ERROR_UPGRADE".equals(ResultCode)){
				Err.errToast(context, R.string.version_read_fail);
				finish();
			}
			
			if("FAIL_UPGRADE".equals(ResultCode)){
				Err.errToast(context, R.string.version_file_read_fail);
				finish();
			}
			
		}
	};
	
	/**
	 * Receives plain string codes from AsyncTaskDownZip; only SUCCESS and CANCEL lead to any
	 * action.
	 */
	private Handler handlerZip = new Handler()
	{
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			if("PROGRESS".equals(msg.obj)){																	// 진행 Bar
				
			}
			
			if("UPGRADE".equals(msg.obj)){																	// 업그레이드
				
			}
			if("PASS".equals(msg.obj)){
				
			}
			
			if("SUCCESS".equals(msg.obj)){																	// 다운로드 완료 시 
				Util.Log("####### handlerZip  SUCCESS");
				// Unzipping can take long, so it runs on a new thread while view changes are
				// posted back to the UI.
				new Thread(new Runnable() {																	// 압축 해제는 UI 스레드 밖에서 한다
					@Override
					public void run() {
						boolean errYn = false;
						try {
					
							// Swaps the download widgets for an indeterminate spinner and the
							// extraction message.
							progMsg.post(new Runnable() {
						
								@Override
								public void run() {
									txtLeft.setVisibility(View.GONE);
									txtRight.setVisibility(View.GONE);
									progressbar.setVisibility(View.GONE);
									btnCancel.setVisibility(View.GONE);
									progressBar1.setVisibility(View.VISIBLE);
									dwnmsgtxt.setText(getString(R.string.zipExtratTit));
									progMsg.setText(getString(R.string.zipExtrat));
								}
							});
					
							Util.Log("zipFile a= " + zipFile + " // " +  Const.appDir + "/" + dirName);
							Util.Log("zipFile b= " + Const.appDir);
							Util.Log("zipFile c= " + dirName);
							Util.Log("zipFile d= " + zipFile + " // " +  Const.appDir + "/" + dirName);
					
							// Extracts the downloaded archive into Const.appDir plus the directory
							// computed in allMovDown.
							ZipExtrator.doUnzip(zipFile, Const.appDir + "/" + dirName);
					
						}catch(IOException e) {
							errYn = true;
							e.printStackTrace();
			    		}catch(Exception e) {
			    			errYn = true;
			    			Util.Log(e.toString());
			    		}finally {
	    			
			    			Util.Log("####### ZIP Extrator");
	    			
							// Copied into a final local so the UI runnable can read the outcome.
							final boolean unzipErr = errYn;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
					    			// The zip is deleted only after a clean extraction; both
					    			// outcomes refresh the page list and close the dialog.
					    			if(!unzipErr){
						    	    	ZipExtrator.zipFileDel(zipFile);
							    		Util.showToast(context, R.string.zipDownSuc, Toast.LENGTH_SHORT);
							    		webview.loadUrl("javascript:refreshList('Y')");
								    	if(mProgressDown.isShowing()){
								    		mProgressDown.dismiss();
								    	}
					    			}else {
							    		Util.showToast(context, R.string.zipDownErr, Toast.LENGTH_SHORT);
							    		webview.loadUrl("javascript:refreshList('Y')");
								    	if(mProgressDown.isShowing()){
								    		mProgressDown.dismiss();
								    	}
					    			}
								}
							});
					
			    		}
					}
				}).start();
				
			}
			
			// Reached from onCancelled, whether the user cancelled or a download error cancelled
			// the task.
			if("CANCEL".equals(msg.obj)){																	// 취소
				Util.showToast(context, R.string.zipDownCan, Toast.LENGTH_SHORT);
				asyncTaskDownZip.cancel(true);	
			}
			
			if("FAIL".equals(msg.obj)){
				
			}
			
			if("ERROR".equals(msg.obj)){
				
			}
			
		}
	};

	
    /**
     * Opens PlayerActivity with the play URL and total count passed as string extras.
     */
    public void playMovie(String playUrl, String totalmovieCnt) {
    	
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("playUrl", playUrl);
        intent.putExtra("totalmovieCnt", totalmovieCnt);
        startActivity(intent);
    	
    }
    
	@Override
	public void onBackPressed() {
		 if (webview.canGoBack()) {
			 // study.html pages close the activity instead of stepping back in history.
			 if(webview.getUrl().indexOf("study.html") > -1){
				 finish();
			 }else {
				 webview.goBack();
			 }
			 
		}else{
			 finish();
		}
		super.onBackPressed();
	}
    
	/**
	 * Posts to the WebView's thread so the history can be read from any caller thread, then finds
	 * the previous entry's URL (empty at the first entry) and applies backProcess.
	 */
	public void back() {
		webview.post(new Runnable() {
		    public void run() {
				String historyUrl = "";
				WebBackForwardList mWebBackForwardList = webview.copyBackForwardList();
				if (mWebBackForwardList.getCurrentIndex() > 0) { historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();}
				backProcess(historyUrl);
		    }
		});
		
	}
	
	private void animate(WebView view) {
		Animation anim = AnimationUtils.loadAnimation(getBaseContext(),android.R.anim.slide_in_left);
		view.startAnimation(anim);
	}
	/**
	 * Chooses the back action from the current URL and the previous history URL; the first
	 * matching case wins. For example, current "study_view.html?id=5" with a non-captcha previous
	 * page saves "id=5" to QryString and goes back one page; if the previous page is a captcha
	 * page it saves the query and steps back two entries to skip it.
	 */
	private void backProcess(String historyUrl) {
		// Going back to the local starting page would show it again, so the activity closes
		// instead.
		if(historyUrl.indexOf("error.html") > -1){
			finish();
		} else if(webview.getUrl().indexOf("study.html") > -1){
			 finish();
		 }	else if(webview.getUrl().indexOf("study_view.html") > -1 && historyUrl.indexOf("captcha") == -1){
				if(webview.getUrl().indexOf("?") > -1) {
					String[] arrUrl = webview.getUrl().split("\\?");
					QryString = arrUrl[1];
				}
				webview.goBack();
		} else if (historyUrl.indexOf("captcha") > -1) {
			String[] arrUrl = webview.getUrl().split("\\?");
			if(arrUrl.length > 1) QryString = arrUrl[1];
			// Skips both the captcha page and the entry before the current one.
			webview.goBackOrForward(-2);
		}else {
			webview.goBack();
		}
	}
	
	/**
	 * Calls the page's jumpVideo() with the given mode inserted inside a quoted JavaScript string
	 * literal.
	 */
	public void jumpVideo(final String mode){
		webview.post(new Runnable() {
		    public void run() {
				webview.loadUrl("javascript:jumpVideo('" + mode +"', 'app')");
		    }
		});
	}
	
    /**
     * Handles the back key on key-down with the same rules as back(), returning true so the system
     * does not act on that event; other keys fall through to the default handling.
     */
    @SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) { 	
		String historyUrl = "";
		WebBackForwardList mWebBackForwardList = webview.copyBackForwardList();
		if (mWebBackForwardList.getCurrentIndex() > 0) { historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();} 
					
		switch (event.getAction()) {
	
			case KeyEvent.ACTION_DOWN:
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (webview.canGoBack()) {
						backProcess(historyUrl);
					}else{
						 finish();
					}
					return true;
				}
			}
		return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Stops loading and detaches the WebView from its parent before destroying it.
     */
    @SuppressLint("NewApi")
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    webview.stopLoading();
	    ViewGroup webParent = (ViewGroup) webview.getParent();
	    if (webParent != null) {
	        webParent.removeView(webview);
	    }
	    webview.destroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause() {
	    super.onPause();
	    // Forwards the pause to the WebView's own pause handling.
	    webview.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
	    super.onResume();
	    webview.onResume();
	}
	
	/**
	 * Offers the store page for the upgrade; declining loads the login page instead, and the
	 * message shows, for example, "1.2 => 1.3".
	 */
	private void Upgrade(){
		Const.strDownUrlDel(Const.appApkDir);
		customBuilder = new CustomDialog.Builder(context);
		customBuilder.setTitle(getString(R.string.apkupgradetitle));
		customBuilder.setMessage(getString(R.string.apkupgrade) + "\n\n버젼정보 : " + version + " => " + serverVersion);
		customBuilder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				customBuilder = null;
				final Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
			    startActivity(intent);
			}
		}).setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				customBuilder = null;
				dialog.cancel();
				dialog.dismiss();
				webview.loadUrl("http://m.lecture.example/app/login.html");
			}
		});
		upgradeDialog = customBuilder.create();
		upgradeDialog.show();
	}
	
	/**
	 * Installs the APK named by apkname inside apkDownUrl by starting the package installer and
	 * closing this activity; a missing file only shows a toast.
	 */
	private void installAPK(String apkname){
		if(mDialog2 != null && mDialog2.isShowing()){
			mDialog2.setCancelable(true);
			mDialog2.dismiss();
		}
		File apkFile = new File(apkDownUrl + apkname);
		if(apkFile.exists()){
	    	Uri apkUri = Uri.fromFile(apkFile);
			Intent intent = new Intent(Intent.ACTION_VIEW); 
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive"); 
			startActivity(intent);
			finish();
		}else {
			Err.errToast(context, R.string.version_file_read_fail);
		}
		
	}
	
	/**
	 * Downloads an APK with a percent progress dialog. strData[0] is the URL, [1] the file name
	 * and [2] the dialog message.
	 */
	private class AsyncTaskDown extends AsyncTask<String, Integer, String>{
		int mValue = 0;
		@Override
		protected void onPreExecute(){
			mValue = 0;
			mProgressDialog = new ProgressDialog(WebViewActivity.this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMessage("다운 준비중입니다.");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setProgress(0);
			mProgressDialog.setMax(MAX_PROGRESS);
			mProgressDialog.setSecondaryProgress(0);
			mProgressDialog.show();
			mProgressDialog.setContentView(R.layout.progressdialog_down);
			
			mProgressDialog.setButton(context.getResources().getString(R.string.apkcancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	cancel (true);
                }
			});
		}
		
		@Override
		protected String doInBackground(String... strData){

			mProgressDialog.setMessage(strData[2]);
			try{
				apkDownUrl = Const.strDownUrl(Const.appApkDir);
				
				URL fileUrl = new URL(strData[0]);
				HttpURLConnection conexion = (HttpURLConnection) fileUrl.openConnection();
				conexion.connect();
				int lenghtOfFile = conexion.getContentLength();
				String des = apkDownUrl + strData[1];
				
				InputStream input = new BufferedInputStream(fileUrl.openStream());
				OutputStream output = new FileOutputStream(des);

				byte data[] = new byte[Const.bufferSize];
				long total = 0;
				while (true) {
					int count = input.read(data);
					if (count == -1)
						break;
					total += count;
					// Percent of the bytes received so far, for example 512000 of 2048000 bytes
					// gives 25.
					publishProgress((int) (total * 100 / lenghtOfFile));
					output.write(data, 0, count);

				}
				output.flush();
				output.close();
				input.close();
				
				return null;

			}catch(Exception e){
				// Cancelling makes onCancelled run instead of onPostExecute, and FAIL_UPGRADE
				// closes the activity through handler.
				cancel (true);
				mProgressDialog.dismiss();
				Message msg = handler.obtainMessage();
				sndMsg = new ReceiverMsg(new String[] { "FAIL_UPGRADE", null });
				msg.obj = sndMsg;
				handler.sendMessage(msg);
				
			}
			return null;
		}
		
		@Override
		public void onProgressUpdate (Integer... args){
			mProgressDialog.setProgress(args[0]);
		}
		
		@Override
		protected void onPostExecute(String result){
			// Installs the name built from the version, for example "nynPlayer_v1.3.apk".
			installAPK(apkName + apkVersion + ".apk");
			mProgressDialog.dismiss();
		}
		
		@Override
		protected void onCancelled(){
			mProgressDialog.dismiss();
		}
		
	}
	
    /**
     * Downloads a zip with resume support into file, reporting percent and byte counts to the
     * dialog, and ends by posting SUCCESS or CANCEL to handlerZip.
     */
    private class AsyncTaskDownZip extends AsyncTask<String, Integer, String> {
    	URL fileUrl;
    	RandomAccessFile output;
    	URLConnection conn;
    	/**
    	 * Bytes already on disk when the download starts, which becomes the resume offset.
    	 */
    	long fileSize; // 실제파일의 사이즈
    	/**
    	 * Content length of the response, meaning the bytes still to come when the server honours
    	 * the Range header.
    	 */
    	long remains; // 남아있는 파일사이즈
    	
    	final int DOWNLOAD_DONE = 0; 
    	/**
    	 * Applied to both connecting and reading, in milliseconds.
    	 */
    	final int DEFAULT_TIMEOUT = 3*10*1000;	// 30초 설정
    	InputStream input;
    	int count;
    	int mValue;
    	long lenghtOfFile = 0;
    	float perSent = 0, percentCopy = 0, sizeMb=0;
    	DecimalFormat df = new DecimalFormat("#.#");

    	/**
    	 * Registers the instance in asyncTaskDownZip so listeners and handlerZip can cancel the
    	 * running task.
    	 */
    	public AsyncTaskDownZip() {
    		WebViewActivity.this.asyncTaskDownZip = this;
    	}

    	public void AsyncTaskDownZip() {
    		WebViewActivity.this.asyncTaskDownZip = this;
    	}
    	
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			mValue = 0;
			mProgressDown = new ProgressDialog(WebViewActivity.this);
			mProgressDown.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDown.setMessage("다운 준비중입니다.");
			mProgressDown.setIndeterminate(false);
			mProgressDown.setCancelable(false);
			mProgressDown.setProgress(0);
			mProgressDown.setMax(MAX_PROGRESS);
			mProgressDown.setSecondaryProgress(0);
			mProgressDown.show();
			mProgressDown.setContentView(R.layout.progressdialog_down);
			progCtx = mProgressDown.getContext();
			// Dismissing or cancelling the dialog cancels the task, and the download loop also
			// stops when the dialog is no longer showing.
			mProgressDown.setOnDismissListener( new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					asyncTaskDownZip.cancel(true);
					cancel(true);
				}
			});

			mProgressDown.setOnCancelListener( new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					asyncTaskDownZip.cancel(true);
					cancel(true);
				}
			});
			

			progressbar = (ProgressBar) mProgressDown.findViewById(R.id.dwnprogressbar);
			progressBar1 = (ProgressBar) mProgressDown.findViewById(R.id.progressBar1);
			progMsg = (TextView) mProgressDown.findViewById(R.id.dwnmessage);
			dwnmsgtxt = (TextView) mProgressDown.findViewById(R.id.dwnmsgtxt);
			txtLeft = (TextView) mProgressDown.findViewById(R.id.txtLeft);
			txtRight = (TextView) mProgressDown.findViewById(R.id.txtRight);
			
			progMsg.setTypeface(Util.setFont());
			dwnmsgtxt.setTypeface(Util.setFont());
			
			btnCancel = (Button) mProgressDown.findViewById(R.id.btnCancel);
			btnCancel.setTypeface(Util.setFont());
			btnCancel.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mProgressDown.isShowing()){
						mProgressDown.dismiss();
					}
					
					asyncTaskDownZip.cancel(true);
					cancel(true);
				}
			});
			
			dwnmsgtxt.setText(getString(R.string.zipDowning));
			progressbar.setProgress(0);
			// Total size in whole MB, for example 25,000,000 bytes gives 25.
			progMsg.setText(Util.makeMoneyType(dbSize / 1000L /1000L) + " MB");
			
		}
	
		@Override
		protected String doInBackground(String... strData){
			mProgressDown.setMessage(strData[2]);
	    	try {
	    		fileUrl = new URL(strData[0]);
	    		output = new RandomAccessFile(file.getAbsolutePath(), "rw");
	    		fileSize = output.length();
	    		// 이어받기: 이미 받은 크기부터 요청
	    		output.seek(fileSize);
	    		conn = fileUrl.openConnection();
	    		conn.setRequestProperty("Range", "bytes=" + fileSize + "-");
	    		conn.setConnectTimeout(DEFAULT_TIMEOUT);
	    		conn.setReadTimeout(DEFAULT_TIMEOUT);
	    		conn.connect();
	    		remains = conn.getContentLength();
	    		// For example, with 10,000,000 bytes on disk a 206 reply of 15,000,000 bytes gives
	    		// a total of 25,000,000; a 200 reply truncates the file and the total equals the
	    		// reply length.
	    		if(((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_OK){	// Range 를 무시하고 전체를 보내면 처음부터 다시 받는다
	    			fileSize = 0;
	    			output.setLength(0);
	    		}
	    		lenghtOfFile = remains +  fileSize;
	    		// When nothing remains the loop is skipped and the task still ends normally, so
	    		// handlerZip unzips the file already on disk.
	    		if(remains > 0 && lenghtOfFile != fileSize){
		    		input = conn.getInputStream();
		    		byte data[] = new byte[Const.bufferSize];
		    		count = 0;
		    		long total = fileSize;
		    		
		    		if (fileSize < lenghtOfFile) {
			    		while (true) {
			 					
			    			count = input.read(data);
			    			
			    			if(count == -1){
			    				break;
			    			}
			    			if(!mProgressDown.isShowing()){
			    				cancel(true);
			    				break;
						    }
							total += count;
			
							output.write(data, 0, count);
							// Sends the percent of the whole file and the running byte count, both
							// counted from the start of the file rather than the resume point.
							publishProgress((int) (total * 100 / lenghtOfFile), (int)total);
							
							if(isCancelled()){
								cancel(true);
								break;
							}
							
						}
		    		}
		    		
		    		output.close();
		    		input.close();
	    		}
	 	    		
	    	}catch (NullPointerException e) {
	 			e.printStackTrace();
	    		cancel(true);
    			if(mProgressDown.isShowing()){
    				mProgressDown.dismiss();
    			}
				Message msg = handlerZip.obtainMessage();
				msg.obj = "ERROR";
				handlerZip.sendMessage(msg);
			}catch (SocketException e) {
	 			e.printStackTrace();
	    		cancel(true);
    			if(mProgressDown.isShowing()){
    				mProgressDown.dismiss();
    			}
				Message msg = handlerZip.obtainMessage();
				msg.obj = "ERROR";
				handlerZip.sendMessage(msg);
			}catch(IOException e) {
    			cancel(true);
    			
    			if(mProgressDown.isShowing()){
    				mProgressDown.dismiss();
    			}
				Message msg = handlerZip.obtainMessage();
				msg.obj = "ERROR";
				handlerZip.sendMessage(msg);
	    	}catch(Exception e) {
    			cancel(true);
    			if(mProgressDown.isShowing()){
    				mProgressDown.dismiss();
    			}
				Message msg = handlerZip.obtainMessage();
				msg.obj = "ERROR";
				handlerZip.sendMessage(msg);
	    	}finally {
	    		
	    		// Closes the streams on every path, including the normal path that already closed
	    		// them.
	    		try {
	                if ( output != null ) output.close();
	                if ( input != null )  input.close();
	            }catch(Exception ex) {
	            	ex.printStackTrace();
	            }
	    		
	    	}
	    	
	 	    return null;
	 	}

		@Override
		public void onProgressUpdate (final Integer... args){
			super.onProgressUpdate(args);
			if(mProgressDown != null) {
				progressbar.setProgress(args[0]);
				// args[0] is the percent and args[1] the bytes written so far.
				perSent = (float) args[1] / dbSize / 10.0f;
				percentCopy = perSent;
				// Rounds to one decimal, for example 12,345,678 bytes gives 12345 / 1000.0 =
				// 12.345 and then 12.3.
				sizeMb = Float.parseFloat(String.format(Locale.US, "%.1f", (args[1] / 1000 / 1000.0f)));
				
				if(mProgressDown.isShowing()){
					progMsg.post(new Runnable() {
						@Override
						public void run() {
							progMsg.setText(sizeMb + " MB (" + args[0] + "%) / " + dbSize / 1000 / 1000 + " MB");
						}
					});
				}else {
					// A closed dialog means the user left, so the task stops.
					cancel(true);
				}
			}
		}
		
		@Override
		protected void onPostExecute(String result){
			// The task has already completed here, so this cancel does not lead to onCancelled.
			cancel(true);
			Message msg = handlerZip.obtainMessage();
			msg.obj = "SUCCESS";
			handlerZip.sendMessage(msg);
		}
		
		@Override
		protected void onCancelled(){
			
			if(!asyncTaskDownZip.isCancelled()){
				asyncTaskDownZip.cancel(true);
			}
			if(!isCancelled()){
				cancel(true);
			}
			
			Message msg = handlerZip.obtainMessage();
			msg.obj = "CANCEL";
			handlerZip.sendMessage(msg);
			
		}
		
	}
		
	 /**
	  * Splits on forward and back slashes and reports any segment that is exactly "..", so
	  * "a/../b" is true while "a..b" and null are false.
	  */
	 private static boolean hasParentReference(String path) {
		 if (path == null) {
			 return false;
		 }
		 for (String part : path.split("[/\\\\]")) {
			 if ("..".equals(part)) {
				 return true;
			 }
		 }
		 return false;
	 }

	 /**
	  * Downloads a zip into Const.appCacheDir and prepares its extraction directory under
	  * Const.appDir. For example, dirName "lec1" and fileName "part2.zip" give the relative path
	  * "lec1/part2", with the zip stored as part2.zip inside it.
	  */
	 public void allMovDown(String zipUrl, String dirName, String fileName){
		 if (hasParentReference(dirName) || hasParentReference(fileName)) {
			 Util.showToast(context, getString(R.string.notsupportdown), Toast.LENGTH_LONG);
			 return;
		 }
		 // replace removes every ".zip" occurrence in the name, not only the suffix.
		 this.dirName = dirName + "/" + fileName.replace(".zip", "");
		 String s = dirName + "/" + fileName.replace(".zip", "");
		 File dir = new File(Const.appDir + "/" + s);
		 
		 if (!dir.exists()) {
			dir.mkdirs();
			// A .nomedia file tells the Android media scanner to skip the folder; it is only
			// created together with a new extraction directory.
			File nomedia = new File(Const.appDir + "/" +".nomedia");
			if(!nomedia.exists()){
				try { FileWriter fw = new FileWriter(nomedia, false); fw.close(); }catch (IOException e) {e.printStackTrace();}
			}
		}
		
		 // Stays null if the URL is malformed or the connection cannot be opened.
		 HttpURLConnection http = null;
		 
		 try {
				URL url = new URL(zipUrl);
				try {
					http = (HttpURLConnection) url.openConnection();
		    	} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		 
		 dbSize = Util.getContentLength(http);
		 
		 // Sizes under 1000 bytes, including failures to read the length, are rejected with a
		 // toast and no download.
		 if(dbSize < 1000){
			 Util.showToast(context, getString(R.string.notsupportdown), Toast.LENGTH_LONG);
		 }else {
			 
				// Const.appCacheDir is joined to the relative path without an added separator.
				File cacheFile = new File(Const.appCacheDir + s);
				if (!cacheFile.exists()) {
					cacheFile.mkdirs();
				}
				file = new File(Const.appCacheDir + s + "/" + fileName);
				zipFile = Const.appCacheDir + s +  "/" + fileName;

			 	// strData[0] is the URL and strData[2] the dialog message; this task does not read
			 	// strData[1].
			 	new AsyncTaskDownZip().execute(new String[] { zipUrl, "ImgDownUrl", getApplicationContext().getResources().getString(R.string.zipDown)});
				 
		 }
		 
	 }
}
