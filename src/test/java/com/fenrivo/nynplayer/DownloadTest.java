/*
 * Each test writes a file into the temporary folder, calls allMovDown through the 'nayanet'
 * bridge, and then polls the main looper until the closing toast appears. The handler wrapper
 * records the Range header of each request, so tests can see whether a download resumed. serve
 * wipes Const.appDir before each test so that files from earlier tests don't count.
 */
package com.fenrivo.nynplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.fenrivo.common.Const;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.resource.ResourceFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 강의 묶음(zip) 내려받기: 127.0.0.1 의 Jetty 가 강의 사이트 대신 파일을 준다 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class DownloadTest {

	@Rule
	public TemporaryFolder served = new TemporaryFolder();

	/**
	 * Holds one entry per request, 'null' when there is no Range header. The list is copy-on-write
	 * because server threads add to it while the test reads it.
	 */
	final List<String> ranges = new CopyOnWriteArrayList<>();
	/**
	 * A fixed seed makes the generated contents the same on every run.
	 */
	final Random random = new Random(7);
	Server server;
	WebViewActivity main = Robolectric.buildActivity(WebViewActivity.class).setup().get();
	RecordingWebView page = Shadow.extract((WebView) main.findViewById(R.id.webView));
	WebAppInterface nayanet = (WebAppInterface) page.getJavascriptInterface("nayanet");
	File unpacked = new File(Const.appDir + "/abc123/pack1");
	File cached = new File(Const.appCacheDir + "abc123/pack1/pack1.zip");

	@Before
	public void serve() throws Exception {
		File school = new File(Const.appDir);
		if (school.exists()) {
			// Sorting in reverse puts the deepest paths first, so each directory is already empty
			// when it is deleted.
			Files.walk(school.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		// No port is set, so the system picks a free one, which url reads back.
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ResourceHandler files = new ResourceHandler();
		files.setBaseResource(ResourceFactory.of(server).newResource(served.getRoot().toPath()));
		server.setHandler(new Handler.Wrapper(files) {
			@Override
			public boolean handle(Request request, Response response, Callback callback) throws Exception {
				ranges.add(String.valueOf(request.getHeaders().get("Range")));
				return super.handle(request, response, callback);
			}
		});
		server.start();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	private String url(String name) {
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/" + name;
	}

	private byte[] bytes(int size) {
		byte[] data = new byte[size];
		random.nextBytes(data);
		return data;
	}

	/**
	 * Arguments alternate entry name and bytes, e.g. zip("a.txt", a, "dir/b.txt", b) makes two
	 * entries; an entry's data may itself be a zip.
	 */
	private static byte[] zip(Object... nameAndData) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (int i = 0; i < nameAndData.length; i += 2) {
				zip.putNextEntry(new ZipEntry((String) nameAndData[i]));
				zip.write((byte[]) nameAndData[i + 1]);
			}
		}
		return out.toByteArray();
	}

	private String toastAfterDownload() throws Exception {
		// Polls up to 1000 times 10 ms apart (about 10 s), running posted main-thread work each
		// round, until some toast appears.
		for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * A finished pack is unpacked flat: dir/b.txt lands as b.txt and inner.zip expands into an
	 * inner folder. The cached zip is then gone, a pack1.down marker remains, and the page list is
	 * refreshed with 'Y'.
	 */
	private void assertPackUnpacked(byte[] a, byte[] b, byte[] c) throws Exception {
		assertEquals(main.getString(R.string.zipDownSuc), toastAfterDownload());
		assertArrayEquals(a, Files.readAllBytes(new File(unpacked, "a.txt").toPath()));
		assertArrayEquals(b, Files.readAllBytes(new File(unpacked, "b.txt").toPath()));
		assertArrayEquals(c, Files.readAllBytes(new File(unpacked, "inner/c.txt").toPath()));
		assertFalse(cached.exists());
		assertTrue(new File(Const.appCacheDir + "abc123/pack1.down").exists());
		assertEquals("javascript:refreshList('Y')", page.getLastLoadedUrl());
	}

	@Test
	public void packIsDownloadedAndUnpacked() throws Exception {
		// The download must still succeed when the default locale formats numbers this way.
		Locale.setDefault(Locale.GERMANY);	// 소수점이 쉼표인 기기
		byte[] a = bytes(3000), b = bytes(2000), c = bytes(1500);
		Files.write(served.getRoot().toPath().resolve("pack1.zip"), zip("a.txt", a, "dir/b.txt", b, "inner.zip", zip("c.txt", c)));
		nayanet.allMovDown(url("pack1.zip"), "abc123", "pack1.zip");
		assertPackUnpacked(a, b, c);
		// A fresh download asks for the whole file from byte 0.
		assertEquals("bytes=0-", ranges.get(ranges.size() - 1));
	}

	@Test
	public void partialDownloadResumes() throws Exception {
		byte[] a = bytes(3000), b = bytes(2000), c = bytes(1500);
		byte[] pack = zip("a.txt", a, "dir/b.txt", b, "inner.zip", zip("c.txt", c));
		Files.write(served.getRoot().toPath().resolve("pack1.zip"), pack);
		cached.getParentFile().mkdirs();
		// A 2500-byte partial file in the cache makes the app resume with Range bytes=2500-.
		Files.write(cached.toPath(), Arrays.copyOf(pack, 2500));
		nayanet.allMovDown(url("pack1.zip"), "abc123", "pack1.zip");
		assertPackUnpacked(a, b, c);
		assertEquals("bytes=2500-", ranges.get(ranges.size() - 1));
	}

	@Test
	public void unsafeNamesAndSmallFilesAreRefused() throws Exception {
		Files.write(served.getRoot().toPath().resolve("small.zip"), zip("a.txt", bytes(10)));
		// Each row is server file, dirName and fileName: a dirName with a parent step, a fileName
		// with a parent step, and a tiny zip.
		String[][] calls = {{"pack1.zip", "../abc123", "pack1.zip"}, {"pack1.zip", "abc123", "../pack1.zip"}, {"small.zip", "abc123", "small.zip"}};
		for (String[] call : calls) {
			ShadowToast.reset();
			nayanet.allMovDown(url(call[0]), call[1], call[2]);
			assertEquals(main.getString(R.string.notsupportdown), ShadowToast.getTextOfLatestToast());
		}
		// Only the tiny zip reached the server, in one request, so both name checks happen before
		// any network use; no progress dialog appeared and nothing was saved.
		assertEquals(1, ranges.size());
		assertFalse(new File(Const.appCacheDir + "abc123/small/small.zip").exists());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		// A 4,000,000-byte random entry does not shrink in the zip, so the download lasts long
		// enough to press cancel.
		Files.write(served.getRoot().toPath().resolve("pack1.zip"), zip("a.txt", bytes(4000000)));
		nayanet.allMovDown(url("pack1.zip"), "abc123", "pack1.zip");
		Dialog progress = ShadowDialog.getLatestDialog();
		progress.findViewById(R.id.btnCancel).performClick();
		assertEquals(main.getString(R.string.zipDownCan), toastAfterDownload());
		// Cancelling leaves nothing unpacked.
		assertFalse(new File(unpacked, "a.txt").exists());
	}

	@Test
	public void packThatIsNoZipFails() throws Exception {
		// Random bytes are not a zip, so unpacking fails with the error toast.
		Files.write(served.getRoot().toPath().resolve("pack1.zip"), bytes(5000));
		nayanet.allMovDown(url("pack1.zip"), "abc123", "pack1.zip");
		assertEquals(main.getString(R.string.zipDownErr), toastAfterDownload());
	}
}
