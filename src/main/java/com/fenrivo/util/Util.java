/*
 * Static helpers shared across the app: debug-only logging, a form POST to the lecture web server,
 * a connectivity check, toasts, number formatting, and device and app info. Each sendData call
 * puts a new HttpClient in the static client field, so that field refers only to the latest
 * request.
 */
package com.fenrivo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.fenrivo.common.Const;
import com.fenrivo.nynplayer.BuildConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Util {

	/** 진행중인 웹서버 통신 (CommonActivity.stopThread 에서 종료) **/
	public static DefaultHttpClient client;

	public static void Log(String msg) {
		// Release builds drop the message entirely.
		if (BuildConfig.DEBUG) android.util.Log.d(Const.LOG_TAG, msg);
	}

	/** 웹서버로 params=vals 를 POST 하고 응답 본문("SUCCESS|@|값")을 돌려준다 **/
	public static String sendData(String[] params, String[] vals, String url, Context context) throws ClientProtocolException, IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// params may be null, giving an empty form; otherwise vals must be at least as long as
		// params.
		for (int i = 0; params != null && i < params.length; i++) {
			pairs.add(new BasicNameValuePair(params[i], vals[i]));
		}
		HttpPost post = new HttpPost(Const.xmlHost + ":" + Const.xmlPort + "/" + url);
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		client = new DefaultHttpClient();
		HttpResponse response = client.execute(post);
		// Returns the body as UTF-8 text whatever the HTTP status code is.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	/** 네트워크 연결 여부 **/
	public static Boolean rtnNetWorkChk(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/** 다운로드 다이얼로그 글꼴 **/
	public static Typeface setFont() {
		return Typeface.DEFAULT;
	}

	/** 천단위 콤마 **/
	public static String makeMoneyType(long value) {
		// Uses the default locale's grouping sign, e.g. 1234567 becomes 1,234,567 where that sign
		// is a comma.
		return new DecimalFormat("#,###").format(value);
	}

	/** 서버가 알려주는 파일 크기, 알 수 없으면 0 **/
	public static long getContentLength(HttpURLConnection conn) {
		if (conn == null) return 0;
		long length = conn.getContentLength();
		// The connection is closed after reading the header, so conn can't be reused; an unknown
		// length of -1 becomes 0.
		conn.disconnect();
		return length < 0 ? 0 : length;
	}

	/** 전화번호 **/
	public static String getMDN(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String mdn = tm.getLine1Number();
		// getLine1Number can return null, which becomes an empty string.
		return mdn == null ? "" : mdn;
	}

	public static String getModelName() {
		return Build.MODEL;
	}

	/** 앱 버젼 (versionName) **/
	public static String getClientVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name yields an empty version.
			return "";
		}
	}
}
