/*
 * Checks that cancelling the BackgroundTask that runs OssUploader.uploadFile stops a 4 MiB upload.
 * After the cancel, uploadFile must return null and no object may appear in the local object store
 * under the temp folder. The cancel comes from the progress listener at its first call. Before
 * cancelling, the listener waits until the worker thread is in a timed wait.
 */
package com.bk.android.time.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.oss.b_2;
import com.bk.android.async.BackgroundTask;
import com.bk.android.data.cache.NetRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Cancelling the task that uploads, as SubmitLogActivity.finish does, stops the transfer. */
@RunWith(RobolectricTestRunner.class)
public class OssUploaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Written on the task's thread and read from whichever thread calls the progress listener,
	 * hence volatile.
	 */
	private volatile Thread worker;
	/**
	 * Starts non-null, so assertNull proves that uploadFile returned null rather than never
	 * assigning.
	 */
	private volatile String url = "unset";

	@Test
	public void cancelStopsAnUpload() throws Exception {
		File store = tmp.newFolder("oss");
		// The store folder is given as the value of that property. The final check looks for the
		// uploaded object under this same folder.
		System.setProperty(b_2.ROOT_PROPERTY, store.getPath());
		OssUploader.init(RuntimeEnvironment.getApplication());
		// The replacement server's upload config (the first one set stays for the process).
		assertTrue(OssUploader.setConfig("stub-key-id,stub-key-secret,didizq-logs,http://127.0.0.1/oss/", System.currentTimeMillis()));
		final File zip = tmp.newFile("log.zip");
		// 4 << 20 is 4,194,304 bytes of random data. The seed 1 makes every run write the same
		// file.
		byte[] data = new byte[4 << 20];
		new Random(1).nextBytes(data);
		FileOutputStream out = new FileOutputStream(zip);
		out.write(data);
		out.close();

		final CountDownLatch done = new CountDownLatch(1);
		// A one-element array, so the listener built first can reach the task created after it.
		final BackgroundTask[] task = new BackgroundTask[1];
		final NetRequest.ProgressListener cancelAtFirstBlock = new NetRequest.ProgressListener() {
			private boolean cancelled;

			@Override
			public void onProgress(int current, int total) {
				// The flag limits the cancel to the first progress call.
				if (!cancelled) {
					cancelled = true;
					// Once the uploader waits for the transfer, its cancel hook is registered.
					while (worker.getState() != Thread.State.TIMED_WAITING) {
						Thread.yield();
					}
					task[0].cancel();
				}
			}
		};
		task[0] = new BackgroundTask() {
			@Override
			public void doWork() {
				worker = Thread.currentThread();
				url = OssUploader.uploadFile(zip.getPath(), "upload/userappdata/batabase_9", "zip", cancelAtFirstBlock, true);
				done.countDown();
			}
		};
		task[0].start();
		// Fails if uploadFile has not returned within 20 seconds of the start.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertNull(url);
		// The path checked is the bucket name from the config, followed by the key, under the
		// store folder.
		assertFalse(new File(store, "didizq-logs/upload/userappdata/batabase_9").exists());
	}
}
