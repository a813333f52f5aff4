package com.fenrivo.nynplayer;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** 테스트용: WebView 에 넘어간 URL 을 모두 기록한다 (javascript: 포함) */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

	public final List<String> urls = new ArrayList<>();

	@Implementation
	protected void loadUrl(String url) {
		urls.add(url);
		super.loadUrl(url);
	}
}
