/*
 * Runs FileProcess against a JDK HttpServer on a loopback port, opened before each test and
 * stopped after it. The handler keeps each request body in body. It answers the upload path with a
 * URL line, the voice path with fixed bytes, and every other path with 404 and no body. uploadFile
 * uses UPLOAD_PATH_2 as set at the time of the call, so the test points that field at the server
 * before each call.
 */
package com.drarano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarano.android.login.EduSunApp;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Uploads of photos and voices (the reply is the file's URL) and voice downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EduSunApp.class)
public class FileProcessTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private String body = "", base;

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The request body is read byte by byte so a multipart upload is kept whole for the
		// content checks.
		server.createContext("/", ex -> {
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			InputStream is = ex.getRequestBody();
			for (int c; (c = is.read()) != -1;) in.write(c);
			body = in.toString("UTF-8");
			boolean up = ex.getRequestURI().getPath().equals("/upload/UploadExtension");
			boolean voice = ex.getRequestURI().getPath().equals("/files/v1");
			// The upload reply ends with CRLF, and uploadFile returns the URL without it.
			byte[] out = (up ? "http://127.0.0.1/files/v1\r\n" : "AMR").getBytes("UTF-8");
			// A length of -1 sends no body, so the unknown paths answer 404 with nothing to read.
			ex.sendResponseHeaders(up || voice ? 200 : 404, up || voice ? out.length : -1);
			if (up || voice) ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void uploadSendsTheFilePartAndReturnsTheUrlOrEmpty() throws Exception {
		File voice = tmp.newFile("a.amr");
		Files.write(voice.toPath(), "VOICE".getBytes("UTF-8"));
		StaticValue.UPLOAD_PATH_2 = base + "/upload/UploadExtension";
		assertEquals("http://127.0.0.1/files/v1", FileProcess.uploadFile(voice));
		// The part is named file and carries the local file name. Its content sits between the
		// blank line after the part headers and the next boundary.
		assertTrue(body, body.contains("name=\"file\";filename=\"a.amr\"") && body.contains("\r\n\r\nVOICE\r\n--"));

		StaticValue.UPLOAD_PATH_2 = base + "/nowhere";
		// A 404 from the upload path makes uploadFile return an empty string.
		assertEquals("", FileProcess.uploadFile(voice));
	}

	@Test
	public void downloadStoresTheFileOrLeavesNone() throws Exception {
		String dir = tmp.getRoot().getPath() + "/voice/";
		// The voice directory does not exist yet, and the download still lands in it.
		FileProcess.downloadFile(base + "/files/v1", dir, "v1.amr");
		assertEquals("AMR", new String(Files.readAllBytes(new File(dir, "v1.amr").toPath()), "UTF-8"));
		FileProcess.downloadFile(base + "/files/v2", dir, "v2.amr");
		// A failed download leaves no file behind.
		assertFalse(new File(dir, "v2.amr").exists());
	}
}
