/*
 * Shows a string resource as a short error toast through Util.
 */
package com.fenrivo.util;

import android.content.Context;
import android.widget.Toast;

public class Err {

	/** 오류 메시지 토스트 **/
	public static void errToast(Context context, int resId) {
		Util.showToast(context, resId, Toast.LENGTH_SHORT);
	}
}
