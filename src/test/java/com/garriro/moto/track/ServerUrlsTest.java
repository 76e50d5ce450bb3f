/*
 * Checks that ServerUrls reads AppEnv.useWwwHost on every call, switching between the mwww and www
 * hosts. Setting useAlternateHost alone still leaves the mwww host.
 */
package com.garriro.moto.track;

import static org.junit.Assert.assertEquals;

import com.garriro.moto.env.AppEnv;

import org.junit.After;
import org.junit.Test;

public class ServerUrlsTest {

	@After
	public void resetHosts() {
		// Both flags are static, so without this reset they would carry into later tests.
		AppEnv.useWwwHost = false;
		ServerUrls.useAlternateHost = false;
	}

	@Test
	public void urlsFollowHostFlagsAtEachCall() {
		assertEquals("http://mwww.baidu.com:9070/m/race/u.jsp", ServerUrls.getUserUrl());
		ServerUrls.useAlternateHost = true;
		assertEquals("http://mwww.baidu.com:9070/m/race/b.jsp", ServerUrls.getRaceBUrl());
		AppEnv.useWwwHost = true;
		assertEquals("http://www.baidu.com:9070/m/race/u.jsp", ServerUrls.getUserUrl());
		assertEquals("http://www.baidu.com:9070/m/moto/g.jsp", ServerUrls.getMotoGUrl());
		AppEnv.useWwwHost = false;
		assertEquals("http://mwww.baidu.com:9070/m/moto/g.jsp", ServerUrls.getMotoGUrl());
	}
}
