/*
 * Drives the whole download flow against a local HTTP server under Robolectric. The app is started
 * through Launcher, a page with a formats table is loaded, the download action is clicked and a
 * format is picked from the dialog. One check expects a finished download in the VideoDownloader
 * folder with a done notification. Another expects a page without the table to give a toast and no
 * files. A third expects a broadcast carrying a task's notification id to cancel that task through
 * Myservice. Asynchronous steps are awaited by polling while the main looper is idled.
 */
package com.privalia.video.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.privalia.video.downloader.downloadnew.DownloadTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Larger than one 8192-byte buffer, so the copy loop runs more than once.
     */
    private static final byte[] VIDEO = new byte[50000];

    private HttpServer server;
    private String base;
    /**
     * Holds back the second half of the slow response until tearDown counts it down, keeping that
     * download running while the cancel is checked.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private MainActivity main;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Two rows: 720p links to /video.mp4 and 360p to /slow.mp4. The dialog assertions in
        // download rely on this order.
        serve("/page", ("<html><body><table class=\"formats-table\"><tbody>"
                + "<tr><td>720p</td><td id=\"format-id-size-720\">1 MB</td><td><a href=\"" + base + "/video.mp4\">get</a></td></tr>"
                + "<tr><td>360p</td><td id=\"format-id-size-360\">1 MB</td><td><a href=\"" + base + "/slow.mp4\">get</a></td></tr>"
                + "</tbody></table></body></html>").getBytes());
        serve("/plain", "<html><body><p>No video here</p></body></html>".getBytes());
        serve("/video.mp4", VIDEO);
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "VideoDownloader");
        // StorageManager makes the folder once per process; each test has new storage.
        folder.mkdirs();
        // Launcher runs the splash and returns the screen it opens, cast here to MainActivity.
        main = (MainActivity) Launcher.launch();
    }

    @After
    public void tearDown() {
        // Releasing the latch first lets a handler still blocked in release.await() return before
        // the server stops.
        release.countDown();
        server.stop(0);
    }

    private void serve(String path, final byte[] body) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // The declared length equals the body, so the download sees a real content length
                // and can publish progress.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times at 10 ms, about 5 seconds. Queued main-thread work runs each time,
        // so task callbacks and dialogs get delivered. The final assertTrue fails the test on
        // timeout.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    // Opens the page in the browser, runs the download action and chooses the format at index.
    private DownloadTask download(String title, int index) throws Exception {
        WebView webView = (WebView) main.findViewById(R.id.webview);
        webView.loadUrl(base + "/page");
        // Calling the chrome client directly sets MainActivity's pageTitle, which the test expects
        // as the file name.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
        shadowOf(main).clickMenuItem(R.id.action_download);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("720p", dialog.getListView().getAdapter().getItem(0));
        assertEquals("360p", dialog.getListView().getAdapter().getItem(1));
        // Index 0 picks the 720p link and index 1 the 360p link. Exactly one task must then be
        // registered.
        dialog.getListView().performItemClick(null, index, index);
        assertEquals(1, MainActivity.downloadTasks.size());
        return MainActivity.downloadTasks.get(0);
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void downloadsTheChosenFormatIntoTheFolderWithANotification() throws Exception {
        DownloadTask task = download("My clip", 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MainActivity.downloadTasks.isEmpty();
            }
        });
        // The expected file name is the title passed to download plus .mp4.
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(folder, "My clip.mp4").toPath()));
        assertEquals(main.getString(R.string.download_done),
                notification(task.getNotificationId()).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aPageWithoutTheFormatsTableGivesNoData() throws Exception {
        WebView webView = (WebView) main.findViewById(R.id.webview);
        webView.loadUrl(base + "/plain");
        shadowOf(main).clickMenuItem(R.id.action_download);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The expected text is the message MainActivity's onError shows as a toast for a
                // page with no formats table.
                return "no data".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(MainActivity.downloadTasks.isEmpty());
        // No file may be created when parsing fails.
        assertEquals(0, folder.list().length);
    }

    @Test
    public void theServiceCancelsARunningDownloadByItsNotificationId() throws Exception {
        // Announces twice VIDEO's length but sends only the first half, flushes it, then blocks on
        // release. The file therefore stops growing at VIDEO.length.
        server.createContext("/slow.mp4", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, 2 * VIDEO.length);
                OutputStream body = exchange.getResponseBody();
                body.write(VIDEO);
                body.flush();
                try {
                    release.await();
                    body.write(VIDEO);
                } catch (InterruptedException ignored) {
                }
                exchange.close();
            }
        });
        // MainActivity.onCreate started Myservice. The recorded intent is used here to build and
        // start the service by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Myservice.class.getName(), started.getComponent().getClassName());
        Myservice service = Robolectric.buildService(Myservice.class, started).create().startCommand(0, 1).get();
        // Myservice is expected to run in the foreground under notification id 2, below the ids
        // DownloadTask hands out.
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());

        final DownloadTask task = download("Slow clip", 1);
        final File file = new File(folder, "Slow clip.mp4");
        // Waiting until the first half is on disk ensures the task is mid-transfer when the
        // broadcast arrives.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return file.length() >= VIDEO.length;
            }
        });
        assertTrue(notification(task.getNotificationId()) != null);

        // The extras id and pathVideo name the task and its file; the test expects Myservice to
        // act on this broadcast.
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF)
                .putExtra("id", task.getNotificationId()).putExtra("pathVideo", file.getPath()));
        ShadowLooper.idleMainLooper();
        // The cancel must remove the task from the list, delete the partial file and clear its
        // notification.
        assertTrue(task.isCancelled());
        assertTrue(MainActivity.downloadTasks.isEmpty());
        assertFalse(file.exists());
        assertNull(notification(task.getNotificationId()));
    }
}
