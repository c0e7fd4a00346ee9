package com.sdk.pk98.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sdk.pk98.SdkTest;
import com.sdk.pk98.domain.ResultCode;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GetDataImplTest extends SdkTest {

	private ResultCode login(String username, String password) throws Exception {
		JSONObject body = new JSONObject().put("username", username).put("password", password);
		return GetDataImpl.getInstance(RuntimeEnvironment.getApplication()).login(body.toString());
	}

	@Test
	public void loginSendsTheAccountAndParsesTheAnswer() throws Exception {
		ResultCode ok = login("test001", "123456");
		assertEquals(1, ok.code);
		assertEquals("test001", ok.username);
		assertEquals("123456", ok.password);
		assertEquals("30", ok.age);
		assertTrue(ok.rz);
	}
}
