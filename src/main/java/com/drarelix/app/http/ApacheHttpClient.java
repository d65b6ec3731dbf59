/*
 * Runs HTTP GET, form POST, multipart POST and JSON POST requests, plus image downloads, and
 * returns the response as a UTF-8 string or a Bitmap. Every request except loadImageFromUrl goes
 * through the one DefaultHttpClient built lazily by getHttpClient. Its connection pool and cookie
 * store are therefore shared by all callers, and cookies from earlier responses are sent with
 * later requests. The request methods treat any status other than 200 as a failure, consuming the
 * body first. The string-returning methods wrap I/O errors in HttpClientException. The POST
 * variants can hand the stored cookies to an OnCookieReceviedListener before the status is
 * checked.
 */
package com.drarelix.app.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drarelix.app.common.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * ApacheHttpClient.java
 * <P>
 * 类描述：通过ApacheHtpClient执行http操作
 */
public class ApacheHttpClient {
	private static String TAG = ApacheHttpClient.class.getSimpleName();
	/**
	 * Created once, under the class lock, by getHttpClient and never replaced; all requests share
	 * its cookies and connections.
	 */
	private static HttpClient customerHttpClient;

	private static final String CHARSET_UTF8 = "UTF-8";
	private static final String CHARSET_GB2312 = "GB2312";
	private static final String HTTP_ERROR = "HTTP发生错误";
	private static final String DEFAULT_USER_AGENT = "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1";

	public static String doPost(String url,
			NameValuePair... nameValuePairs) throws HttpClientException {
		// No cookie listener is passed; the pairs are sent as a URL-encoded form body.
		return doPost(url, null, nameValuePairs);
	}

	public static String doPost(String url, Map<String, String> params)
			throws HttpClientException {
		// Requires a non-null map, since size() is called on it directly; the overload with a
		// listener accepts null.
		NameValuePair[] nameValuePairs = new NameValuePair[params.size()];
		int i = 0;
		// The pairs follow the map's iteration order.
		for (String key : params.keySet()) {
			nameValuePairs[i++] = new BasicNameValuePair(key, params.get(key));
		}
		return doPost(url, null, nameValuePairs);
	}
	
	public static String doPost(String url, Map<String, String> params,
            OnCookieReceviedListener listener) throws HttpClientException {
		NameValuePair[] nameValuePairs = null;
		// A null or empty map leaves the array null, which the varargs overload turns into an
		// empty form body.
		if (params != null && params.size() > 0) {
			nameValuePairs = new NameValuePair[params.size()];
			int i = 0;
			for (String key : params.keySet()) {
				nameValuePairs[i++] = new BasicNameValuePair(key, params.get(key));
			}
		}
		
		return doPost(url, listener, nameValuePairs);
	}
	
