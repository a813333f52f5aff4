/*
 * Shows a page's fullscreen video by laying the WebView's custom view over the activity's content
 * frame, and removes it when the page leaves fullscreen. The two fields hold the view shown now
 * and its callback, so only one view is up at a time. Hiding when nothing is shown does nothing.
 */
package com.fenrivo.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/** 페이지의 전체화면 동영상을 액티비티 화면 위에 띄운다 **/
public class FullscreenableChromeClient extends WebChromeClient {

	private final Activity mActivity;
	private View mCustomView;
	private CustomViewCallback mCustomViewCallback;

	public FullscreenableChromeClient(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (mCustomView != null) { // 이미 전체화면이면 새 화면은 돌려보낸다
			callback.onCustomViewHidden();
			return;
		}
		content().addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mCustomView = view;
		mCustomViewCallback = callback;
	}

	@Override
	public void onHideCustomView() {
		if (mCustomView == null) {
			return;
		}
		content().removeView(mCustomView);
		mCustomView = null;
		// The callback is told only after the view is removed.
		mCustomViewCallback.onCustomViewHidden();
		mCustomViewCallback = null;
	}

	private FrameLayout content() {
		return (FrameLayout) mActivity.findViewById(android.R.id.content);
	}
}
