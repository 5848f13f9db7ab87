/*
 * Drives BitmapCache.loadBitmaps against a local HTTP server started for each test. Its /img/N
 * answers carry N in the bitmap's width, so a result shows which url it came from. load() blocks
 * on a latch until the listener answers, then hands back the bitmaps or null. The downloads
 * counter counts only /img/ requests, which lets a test prove that a later load came from a cache
 * and not from the network.
 */
package com.baidu.android.pushservice.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCacheTest {
	private HttpServer server;
	private final AtomicInteger downloads = new AtomicInteger();

	// /img/N answers a PNG N+1 pixels wide; anything else is 404.
	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and uri() reads the port it chose.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			if (!path.startsWith("/img/")) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			downloads.incrementAndGet();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// substring(5) drops the /img/ prefix, so /img/3 gives a PNG 4 pixels wide. The +1
			// keeps /img/0 from asking for a zero-width bitmap, which createBitmap refuses.
			Bitmap.createBitmap(Integer.parseInt(path.substring(5)) + 1, 1, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, png);
			ex.sendResponseHeaders(200, png.size());
			try (OutputStream os = ex.getResponseBody()) { os.write(png.toByteArray()); }
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** the cache outlives a test, and a later server may get the same port: each test asks its own urls */
	private final long run = System.nanoTime();

	private Uri uri(String path) {
		return Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path + "?run=" + run);
	}

	/** Loads and waits; null means the listener heard onFailure. */
	private Bitmap[] load(Uri... uris) throws InterruptedException {
		// A one-slot array lets the anonymous listener store its answer, since it may capture only
		// effectively final locals.
		final Bitmap[][] got = new Bitmap[1][];
		final CountDownLatch done = new CountDownLatch(1);
		BitmapCache.getInstance().loadBitmaps(RuntimeEnvironment.getApplication(), new DownloadThread.LoadListener() {
			public void onSuccess(Bitmap[] bitmaps) { got[0] = bitmaps; done.countDown(); }
			public void onFailure() { done.countDown(); }
		}, uris);
		// A load that never answers fails here after 20 s instead of hanging the run.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return got[0];
	}

	@Test
	public void downloadsOnceThenServesFromMemoryAndAfterEvictionFromDisk() throws Exception {
		Bitmap first = load(uri("/img/0"))[0];
		assertEquals(1, first.getWidth());
		// Getting the same instance back shows that the second load came from the memory cache.
		assertSame(first, load(uri("/img/0"))[0]);
		for (int i = 1; i <= 20; i++) { // the memory cache holds 20, so /img/0 drops out of it
			load(uri("/img/" + i));
		}
		// With the server gone, a load of /img/0 can succeed only from the disk cache.
		server.stop(0);
		Bitmap fromDisk = load(uri("/img/0"))[0];
		assertNotSame(first, fromDisk);
		assertEquals(1, fromDisk.getWidth());
		// The count is 21: /img/0 once and /img/1 to /img/20 once each; neither the memory hit nor
		// the disk load fetched again.
		assertEquals(21, downloads.get());
	}

	@Test
	public void failedDownloadReportsFailureAndUnfetchableUrisAreSkipped() throws Exception {
		// /missing answers 404, and the whole call reports onFailure although /img/3 exists.
		assertEquals(null, load(uri("/missing"), uri("/img/3")));
		Bitmap[] bitmaps = load(Uri.parse("content://media/1"), uri("/img/4"));
		// A content: uri is not fetched, so its slot stays null, while /img/4 still loads 5 pixels
		// wide.
		assertEquals(null, bitmaps[0]);
		assertEquals(5, bitmaps[1].getWidth());
	}
}
