/*
 * Checks start-up and the server call path of WebViewActivity. The first test follows the start
 * page error.html: the bridge and URL filter are set up, a loading dialog shows while a page
 * loads, and the finished page gets phone number, model and version filled in by script. Idling
 * then moves on to the lecture site, where a network error hides the dialog and a login page gets
 * redirect(). The second test points Const.xmlHost and xmlPort at a local HttpServer and checks
 * that loadContent's reply reaches the handler.
 */
package com.fenrivo.nynplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrivo.common.CommonActivity;
import com.fenrivo.common.Const;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://m.lecture.example/app/list.html"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://other.example/"));

		client.onPageStarted(webView, "file:///android_asset/error.html", null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		client.onPageFinished(webView, "file:///android_asset/error.html");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("javascript:$('#telno').val('');$('#telversion').val('" + Build.MODEL + "');$('#version').val('1.0');",
				page.getLastLoadedUrl());
		// The move to the lecture site is posted, so it appears only after the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://m.lecture.example/app", page.getLastLoadedUrl());

		client.onPageStarted(webView, "http://m.lecture.example/app", null);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; even on this error the loading dialog must close.
		client.onReceivedError(webView, -2, "offline", "http://m.lecture.example/app");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		page.urls.clear();
		client.onPageFinished(webView, "http://m.lecture.example/app/login.html");
		assertEquals("javascript:redirect()", page.urls.get(0));
	}

	@Test
	public void serverReplyWithoutSeparatorReachesHandler() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app/list.php", exchange -> {
			// Sends the 2-byte body OK, which has no separator, so the reply array is expected to
			// be OK plus an empty second part.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("OK".getBytes());
			exchange.close();
		});
		server.start();
		// Saves the static host and port to restore them afterwards, since every later sendData
		// call reads them.
		String host = Const.xmlHost, port = Const.xmlPort;
		Const.xmlHost = "http://127.0.0.1";
		Const.xmlPort = String.valueOf(server.getAddress().getPort());
		List<String[]> replies = new CopyOnWriteArrayList<>();
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		activity.loadContent(new String[] {"a"}, new String[] {"1"}, "app/list.php", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(((CommonActivity.ReceiverMsg) msg.obj)._strArray);
			}
		});
		// Waits up to 500 rounds of 10 ms for the handler, running posted messages each round.
		for (int i = 0; i < 500 && replies.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		server.stop(0);
		Const.xmlHost = host;
		Const.xmlPort = port;
		assertArrayEquals(new String[] {"OK", ""}, replies.get(0));
	}
}
