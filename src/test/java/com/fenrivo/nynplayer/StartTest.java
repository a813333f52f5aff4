package com.fenrivo.nynplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class StartTest {

	@Test
	public void startPageLeadsToLectureSite() {
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		RecordingWebView page = Shadow.extract(webView);
		WebViewClient client = page.getWebViewClient();
		assertEquals("file:///android_asset/error.html", page.getLastLoadedUrl());
		assertTrue(page.getJavascriptInterface("nayanet") instanceof WebAppInterface);

		client.onPageStarted(webView, "file:///android_asset/error.html", null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		client.onPageFinished(webView, "file:///android_asset/error.html");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("javascript:$('#telno').val('');$('#telversion').val('" + Build.MODEL + "');$('#version').val('1.0');",
				page.getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://m.lecture.example/app", page.getLastLoadedUrl());

		client.onPageStarted(webView, "http://m.lecture.example/app", null);
		client.onReceivedError(webView, -2, "offline", "http://m.lecture.example/app");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		page.urls.clear();
		client.onPageFinished(webView, "http://m.lecture.example/app/login.html");
		assertEquals("javascript:redirect()", page.urls.get(0));
	}
}