	public static String doPost(String url, OnCookieReceviedListener listener,
			NameValuePair... nameValuePairs) throws HttpClientException {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (nameValuePairs != null) {
				for (int i = 0; i < nameValuePairs.length; i++) {
					params.add(nameValuePairs[i]);
				}
			}
			// Encodes the fields as UTF-8 form data, e.g. fields q="a b" and t="x&y" become
			// q=a+b&t=x%26y.
			UrlEncodedFormEntity urlEncoded = new UrlEncodedFormEntity(params, CHARSET_UTF8);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(urlEncoded);
			HttpClient client = getHttpClient();
			
			// 执行即获取响应
			HttpResponse response = client.execute(httpPost);
			// Cookies are read after execute, so they include any set by this response as well as
			// earlier ones in the shared store. The listener is called even when the status then
			// turns out not to be 200. Each pair is joined as name=value;, e.g. two cookies give
			// "sid=ab12;lang=zh;".
			if (listener != null) {
				// The cast holds because getHttpClient always builds a DefaultHttpClient.
				List<Cookie> cookies = ((DefaultHttpClient) client).getCookieStore().getCookies();
				StringBuffer cookiesb = new StringBuffer();
				for (int i = 0; i < cookies.size(); i++) {
					cookiesb.append(cookies.get(i).getName() + "=");
					cookiesb.append(cookies.get(i).getValue() + ";");
				}

				listener.onReceived(cookiesb.toString());
			}

			if (response.getStatusLine().getStatusCode() != 200) {
				// Consuming the entity releases the pooled connection before the exception leaves;
				// otherwise the connection would stay leased.
				EntityUtils.consume(response.getEntity());
				throw new HttpClientException("请求失败");
			}

			HttpEntity resEntity = response.getEntity();
			// A response without an entity returns null rather than an empty string.
			return (resEntity == null) ? null : EntityUtils.toString(resEntity, CHARSET_UTF8);
		} catch (IOException e) {
			throw new HttpClientException(HTTP_ERROR, e);
		}
	}


	public static String doPost(String url, Map<String, String> params,
			Map<String, File> files) throws HttpClientException {
		return doPost(url, null, params, files);
	}

	public static String doPost(String url, OnCookieReceviedListener listener,
			Map<String, String> params, Map<String, File> files)
			throws HttpClientException {
		try {
			HttpPost httpPost = new HttpPost(url);
			// Each string parameter becomes a UTF-8 text part and each file becomes a file part
			// named by its map key; either map may be null.
			MultipartEntity mpEntity = new MultipartEntity();
			
			if (params != null) {
				for (String name : params.keySet()) {
					mpEntity.addPart(name, new StringBody(params.get(name), Charset.forName(CHARSET_UTF8)));
				}
			}
			
			if (files != null) {
				for (String file : files.keySet()) {
					// The file is read while the request is sent, so a missing or unreadable file
					// surfaces as HttpClientException.
					mpEntity.addPart(file, new FileBody(files.get(file)));
				}
			}
			httpPost.setEntity(mpEntity);
			HttpClient client = getHttpClient();
			
			// 执行即获取响应
			HttpResponse response = client.execute(httpPost);
			if (listener != null) {
				List<Cookie> cookies = ((DefaultHttpClient) client).getCookieStore().getCookies();
				StringBuffer cookiesb = new StringBuffer();
				for (int i = 0; i < cookies.size(); i++) {
					cookiesb.append(cookies.get(i).getName() + "=");
					cookiesb.append(cookies.get(i).getValue() + ";");
				}

				listener.onReceived(cookiesb.toString());
			}

			if (response.getStatusLine().getStatusCode() != 200) {
				EntityUtils.consume(response.getEntity());
				throw new HttpClientException("请求失败");
			}

			HttpEntity resEntity = response.getEntity();
			return (resEntity == null) ? null : EntityUtils.toString(
					resEntity, CHARSET_UTF8);
		} catch (IOException e) {
			throw new HttpClientException("HTTP发生错误", e);
		}
	}

	/**
	 * 用HttpClient进行GET操作
	 * 
	 * @param url
	 * @return 响应结果字符串
	 * @throws HttpClientException
	 */
	public static String doGet(String url, Map<String, String> params) throws HttpClientException{
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(url);
			if (params != null && params.size() > 0) {
				sb.append("?");
				int i = 0;
				for (String key : params.keySet()) {
					if (i > 0)
						sb.append("&");
					sb.append(String.format("%s=%s", URLEncoder.encode(key, CHARSET_UTF8),
							URLEncoder.encode(params.get(key), CHARSET_UTF8)));
					i++;
				}
			}
			HttpGet httpRequest = new HttpGet(sb.toString());

			HttpClient httpclient = getHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				EntityUtils.consume(httpResponse.getEntity());
				throw new HttpClientException(HTTP_ERROR);
			}

			return EntityUtils.toString(httpResponse.getEntity(), CHARSET_UTF8);
		} catch (ParseException e) {
			throw new HttpClientException(HTTP_ERROR, e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpClientException(HTTP_ERROR, e);
		}
	}

	public static String doGet(String url, NameValuePair... nameValuePairs)
			throws HttpClientException {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(url);
			// With no pairs the URL is sent unchanged, which lets callers pass a URL that already
			// holds its query, as main does.
			if (nameValuePairs != null && nameValuePairs.length > 0) {
				sb.append("?");
				for (int i = 0; i < nameValuePairs.length; i++) {
					if (i > 0)
						sb.append("&");
					sb.append(String.format("%s=%s",
							URLEncoder.encode(nameValuePairs[i].getName(), CHARSET_UTF8),
							URLEncoder.encode(nameValuePairs[i].getValue(), CHARSET_UTF8)));
				}
			}
			HttpGet httpRequest = new HttpGet(sb.toString());

			HttpClient httpclient = getHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				EntityUtils.consume(httpResponse.getEntity());
				throw new HttpClientException(HTTP_ERROR);
			}

			return EntityUtils.toString(httpResponse.getEntity(), CHARSET_UTF8);
		} catch (ParseException e) {
			throw new HttpClientException(HTTP_ERROR, e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpClientException(HTTP_ERROR, e);
		}
	}

	private static synchronized HttpClient getHttpClient() {
		// Every call takes the class lock, so concurrent first calls build only one client.
		if (null == customerHttpClient) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET_UTF8);
			// Bodies are sent with Expect: 100-continue, asking the server to accept the headers
			// before the body follows.
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams.setUserAgent(params, DEFAULT_USER_AGENT);

			// Waits at most 1000 ms for a free pooled connection; connecting and each socket read
			// may each take up to 60 s.
			ConnManagerParams.setTimeout(params, 1000);
			int ConnectionTimeOut = 60 * 1000;
			HttpConnectionParams.setConnectionTimeout(params,
					ConnectionTimeOut);
			HttpConnectionParams.setSoTimeout(params, 60 * 1000);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			// A thread-safe manager is needed because the single client serves every thread that
			// calls these methods.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			customerHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customerHttpClient;
	}

	private void clearCookie(DefaultHttpClient httpClient) {
	}


	public static String doPostByJson(String url, String jsonParams) throws HttpClientException {
		// No listener is passed, so cookies are not reported.
		return doPostByJson(url, jsonParams, null);
	}
	
	public static String doPostByJson(String url, String jsonParams, OnCookieReceviedListener listener) throws HttpClientException {
		// The whole request body is logged at debug level, as is the response below.
		LogUtil.d(TAG, "request json=" + jsonParams);
		
		String result = null;
		try {
			HttpPost request = new HttpPost(url);
	        // The JSON text is sent as the raw UTF-8 body, not as form fields.
	        StringEntity se = new StringEntity(jsonParams, CHARSET_UTF8);
	        request.setEntity(se);
			HttpClient client = getHttpClient();
	        HttpResponse httpResponse = client.execute(request);
	        if (listener != null) {
	        	List<Cookie> cookies = ((DefaultHttpClient) client).getCookieStore().getCookies();
	        	StringBuffer cookiesb = new StringBuffer();
	        	for (int i = 0; i < cookies.size(); i++) {
	        		cookiesb.append(cookies.get(i).getName() + "=");
	        		cookiesb.append(cookies.get(i).getValue() + ";");
	        	}
	        	
	        	listener.onReceived(cookiesb.toString());
	        }
	        
	        if (httpResponse != null) {
	        	if (httpResponse.getStatusLine().getStatusCode() != 200) {
	        		EntityUtils.consume(httpResponse.getEntity());
	        		throw new HttpClientException(HTTP_ERROR);
	        	}
	        	// The body is read fully as bytes so its first bytes can be tested before any text
	        	// decoding.
	        	byte[] respBytes = EntityUtils.toByteArray(httpResponse.getEntity());
	        	// zlib header: the response is compressed
	        	if (respBytes.length > 2
	        			&& ((respBytes[0] == 0x78)
	        					&& (respBytes[1] == (byte) 0x9C))) {
	        		// The whole array, header included, goes to ZipUtil. Bodies of two bytes or
	        		// fewer are never inflated because the length must exceed 2.
	        		respBytes = ZipUtil.inflate(respBytes);
	        	}
	        	String retSrc = new String(respBytes, CHARSET_UTF8); 
				result = retSrc;
	        }
	        
		} catch (IOException e) {
			throw new HttpClientException(HTTP_ERROR, e);
		}
		
		LogUtil.d(TAG, "response json=" + result);
		// Long responses also log their last 200 characters on a separate line; e.g. a
		// 900-character reply logs characters 700 to 899 again.
		if (result != null && result.length() > 500) {
			LogUtil.d(TAG, "response json end="
					+ result.substring(result.length() - 200, result.length()));
		}
		return result;
	}
	
	public static Bitmap downloadBitmap(String picUrl) throws HttpClientException {
		HttpGet httpRequest = new HttpGet(picUrl);

		HttpClient httpclient = getHttpClient();
		InputStream inStream = null;
		Bitmap bitmap = null;
		// Unlike the string methods, the transport errors caught below are only logged, and the
		// method then returns null.
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				EntityUtils.consume(httpResponse.getEntity());
				throw new HttpClientException(HTTP_ERROR);
			}
			
			inStream = httpResponse.getEntity().getContent();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Copies the body into memory in 1024-byte chunks before decoding; BitmapFactory
            // returns null when the bytes are not a decodable image.
            byte[] buffer =new byte[1024];
            int len;
            while ((len = inStream.read(buffer, 0, 1024)) != -1) {
            	baos.write(buffer, 0, len);
            	baos.flush();
            }
            baos.close();
            inStream.close();
            byte[] bytes = baos.toByteArray(); 
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (ClientProtocolException e) {
			LogUtil.d(TAG, e.toString());
		} catch (IOException e) {
			LogUtil.d(TAG, e.toString());
		} finally {
			// Runs on every path, so the stream is closed even when reading fails.
			closeStream(inStream);
		}
		
		return bitmap;
	}

	/**
	 * Closes a picture stream whether or not its read finished; a failure to close is only logged.
	 */
	private static void closeStream(InputStream in) {
		// The stream is null when the request failed before any content was opened.
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				LogUtil.d(TAG, e.toString());
			}
		}
	}

	public static Bitmap loadImageFromUrl(String url) throws HttpClientException {
		URL imageUrl = null;
		InputStream is = null;
		ByteArrayOutputStream out = null;
		try {
			// Bypasses the shared client, so the pool, cookies, user agent and timeouts set in
			// getHttpClient do not apply here.
			imageUrl = new URL(url);
			is = (InputStream) imageUrl.getContent();
			BufferedInputStream bis = new BufferedInputStream(is, 8192);
			out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
            	out.write(buffer, 0, len);
            }
            out.close();
            bis.close();
		} catch (MalformedURLException e) {
			throw new HttpClientException(e);
		} catch (IOException e) {
			throw new HttpClientException(e);
		} finally {
			closeStream(is);
		}
		// Reached only when the try block finished, so out has been filled; any earlier failure
		// has already thrown.
		byte[] data = out.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap;
	}

	/**
	 * Manual driver that sends three GETs whose URLs already hold their queries and prints each
	 * reply.
	 */
	@SuppressWarnings("unused")
	public static void main(String[] args) {
		String url = "http://172.16.60.218:8080/JEECGWeb/loginController.do?checkuser&userName=admin&password=PASSWORD";
		OnCookieReceviedListener listener = new OnCookieReceviedListener() {
			String cookies = "";

			@Override
			public void onReceived(String cookies) {
				this.cookies = cookies;
			}

			@Override
			public String getCookie() {
				return cookies;
			}

		};
		try {
			System.out.println(ApacheHttpClient.doGet(url));
			url = "http://172.16.60.218:8080/JEECGWeb/systemController.do?datagridOnline&field=id,ip,logindatetime,loginname";
			System.out.println(ApacheHttpClient.doGet(url));
			url = "http://172.16.60.218:8080/JEECGWeb/departController.do?departgrid&field=id,departname,description";
			System.out.println(ApacheHttpClient.doGet(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
