/*
 * Exposes methods that page script can call and forwards each call to the activity held in
 * mContext. playMovie, back, allMovDown and the one-argument jumpVideo need that context to be a
 * WebViewActivity. The two-argument jumpVideo needs a PlayerActivity, and it first reports whether
 * fileUrl exists and whether the active network is Wi-Fi.
 */
package com.fenrivo.nynplayer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.JavascriptInterface;

import java.io.File;

/** 웹페이지(nayanet, nayaplayer)에서 호출하는 브릿지 **/
public class WebAppInterface {

	Context mContext;

	public WebAppInterface(Context c) {
		mContext = c;
	}

	@JavascriptInterface
	public void playMovie(String playUrl, String totalmovieCnt) {
		((WebViewActivity) mContext).playMovie(playUrl, totalmovieCnt);
	}

	@JavascriptInterface
	public void back() {
		((WebViewActivity) mContext).back();
	}

	@JavascriptInterface
	public void jumpVideo(String mode) {
		((WebViewActivity) mContext).jumpVideo(mode);
	}

	@JavascriptInterface
	public void allMovDown(String zipUrl, String dirName, String fileName) {
		((WebViewActivity) mContext).allMovDown(zipUrl, dirName, fileName);
	}

	/** 플레이어 다음 강의: 내려받은 파일이 있는지, wifi 상태인지 알려준다 **/
	@JavascriptInterface
	public void jumpVideo(String fileUrl, String nowUrl) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		boolean wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
		// Example: an existing file with no active network gives file_true||wifi_false.
		String exist = "file_" + new File(fileUrl).exists() + "||wifi_" + wifi;
		((PlayerActivity) mContext).jumpVideo(exist, fileUrl, nowUrl);
	}
}
