/*
 * Calls the app's API client against the backend that the JUnit rule provides, and checks how its
 * parsers turn replies into objects. A login with valid credentials yields a parsed member, and a
 * refused login yields a message. A relative product picture path gains the picture base URL,
 * while an absolute one is kept. A reply body that is not JSON becomes a format error instead of
 * an exception.
 */
package com.drarelix.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarelix.app.AppContext;
import com.drarelix.app.TestSupport;
import com.drarelix.app.bean.Product;
import com.drarelix.app.cfg.ApiConst;
import com.drarelix.app.result.ExchgCfmResult;
import com.drarelix.app.result.LoginResult;
import com.drarelix.app.result.Result;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own ApiClient reaches the backend stand-in and its parser reads the reply. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

	/**
	 * As a JUnit rule, the backend is set up and torn down around each test method, so state from
	 * one test never reaches the next.
	 */
	@Rule
	public TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void loginReplyIsParsedIntoTheMember() throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// The last argument selects email login, so the second argument is matched as an email
		// address rather than a mobile number.
		LoginResult ok = ApiClient.login(app, "zhangsan@example.com", "123456", "email");
		assertTrue(ok.getMsg(), ok.isSuccessful());
		assertEquals("10001", ok.getUser().member_id);
		assertEquals("13800000001", ok.getUser().getMember_mobile());

		// Same account with a wrong password: the result must be unsuccessful and still carry a
		// non-empty message to show the user.
		LoginResult refused = ApiClient.login(app, "zhangsan@example.com", "wrong", "email");
		assertTrue(!refused.isSuccessful() && refused.getMsg().length() > 0);
	}

	@Test
	public void picturePathsAndRepliesThatAreNotJson() throws Exception {
		// A path starting with "/" is joined to PIC_BASE_URL; a value that is already a full URL
		// is left unchanged.
		assertEquals(ApiConst.PIC_BASE_URL + "/ProPic/60/a.jpg",
				Product.parse(new JSONObject().put("productPic", "/ProPic/60/a.jpg")).productPic);
		assertEquals("https://pic.example/a.jpg",
				Product.parse(new JSONObject().put("productPic", "https://pic.example/a.jpg")).productPic);

		// An HTML gateway page cannot be parsed as JSON, so the result reports ERR_FORMAT with the
		// format-error message.
		ExchgCfmResult page = ExchgCfmResult.parse_2("<html>502 Bad Gateway</html>");
		assertEquals(Result.ERR_FORMAT, page.getErrCode());
		assertEquals("后台数据格式错误", page.getMsg());
	}
}
