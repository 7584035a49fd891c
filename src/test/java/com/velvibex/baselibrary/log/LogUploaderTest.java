/*
 * Tests LogUploader as the sink for LogUtils: lines are buffered, written to log/.log under the
 * app's internal files path, and the file is uploaded to manager/uploadlog and deleted once it
 * grows large enough or an immediate flush is asked for. Writes run on a pool, so the tests sleep
 * or poll with waitUntil instead of expecting results at once. A failed upload is retried on the
 * main looper, which the retry test advances by hand through Robolectric's paused looper.
 */
package com.velvibex.baselibrary.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.PathUtils;
import com.velvibex.baselibrary.data.TestBackend;
import com.velvibex.baselibrary.data.repo.InitRepository;
import com.velvibex.baselibrary.util.LogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploaderTest {
    private static final String UPLOAD = "manager/uploadlog";
    private BackendServer server;
    private LogUploader uploader;
    private File logFile;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.setUp();
        uploader = new LogUploader();
        uploader.init();
        // as BaseInitializer does: from now on every LogUtils line is recorded
        InitRepository.Companion.setLogUploader(uploader);
        // The file the uploader writes; dropped treats a missing file as deleted.
        logFile = new File(PathUtils.getInternalAppFilesPath() + "/log/.log");
    }

    @After
    public void tearDown() {
        InitRepository.Companion.setLogUploader(null);
    }

    private boolean uploaded(String text) {
        // True if any uploaded content contains the text.
        return server.uploadedLogs().stream().anyMatch(c -> c.contains(text));
    }

    /** The file was deleted; lines logged after that may have started it anew. */
    private boolean dropped(String text) {
        return !logFile.exists() || !FileIOUtils.readFile2String(logFile).contains(text);
    }

    /** Lets the logger's pool take the lines recorded so far before the next step. */
    private static void settle() throws InterruptedException {
        // A fixed 100 ms wait, not a signal that the pool has finished.
        Thread.sleep(100);
    }

    @Test
    public void linesPastTheBufferAreWrittenAndAFileAboveTheSizeIsUploaded() throws Exception {
        int before = server.requests(UPLOAD);
        // Ten short lines are enough to leave the buffer and reach the file, yet too little for an
        // upload, as the next check shows.
        for (int i = 0; i < 10; i++) {
            LogUtils.logInfo("buffered line " + i);
        }
        TestBackend.waitUntil(() -> logFile.length() > 0);
        assertEquals(before, server.requests(UPLOAD));

        // Each big line carries about 60 KiB, so twenty of them push the file past the upload
        // size.
        char[] big = new char[60 * 1024];
        Arrays.fill(big, 'x');
        for (int i = 0; i < 20; i++) {
            uploader.recordLog(Log.WARN, "t", "big " + i + new String(big));
        }
        // the pool may leave any of the big lines in the buffer: the lines written before them go up
        TestBackend.waitUntil(() -> uploaded("buffered line 9") && uploaded("big ") && dropped("buffered line 9"));
    }

    @Test
    public void flushAndUploadImmediateUploadsAtOnceAndVerboseIsDropped() throws Exception {
        // The verbose line goes through the same call path and must never show up in an upload.
        LogUtils.logVerbose("verbose marker");
        LogUtils.logWarn("flushed marker");
        settle();
        uploader.flushAndUploadImmediate();
        TestBackend.waitUntil(() -> uploaded("flushed marker") && dropped("flushed marker"));
        assertFalse(uploaded("verbose marker"));
    }

    @Test
    public void aWriteThatFailsLeavesTheLoggerWorking() throws Exception {
        // Removing the folder makes the pool's writes fail.
        File folder = logFile.getParentFile();
        for (File file : folder.listFiles()) {
            assertTrue(file.delete());
        }
        assertTrue(folder.delete());
        for (int i = 0; i < 10; i++) {
            LogUtils.logInfo("unwritable line " + i);
        }
        // Gives the pool time to try the writes and fail.
        Thread.sleep(500);
        // With the folder back, a later line must still be written and uploaded.
        assertTrue(folder.mkdirs());
        LogUtils.logWarn("after failure marker");
        settle();
        uploader.flushAndUploadImmediate();
        TestBackend.waitUntil(() -> uploaded("after failure marker"));
    }

    @Test
    public void aFailingUploadIsRetriedThreeTimesTenSecondsApartThenDropped() throws Exception {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        int before = server.requests(UPLOAD);
        // Four dropped replies: the first attempt and all three retries fail.
        server.dropReplies(UPLOAD, 4);
        LogUtils.logError("failing marker");
        settle();
        uploader.flushAndUploadImmediate();
        for (int attempt = 1; attempt < 4; attempt++) {
            // Attempt n leaves the request count at before plus n.
            int expected = before + attempt;
            // the failure has come back and the retry waits on the main looper
            TestBackend.waitUntil(() -> server.requests(UPLOAD) == expected
                    && main.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
            assertTrue(FileIOUtils.readFile2String(logFile).contains("failing marker"));
            // Nine seconds in, no new request has gone out; the remaining second reaches the
            // ten-second retry.
            main.idleFor(Duration.ofSeconds(9));
            settle();
            assertEquals(expected, server.requests(UPLOAD));
            main.idleFor(Duration.ofSeconds(1));
        }
        // After the fourth failure the file is deleted without an upload.
        TestBackend.waitUntil(() -> server.requests(UPLOAD) == before + 4 && dropped("failing marker"));
        // Thirty more seconds of looper time bring no fifth request.
        main.idleFor(Duration.ofSeconds(30));
        settle();
        assertEquals(before + 4, server.requests(UPLOAD));
        assertFalse(uploaded("failing marker"));
    }
}
