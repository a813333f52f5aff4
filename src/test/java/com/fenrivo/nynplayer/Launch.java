/*
 * Start-up walkthrough that prints results instead of asserting them. It builds WebViewActivity,
 * replays the page start and finish of the start page on the WebView shadow, and prints the loaded
 * URL and whether the loading dialog shows before and after. Idling the main looper lets the
 * posted move to the lecture site happen before the second print.
 */
package com.fenrivo.nynplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** 앱 시작: mvn -q test -Dtest=Launch (안드로이드와 WebView 의 몫만 대신한다) */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		ShadowWebView page = shadowOf(webView);
		System.out.println("started:  " + page.getLastLoadedUrl());
		page.getWebViewClient().onPageStarted(webView, page.getLastLoadedUrl(), null);
		System.out.println("loading dialog shows: " + loading());
		page.getWebViewClient().onPageFinished(webView, "file:///android_asset/error.html");
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("finished: " + page.getLastLoadedUrl());
		System.out.println("loading dialog shows: " + loading());
	}

	private static boolean loading() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Before any dialog exists the latest one is null, which counts as not showing.
		return dialog != null && dialog.isShowing();
	}
}
