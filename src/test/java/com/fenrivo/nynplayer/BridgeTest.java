/*
 * Robolectric tests that drive the app through its JavaScript bridges. Each test builds a
 * WebViewActivity, reads its WebView through the RecordingWebView shadow, and calls the 'nayanet'
 * interface or the key and client callbacks directly, then checks the URLs the app loaded.
 * player() plays a lecture so that a PlayerActivity opens with its own 'nayaplayer' interface,
 * reached through the static CommonActivity.playerView. Posted work runs only when the main looper
 * is idled, which is why many asserts follow idle().
 */
package com.fenrivo.nynplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenrivo.common.CommonActivity;
import com.fenrivo.common.Const;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class BridgeTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets a fresh activity.
	 */
	WebViewActivity main = Robolectric.buildActivity(WebViewActivity.class).setup().get();
	WebView webView = (WebView) main.findViewById(R.id.webView);
	RecordingWebView page = Shadow.extract(webView);
	WebAppInterface nayanet = (WebAppInterface) page.getJavascriptInterface("nayanet");

	/**
	 * The asserts below expect the next lecture's local path and stream URL to keep this URL's
	 * abc123/pack1 part.
	 */
	static final String NOW_URL = "http://m.lecture.example/mobile/abc123/pack1/01.mp4";

	private PlayerActivity player() {
		nayanet.playMovie(NOW_URL, "3");
		// playMovie starts PlayerActivity through an intent; the shadow records that intent so the
		// test can launch it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
	}

	private static RecordingWebView playerPage() {
		return Shadow.extract(CommonActivity.playerView);
	}

	/** 내려받아 둔 다음 강의 02.mp4 */
	private static File downloadedNextLecture() throws Exception {
		// Creates an empty file, since jumpVideo checks only that it exists.
		File next = new File(Const.appDir + "/abc123/pack1/02.mp4");
		next.getParentFile().mkdirs();
		next.createNewFile();
		return next;
	}

	@Test
	public void playMovieOpensPlayerAndBackClosesIt() throws Exception {
		PlayerActivity player = player();
		RecordingWebView page = playerPage();
		WebView view = CommonActivity.playerView;
		assertEquals("file:///android_asset/nynplayer.html?playUrl=http://m.lecture.example/mobile/abc123/pack1/01.mp4",
				page.getLastLoadedUrl());
		// When the player page finishes loading, the app fills #allCnt with the total count 3 and
		// starts playback.
		page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
		assertEquals("javascript:$('#allCnt').text('3');myPlayer.play()", page.getLastLoadedUrl());
		// Lecture-site URLs stay in the WebView (false); other hosts are taken over (true).
		assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(view, "http://m.lecture.example/app/study_view.html"));
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "http://other.example/"));

		// 뒤로 간 뒤에 늦게 오는 브릿지 호출과 페이지 완료
		WebAppInterface nayaplayer = (WebAppInterface) page.getJavascriptInterface("nayaplayer");
		File next = downloadedNextLecture();
		nayaplayer.jumpVideo(next.getPath(), NOW_URL);
		player.onBackPressed();
		assertTrue(player.isFinishing());
		// The test has no asserts after this point, so it passes only if the posted work, the late
		// jumpVideo and onPageFinished all run without throwing once the player is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		nayaplayer.jumpVideo(next.getPath(), NOW_URL);
		page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
	}

	@Test
	public void nextLectureFromLocalFileOrStreamed() throws Exception {
		PlayerActivity player = player();
		RecordingWebView page = playerPage();
		WebAppInterface nayaplayer = (WebAppInterface) page.getJavascriptInterface("nayaplayer");
		File next = downloadedNextLecture();

		nayaplayer.jumpVideo(next.getPath(), NOW_URL);
		shadowOf(Looper.getMainLooper()).idle();
		// A file that is present is played locally through playFile.
		assertEquals("javascript:playFile('/school/abc123/pack1/02.mp4')", page.getLastLoadedUrl());

		// 03.mp4 was never created, so the app asks whether to stream: positive plays the HTTP
		// URL, and negative finishes the player.
		nayaplayer.jumpVideo(Const.appDir + "/abc123/pack1/03.mp4", NOW_URL);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.cont_existfile_false), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:playHttpUrl('http://m.lecture.example/mobile/abc123/pack1/03.mp4')", page.getLastLoadedUrl());
		assertFalse(player.isFinishing());

		nayaplayer.jumpVideo(Const.appDir + "/abc123/pack1/03.mp4", NOW_URL);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}

	@Test
	public void jumpVideoOnMainPage() {
		nayanet.jumpVideo("next");
		shadowOf(Looper.getMainLooper()).idle();
		// The mode is handed to the page's own jumpVideo with 'app' added.
		assertEquals("javascript:jumpVideo('next', 'app')", page.getLastLoadedUrl());
	}

	@Test
	public void backFromStudyViewKeepsPosition() {
		// Going back from study_view returns to the list, and once the list finishes loading its
		// query no=7 is passed to setPosition.
		page.pushEntryToHistory("http://m.lecture.example/app/list.html");
		page.pushEntryToHistory("http://m.lecture.example/app/study_view.html?no=7");
		nayanet.back();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://m.lecture.example/app/list.html", webView.getUrl());
		// Clearing the record makes the first load after onPageFinished the one that is checked.
		page.urls.clear();
		page.getWebViewClient().onPageFinished(webView, webView.getUrl());
		assertEquals("javascript:setPosition('no=7')", page.urls.get(0));
		assertFalse(main.isFinishing());
	}

	@Test
	public void backOverCaptchaGoesTwoBack() {
		page.pushEntryToHistory("http://m.lecture.example/app/list.html");
		page.pushEntryToHistory("http://m.lecture.example/app/captcha.html");
		page.pushEntryToHistory("http://m.lecture.example/app/study_view.html?no=7");
		// A captcha page between the list and study_view is skipped, with or without a query on
		// study_view.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("http://m.lecture.example/app/list.html", webView.getUrl());
		page.pushEntryToHistory("http://m.lecture.example/app/captcha.html");
		page.pushEntryToHistory("http://m.lecture.example/app/study_view.html");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("http://m.lecture.example/app/list.html", webView.getUrl());
	}

	@Test
	public void backToStartPageFinishes() {
		// Going back past login to the start page error.html finishes the activity instead.
		page.pushEntryToHistory("file:///android_asset/error.html");
		page.pushEntryToHistory("http://m.lecture.example/app/login.html");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void fullScreenVideoShownAndHidden() {
		WebChromeClient chrome = page.getWebChromeClient();
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		View video = new View(main);
		boolean[] hidden = new boolean[2];
		// The first view joins the content frame; the second is refused at once through its
		// callback, and hiding removes the first view and reports it.
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertSame(content, video.getParent());
		chrome.onShowCustomView(new View(main), () -> hidden[1] = true);
		assertTrue(hidden[1]);
		chrome.onHideCustomView();
		assertNull(video.getParent());
		assertTrue(hidden[0]);
	}
}
