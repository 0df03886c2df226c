/*
 * Base for Robolectric tests that talk to the app over HTTP. Before each test it takes the
 * application and starts a StubServer on the port from the app's server_url string, and after the
 * test it stops that server. A test may stop the server and call startServer(File) again, and the
 * new server starts with an empty selection. waitFor drives the main looper while background
 * replies arrive, and call posts a form as the app does.
 */
package com.zalsaro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Runs the stand-in server on the port of the app's server setting while a test runs. */
public abstract class ServerTest {

	protected HSApplication app;
	protected StubServer server;

	@Before
	public void startServer() throws IOException {
		app = (HSApplication) RuntimeEnvironment.getApplication();
		startServer(new File("stubs/server/data"));
	}

	protected void startServer(File dataDir) throws IOException {
		// Only the port is read from server_url, so the app and the server meet on that port on
		// loopback.
		server = new StubServer(Uri.parse(app.getString(R.string.server_url)).getPort(), dataDir);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, its clock going on, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// The ten seconds are wall time, not looper time, so a condition that never holds fails
		// the test instead of hanging it.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Each pass moves the paused main looper's clock forward 10 ms and runs the posted and
			// delayed work. It then sleeps 5 ms of real time so that background network threads
			// can finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Posts one form field to the server, as the app does, and returns the answer's text. */
	protected String call(String path, String field, String value) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(app.getString(R.string.server_url) + path)
				.openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write((field + "=" + URLEncoder.encode(value, "UTF-8")).getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
			// \A matches only at the start of the input, so next() returns the whole body as one
			// token; an empty body would make next() throw NoSuchElementException.
			return in.useDelimiter("\\A").next();
		}
	}
}
