/*
 * Full-screen activity that plays a lecture in a bundled HTML player page inside a WebView, stored
 * in the shared static playerView. onCreate reads playUrl and totalmovieCnt from the launching
 * Intent, loads nynplayer.html with playUrl, and registers a JavaScript bridge named nayaplayer.
 * After each page load it sets the movie count and starts playback. jumpVideo plays a local file
 * when exist reports one; otherwise it opens CommonActivity.AlertDialog, whose Yes button calls
 * playUrl to stream. Both post their script calls to the WebView and recheck playerView, because
 * back navigation can clear it.
 */
package com.fenrivo.nynplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrivo.common.CommonActivity;
import com.fenrivo.util.FullscreenableChromeClient;
import com.fenrivo.util.Util;

public class PlayerActivity extends CommonActivity {
	
	Context context;
	
	 String playUrl;
	 String totalmovieCnt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
	    
	    context = this;
		// The view is stored in the static field that CommonActivity.AlertDialog relies on.
		playerView = new WebView(this);
		playerView.setBackgroundColor(Color.BLACK);
		
        WebSettings settings = playerView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);   
        settings.setPluginState(PluginState.ON);      
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(true);

        
        //브릿지연결
        playerView.addJavascriptInterface(new WebAppInterface(this), "nayaplayer");

        
        playerView.setWebViewClient(new WebViewClient(){
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		if (url.indexOf("study_view.html") > -1 ) {                	
        		}

        		// Returning true keeps the WebView from loading any URL outside the app pages, and
        		// app pages load in place.
        		return !isAppPage(url);
        	}                


        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		super.onPageStarted(view, url, favicon);
        	}

        	@Override
        	public void onPageFinished(WebView view, String url) {
                                          
        		// Runs after every page load, back navigation included; a missing totalmovieCnt
        		// extra shows as the text null.
        		view.loadUrl("javascript:$('#allCnt').text('"+totalmovieCnt+"');myPlayer.play()"); // 총영상갯수 세팅/ 자동재생
               
        	}
        
        });
        
        playerView.setWebChromeClient(new FullscreenableChromeClient(this));
        
		
		final Intent intent = getIntent();
		playUrl = intent.getStringExtra("playUrl");
		totalmovieCnt = intent.getStringExtra("totalmovieCnt");
		
        Util.Log("playUrl zz = " + playUrl);

        playerView.loadUrl("file:///android_asset/nynplayer.html?playUrl="+playUrl);

       setContentView(playerView);
	
	}
	
	@Override
	public void onBackPressed() {
		
		// Steps back through WebView history first. Only at its start does it clear playerView and
		// finish, without calling super, so CommonActivity's stopThread is not run here.
		if (playerView.canGoBack()) {  

			playerView.goBack();  

		} else {  

			playerView = null;
			finish();
			
		}  

	}

    public void jumpVideo(String exist, final String fileUrl, String nowUrl){
    	if (playerView == null) return; // 뒤로 가기로 닫힌 뒤의 호출
    	
    	// fileUrl must contain Vendorapp; for example "/sdcard/Vendorapp/school/a.mp4" gives
    	// fileNm "/school/a.mp4".
    	String[] tmpUrl = fileUrl.split("Vendorapp"); 
    	final String fileNm = tmpUrl[1];
    	
        Util.Log("playUrl = " + playUrl);
        Util.Log("fileUrl = " + fileUrl);
        Util.Log("fileNm = " + fileNm);
    	
    	Boolean existFile = false;
    	
    	// Both file_true states play the local file whatever the wifi state is, while file_false
    	// or any other value leads to the streaming prompt.
    	if("file_true||wifi_true".equals(exist)){ // 파일있고 wifi 상태
    		
    		existFile = true;
    		
    	} else if("file_true||wifi_false".equals(exist)){ // 파일있고 wifi비상태
    		
    		existFile = true;
    		
    	} else if("file_false||wifi_true".equals(exist)){ // 파일없고 wifi 상태
    		
    	} else if("file_false||wifi_false".equals(exist)){ // 파일없고 wifi비상태
    		
    		 
    	}
    
    	if(Boolean.TRUE.equals(existFile)){
    		
    	       // UI 스레드에서 실행
    		playerView.post(new Runnable() {
  	          @Override
  	          public void run() {
  	            if (playerView != null) playerView.loadUrl("javascript:playFile('"+fileNm+"')");
  	          }
  	        });
			    		
		}else{
			
			// 파일이 없으면 스트리밍 재생 여부 팝업
				String httpUrl = nowUrl.split("mobile/")[0]+"mobile/" + fileUrl.split("school/")[1] ;
		       	AlertDialog(context, R.string.tit_existfile,  R.string.cont_existfile_false, R.string.btn_yes, R.string.btn_no, httpUrl );
		}    	         
    }
    
    /**
     * Called from the dialog's Yes button, and it uses the same post-and-recheck pattern as
     * jumpVideo.
     */
    public void playUrl(final String httpUrl){    	            
    	Util.Log("httpUrl = " + httpUrl);
    	
        // UI 스레드에서 실행
		playerView.post(new Runnable() {
	          @Override
	          public void run() {
	            if (playerView != null) playerView.loadUrl("javascript:playHttpUrl('"+httpUrl+"')");
	          }
	        });
      
    }
}
