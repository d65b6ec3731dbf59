/*
 * Pins down the small shared rules that forms, replies and login state depend on. The form helpers
 * treat null and blank text as empty, check email and eleven-digit mobile shapes, and fall back to
 * a given default when a number cannot be read. A zlib stream produced by the standard deflater
 * must inflate back to the same bytes, and a truncated one must throw. Saving login info and then
 * logging out shows how the remember flag decides whether the current user survives logout.
 */
package com.drarelix.app.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drarelix.app.AppContext;
import com.drarelix.app.bean.User;
import com.drarelix.app.http.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the forms, the replies and the login state rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

	@Test
	public void formChecks() {
		assertTrue(StringUtils.isEmpty(null));
		// Whitespace-only input counts as empty, so the helper trims before it checks the length.
		assertTrue(StringUtils.isEmpty("  "));
		assertFalse(StringUtils.isEmpty("a"));
		assertTrue(StringUtils.isEmail("li.ming@example.com"));
		assertFalse(StringUtils.isEmail("li.ming@"));
		// An embedded space makes the address invalid even though the domain part is well formed.
		assertFalse(StringUtils.isEmail("li ming@example.com"));
		assertTrue(StringUtils.isMobileNO("13800000000"));
		// Ten digits are rejected and the next case starts with 2, so a mobile number must be
		// exactly eleven digits starting with 1.
		assertFalse(StringUtils.isMobileNO("1380000000"));
		assertFalse(StringUtils.isMobileNO("23800000000"));
		assertFalse(StringUtils.isMobileNO(null));
		// Surrounding spaces are ignored when parsing; unparseable text and null both return the
		// caller's default (-1 here).
		assertEquals(7, StringUtils.toInt(" 7 ", 0));
		assertEquals(-1, StringUtils.toInt("x", -1));
		assertEquals(-1, StringUtils.toInt(null, -1));
		assertEquals(12.5, StringUtils.toDouble("12.5"), 0);
		assertEquals(0, StringUtils.toDouble(null), 0);
	}

	@Test
	public void zlibRepliesInflateAndCutOnesFail() throws Exception {
		byte[] text = "{\"errCode\":\"0\",\"msg\":\"成功\"}".getBytes("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the deflater stream finishes it and writes the zlib trailer; reading out before
		// the close would give an incomplete stream.
		try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
			z.write(text);
		}
		byte[] zipped = out.toByteArray();
		assertArrayEquals(text, ZipUtil.inflate(zipped));
		try {
			// Half the bytes leaves the stream cut mid-data, which must surface as an IOException
			// rather than partial output.
			ZipUtil.inflate(Arrays.copyOf(zipped, zipped.length / 2));
			fail("a cut stream must not inflate");
		} catch (IOException expected) {
		}
	}

	@Test
	public void loginStateAndRememberMe() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		User user = new User();
		user.member_id = "46";
		user.member_mobile = "13800000000";
		assertFalse(app.isLogin());
		assertNull(app.getLoginUid());

		// With remember set to false, logout must clear both the login flag and the current user.
		app.saveLoginInfo(user, false);
		assertTrue(app.isLogin());
		assertEquals("46", app.getLoginUid());
		app.logout();
		assertFalse(app.isLogin());
		assertNull(app.getCurUser());

		// With remember set to true, logout still drops the login uid but keeps the user object,
		// so the mobile number can prefill the next login.
		app.saveLoginInfo(user, true);
		app.logout();
		assertNull(app.getLoginUid());
		assertEquals("13800000000", app.getCurUser().getMember_mobile());
	}
}
