/*
 * Downloads the app's Play Store details page and picks out the version shown after the
 * softwareVersion marker. The network read blocks the calling thread.
 */
package com.fenrivo.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarketVersionChecker {

	/** 스토어 페이지에 표시된 버젼, 읽을 수 없으면 null **/
	public static String getMarketVersionFast(String packageName) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new URL("https://play.google.com/store/apps/details?id=" + packageName).openStream(), "UTF-8"));
			StringBuilder page = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) page.append(line);
			in.close();
			// Captures the first run of characters that are neither whitespace nor '<' after that
			// marker's closing '>'.
			Matcher m = Pattern.compile("softwareVersion\"[^>]*>\\s*([^<\\s]+)").matcher(page);
			return m.find() ? m.group(1) : null;
		} catch (Exception e) {
			Util.Log("getMarketVersionFast " + e.toString());
			return null;
		}
	}
}
