package com.drarelix.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarelix.app.AppContext;
import com.drarelix.app.TestSupport;
import com.drarelix.app.result.LoginResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own ApiClient reaches the backend stand-in and its parser reads the reply. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

	@Rule
	public TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void loginReplyIsParsedIntoTheMember() throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		LoginResult ok = ApiClient.login(app, "zhangsan@example.com", "123456", "email");
		assertTrue(ok.getMsg(), ok.isSuccessful());
		assertEquals("10001", ok.getUser().member_id);
		assertEquals("13800000001", ok.getUser().getMember_mobile());

		LoginResult refused = ApiClient.login(app, "zhangsan@example.com", "wrong", "email");
		assertTrue(!refused.isSuccessful() && refused.getMsg().length() > 0);
	}
}
