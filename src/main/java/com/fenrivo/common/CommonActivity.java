/*
 * Base activity that runs a server request on a background thread while a progress dialog is
 * shown, then sends the reply to a Handler. loadContent opens the dialog if none is open, starts
 * the thread kept in static t, and splits the reply into a ReceiverMsg. A usable reply goes to the
 * caller's Handler; a failure goes to MainHandler, which calls stopThread and shows a toast.
 * stopThread closes the dialog, shuts down the shared Util.client and interrupts t, and back
 * handling also calls it. Static fields such as t, dialog and playerView are shared by every
 * subclass instance.
 */
package com.fenrivo.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrivo.nynplayer.PlayerActivity;
import com.fenrivo.nynplayer.R;
import com.fenrivo.util.Err;
import com.fenrivo.util.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class CommonActivity extends Activity{
	
	/******* 웹서버 통신 프로세서  시작  *******/	
	private String TAG = Const.LOG_TAG; 
	
	/**
	 * Holds only the most recently started request thread, so a second loadContent replaces the
	 * reference and stopThread can interrupt only that one.
	 */
	public static Thread t;	
	
	/**
	 * Progress values for mProgress are on a 0 to 100 scale.
	 */
	public final int MAX_PROGRESS = 100;	
	/**
	 * AlertDialog dismisses whatever dialog this holds before it builds a new one.
	 */
	public static Dialog dialog;
	
	private ProgressBar progressbar;
	private TextView progMsg;

	/**
	 * Captured at construction so the request thread and the handlers can reach this activity.
	 */
	Context context = this;	 

	public Activity activity;
	
	
	public int dialogValue;
	
	public static String projectNo = "YOUR_PROJECT_NUMBER";//ANDROID PROJECT NUMBER
	
	public int fontSize;
	    
	public static WebView webview;
	/**
	 * AlertDialog's Yes button casts this view's context to PlayerActivity, so a PlayerActivity
	 * must have set it before that button is pressed.
	 */
	public static WebView playerView;
	
	public ArrayList<String> multiPickup;
	
	public static Button btnPlayStop;
	private static MediaPlayer mplayer;
	
	public String url;

	public String[] params;
	
	public String[] vals;
	
	public static String refreshYn;
	
    /**
     * Non-null exactly while the progress dialog is open; loadContent and stopThread test it, and
     * RefreshEdialog resets it.
     */
    private ProgressDialog mProgress;
    
    private TextView msgtxt;
    
    private OutputStream desFileStream;
    
    private String mobileFilePath;
    
    private String serverFilePath;
    
	/** 프로그레스 시작 **/
	protected void Refreshdialog(int resId) {
        mProgress = new ProgressDialog(context);
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgress.setMessage("다운 준비중입니다.");
        mProgress.setIndeterminate(false);
        mProgress.setCancelable(true);
        mProgress.setProgress(0);
        mProgress.setMax(MAX_PROGRESS);
        mProgress.show();
        // The custom layout replaces the content after show(), so msgtxt can only be looked up
        // after this call, and the setMessage text is not what the user sees.
        mProgress.setContentView(R.layout.progressdialog);
        msgtxt = (TextView) mProgress.findViewById(R.id.msgtxt);     
        msgtxt.setText(resId);
	}
	
	/** 프로그레스 종료 **/
	protected void RefreshEdialog() {
		// Expects mProgress to be non-null; stopThread checks this before calling.
		mProgress.dismiss();
		mProgress.cancel();
		// Clearing the field lets the next loadContent open a fresh dialog.
		mProgress = null;
	}
	
	//back button return
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopThread();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		 Log.i(Const.LOG_TAG, "####################  onResume");
	}
	

	@Override
	public void onPause() {
		super.onPause();
		Log.i(Const.LOG_TAG, "####################  onPause");
	}
	

	@Override
	public void onDestroy() {
		System.gc();
		super.onDestroy();
		
		Log.i(Const.LOG_TAG, "####################  onDestory");
		
	}
	
	
	// 프로세스 강제종료
	public void killprocess() {
		 ActivityManager actvityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		 // Looks at up to 100 running services and restarts the package once for each entry with
		 // the named class.
		 List<ActivityManager.RunningServiceInfo> procInfos = actvityManager.getRunningServices(100);
		    for (int i = 0; i < procInfos.size(); i++) {
		      if (procInfos.get(i).service.getClassName().equals("com.fenrivo.an365mc.running.RunningWatchService")) {
		    	  
		    	  
		    	 actvityManager.restartPackage(getPackageName());
		        
		      }
		    }
	}
	
	// 앱 종료
	protected void byeApp() {
		
		// Stops the request and closes the dialog before the package is restarted and the VM
		// exits.
		stopThread();
		System.gc();
		
		ActivityManager am = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());
		
		Util.Log("*********** bye app 1 *********** ");
		
		Util.Log("*********** bye app 2 *********** ");
		
		 // 백그라운드 처리 종료 및 프로세서 종료 
		System.runFinalizersOnExit(true);
		
		Util.Log("*********** bye app 2-1 *********** ");
		System.exit(0);
		
		
		Util.Log("*********** bye app 3 *********** ");
		
	}
	


	protected void endApplication() {
		
	}
	
	//The result of Intent
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		
		
		Util.Log("requestCode = "+requestCode);
		Util.Log("resultCode = "+resultCode);
		Util.Log("data = "+data);

		// Only an OK result that carries an Intent is read, and runtime falls back to 0 when the
		// extra is absent.
		if (resultCode == RESULT_OK && data != null) {	
			
			int runtime = data.getIntExtra("runtime", 0);
			
		}else if(resultCode == RESULT_CANCELED){
			Util.Log("result = fail ");
		}
	}
	
	/** 확인/취소 팝업**/
	public void AlertDialog(Context context, int tit, int msg, int btn_yes, int btn_no, final  String httpUrl) {
		
		// Yes streams httpUrl in the player, and No finishes this activity.
		if(dialog != null) dialog.dismiss();
		
		new AlertDialog.Builder(context)
		.setTitle(context.getString(tit))
		.setMessage (context.getString(msg))
		.setPositiveButton(
				context.getString(btn_yes), 
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){

						 // WebView url를 변경 , 데이터 없을시에만
						((PlayerActivity) playerView.getContext()).playUrl(httpUrl);
						dialog.dismiss();    
						Util.Log("quit");		
					} })
		.setNegativeButton(
				context.getString(btn_no), 
			new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){                                 
					Util.Log("cancel");		
					dialog.dismiss();    
					finish();					
				}                           
			})
		.create().show();		
	}
	

	/** 데이터요청 시작**/
	public void loadContent(final String[] param, final String[] val, final String url, final Handler handler) {
		// Boolean.FALSE.equals treats a null result as connected, so only an explicit false stops
		// the request and shows a toast.
		if(Boolean.FALSE.equals(Util.rtnNetWorkChk(context)))
		{			
			Err.errToast(context, R.string.networkerror);					
		}
		else
		{	
			// Overlapping calls share one dialog because a second one opens only when none is
			// open.
			if(mProgress == null)   Refreshdialog(R.string.reloadtext);
			
			//Create Presentation Thread 	
			t = new Thread(new Runnable() {	
				//Data Send And Receive . 여기서 데이터 보내고 받고 단일 건별 작업이다.
				public void run() {
					String line = null;
					try {
						// Both exceptions leave line null, which falls through to the CANCEL
						// branch below.
						line = Util.sendData(param, val, url, context);
						
						if(param != null)
							Util.Log("URL = "+ Arrays.asList(param));
						if(val != null)
							Util.Log("val = "+Arrays.asList(val));				
						Util.Log("url = "+url);		
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// With no client, CANCEL is sent whatever line holds.
					if(Util.client == null)  {
						Util.Log("Util.client 11 = "+Util.client);
						Message msg = MainHandler.obtainMessage();
						sndMsg = new ReceiverMsg(new String[]{"CANCEL", null});
	            		msg.obj = sndMsg;
	            		MainHandler.sendMessage(msg);
					} else {
						Util.Log("line 22 = "+line);
						if(line != null) {
							if(!"".equals(line.trim())) {
								// Splits on the literal separator |@|, for example "SUCCESS|@|42"
								// gives SUCCESS and 42, and "FAIL" alone gives FAIL and "". Fields
								// after the second are dropped.
								String[] arrStatus = line.split("\\|\\@\\|");
								// This path does not call stopThread, so the progress dialog stays
								// open until the caller's handler closes it.
								Message msg = handler.obtainMessage();	
								String value = "";
								if(arrStatus.length > 1)  value = arrStatus[1];
								sndMsg = new ReceiverMsg(new String[]{arrStatus[0], value });
			            		msg.obj = sndMsg; 			            		
			            		handler.sendMessage(msg);  		         		
							} else {
								Util.Log("line 333 = "+line);
								Message msg = MainHandler.obtainMessage();
								sndMsg = new ReceiverMsg(new String[]{"CANCEL", null});
			            		msg.obj = sndMsg;
			            		MainHandler.sendMessage(msg);
			            		
							}						
						} else {
							Util.Log("line 444 = "+line);
							Message msg = MainHandler.obtainMessage();
							sndMsg = new ReceiverMsg(new String[]{"CANCEL", null});
		            		msg.obj = sndMsg;
		            		MainHandler.sendMessage(msg);	            		
						}		
					}					
				}
			});		
			// As a non-daemon thread, the request keeps the process alive until it returns.
			t.setDaemon(false);
			t.start();			
		}			
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, so
	 * toasts and dialog changes run there.
	 */
	private Handler MainHandler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
		 super.handleMessage(msg);
		  //UI작업 Thread는  무조건  Thread정지
		  stopThread();	
		  
		 Util.Log("msg.obj= "+msg.obj);
		  
		 objValue = (ReceiverMsg)msg.obj;
		 String ResultCode = objValue._strArray[0].trim();
		 String MsgCode		= null;
		 
		 if(objValue._strArray[1] != null) {
			 MsgCode = objValue._strArray[1];
	     }
		 
		 // SUCCESS needs no action beyond the stopThread call above.
		 if("SUCCESS".equalsIgnoreCase(ResultCode)) { 
			 
		 }
		 
		 if("ERROR".equalsIgnoreCase(ResultCode)){ 
			 Err.errToast(context,R.string.error);
		 }
		  
		 if("FAIL".equalsIgnoreCase(ResultCode)){ 
			Err.errToast(context,R.string.fail);
		 }
		  
		 if("CANCEL".equalsIgnoreCase(ResultCode)){ 			 
			Err.errToast(context,R.string.cancel);
		 }

		 
	  }
	};
	
	/** 메시지 전달 클래스 **/
	public class ReceiverMsg {
	  /**
	   * Holds a status and a value. The value is null for CANCEL and "" when the reply had no
	   * separator.
	   */
	  public String []_strArray;
	  public ReceiverMsg(String []strArray) {
	  _strArray = strArray;
	  }
	  public String[] CurrentStrings() {
	  return _strArray;
	  }
	} 
	
	/**
	 * sndMsg is written by the request thread and objValue by MainHandler, and both keep the last
	 * message.
	 */
	public ReceiverMsg objValue, sndMsg;
	
	/** 앱 페이지와 강의 사이트만 WebView 창에서 연다 **/
	public static boolean isAppPage(String url) {
		return url.startsWith("file:///android_asset/") || Uri.parse(Const.xmlHost).getHost().equals(Uri.parse(url).getHost());
	}
	
	/** 쓰레드 종료   **/
	public void stopThread(){
		System.gc();
		Util.Log("stopThread();");
		
		// Closes the dialog first, then shuts the client down so a blocked request can end, then
		// interrupts the thread.
		if(mProgress != null) RefreshEdialog();

		if(Util.client != null) {
			Log.i(Const.LOG_TAG, "####################  stopThread= "+Util.client);
			Util.client.getConnectionManager().shutdown();
			Util.client.close();
		}

		if(t != null && t.isAlive()){
			t.interrupt();   //현재 진행중인 쓰레드가 중지된다.			
		}
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		Util.Log("onKeyDow CommonActivity keyCode = "+keyCode);	
		
		
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_BACK: 

			// onBackPressed calls stopThread again, and the mProgress check keeps the second call
			// from dismissing twice.
			stopThread();		
			
		break;
	
		}
		return super.onKeyDown(keyCode, event);
	}


}
