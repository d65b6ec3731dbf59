/*
 * Drives each public ApacheHttpClient call against an HttpServer on the loopback interface, which
 * is started before each test and stopped after it. The handler reads the request and, depending
 * on its path, sends a zlib-compressed JSON echo, a 500 error page, or a plain-text line
 * describing the request. The tests then check URL and form encoding, multipart uploads, inflation
 * of compressed replies, and picture download. Failures must surface as HttpClientException.
 * Repeating the failing calls shows that failures release their pooled connections, because a
 * later call still succeeds.
 */
package com.drarelix.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.drarelix.app.TestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ApacheHttpClient's public calls against an endpoint on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ApacheHttpClientTest {

	@Rule
	public TestSupport.Backend backend = new TestSupport.Backend();

	/**
	 * Created fresh for each test in startEndpoint; base holds its scheme, host and port for
	 * building request URLs.
	 */
	private HttpServer server;
	private String base;

	@Before
	public void startEndpoint() throws Exception {
		// Port 0 lets the OS pick a free port, so parallel runs do not clash; the real port is
		// read back from the bound address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopEndpoint() {
		// A delay of 0 stops the server at once without waiting for open exchanges to finish.
		server.stop(0);
	}

	/** /zip answers with a zlib-compressed JSON reply, /fail with an error page; every other path echoes the request. */
	private void answer(HttpExchange ex) throws java.io.IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(body);
		}
		byte[] reply;
		int status = 200;
		// A 500 status with an HTML body lets the tests check that a server error becomes an
		// exception, not a returned string.
		if (ex.getRequestURI().getPath().equals("/fail")) {
			status = 500;
			reply = "<html>Internal Server Error</html>".getBytes("UTF-8");
		} else if (ex.getRequestURI().getPath().equals("/zip")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
				// The request body is wrapped as the value of "echo", so a JSON request comes back
				// as valid JSON once inflated.
				z.write(("{\"echo\":" + body.toString("UTF-8") + "}").getBytes("UTF-8"));
			}
			reply = out.toByteArray();
		} else {
			// The first line holds the method, the full URI with any query, and the Content-Type
			// header, followed by the body on the next line; the tests match its start and end.
			reply = (ex.getRequestMethod() + " " + ex.getRequestURI() + " "
					+ ex.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8"))
					.getBytes("UTF-8");
		}
		// Passing the exact byte count sets a fixed Content-Length, which the client needs to read
		// the compressed reply to its end.
		ex.sendResponseHeaders(status, reply.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply);
		}
	}

	@Test
	public void jsonPostComesBackInflated() throws Exception {
		// An exact match shows that doPostByJson sends the JSON as the body, inflates the zlib
		// reply, and decodes it as UTF-8 so the Chinese text survives.
		assertEquals("{\"echo\":{\"objId\":\"提货\"}}",
				ApacheHttpClient.doPostByJson(base + "/zip", "{\"objId\":\"提货\"}"));
	}

	@Test
	public void formMultipartGetAndPictureCalls() throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", "牛奶");
		// A map with no files is sent as a URL-encoded form.
		String posted = ApacheHttpClient.doPost(base + "/form", form);
		assertTrue(posted, posted.startsWith("POST /form application/x-www-form-urlencoded"));
		// The two Chinese characters are encoded as UTF-8 bytes, three per character, which gives
		// six percent-escapes.
		assertTrue(posted, posted.endsWith("name=%E7%89%9B%E5%A5%B6"));

		File file = File.createTempFile("upload", ".txt");
		try (FileWriter w = new FileWriter(file)) {
			w.write("file-content");
		}
		Map<String, File> files = new HashMap<String, File>();
		files.put("pic", file);
		// Passing a file map switches to a multipart body, and the file's content appears in the
		// echo.
		String multipart = ApacheHttpClient.doPost(base + "/upload", form, files);
		assertTrue(multipart, multipart.startsWith("POST /upload multipart/form-data"));
		assertTrue(multipart, multipart.contains("file-content"));

		Map<String, String> query = new HashMap<String, String>();
		query.put("id", "7");
		// Query parameters are appended to the URL, so the echoed URI carries "?id=7".
		assertTrue(ApacheHttpClient.doGet(base + "/item", query).startsWith("GET /item?id=7 "));

		// Fetched from the test backend's picture path; a positive width shows the bytes were
		// decoded into a bitmap.
		Bitmap pic = ApacheHttpClient.downloadBitmap("http://127.0.0.1:18080/ProPic/60/a.jpg");
		assertTrue(pic.getWidth() > 0);

		Map<String, String> search = new HashMap<String, String>();
		search.put("q", "a b&c");
		// A space is encoded as "+" and "&" as "%26", so a value cannot split into a second
		// parameter; the name-value-pair overload must encode the same way.
		assertTrue(ApacheHttpClient.doGet(base + "/item", search).startsWith("GET /item?q=a+b%26c "));
		assertTrue(ApacheHttpClient.doGet(base + "/item", new BasicNameValuePair("q", "a b&c"))
				.startsWith("GET /item?q=a+b%26c "));
	}

	@Test
	public void failuresThrowTheDeclaredExceptionAndGiveTheConnectionBack() throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", "牛奶");
		// three rounds: the pool keeps two connections to one host, so a connection kept by a failure shows
		for (int i = 0; i < 3; i++) {
			// Each overload is called against the 500 path; all six must throw
			// HttpClientException, not return the error page.
			assertThrows(HttpClientException.class, () -> ApacheHttpClient.doPost(base + "/fail", form));
			assertThrows(HttpClientException.class,
					() -> ApacheHttpClient.doPost(base + "/fail", form, new HashMap<String, File>()));
			assertThrows(HttpClientException.class, () -> ApacheHttpClient.doGet(base + "/fail", form));
			assertThrows(HttpClientException.class, () -> ApacheHttpClient.doGet(base + "/fail"));
			assertThrows(HttpClientException.class, () -> ApacheHttpClient.downloadBitmap(base + "/fail"));
			assertThrows(HttpClientException.class, () -> ApacheHttpClient.doPostByJson(base + "/fail", "{}"));
		}
		// After eighteen failures, a plain GET must still get a connection, which only works if
		// each failed call released its own.
		assertTrue(ApacheHttpClient.doGet(base + "/item").startsWith("GET /item "));

		int closed;
		// Binding to port 0 and closing the socket at once yields a port with nothing listening on
		// it.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// A refused connection surfaces as the same HttpClientException as an HTTP error status.
		assertThrows(HttpClientException.class,
				() -> ApacheHttpClient.doPostByJson("http://127.0.0.1:" + closed + "/zip", "{}"));
	}
}
