/*
 * Produces the full addresses of the server's pages, one getter per page. Every getter picks its
 * host the same way at call time: AppEnv.useWwwHost is read first, and useAlternateHost is
 * consulted only when that is false. The path after the port is fixed per getter. Both flags are
 * read on each call rather than cached, so flipping either one affects every address built
 * afterwards. A caller that keeps a returned string keeps the host that was chosen when it asked.
 */
package com.garriro.moto.track;

import com.garriro.moto.env.AppEnv;

// Defines the server URLs 
public class ServerUrls {
	
	// Selects the alternate host when the www host is not in use
	public static boolean useAlternateHost = false;
	
	/**
	 * This page is under the race directory. With useWwwHost true the www host is used; otherwise
	 * the other host is used, on the same port 9070.
	 */
	public static String getUserUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/race/u.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/race/u.jsp" : "http://mwww.baidu.com:9070/m/race/u.jsp";
	}
	
	public static String getUserListUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/race/uu.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/race/uu.jsp" : "http://mwww.baidu.com:9070/m/race/uu.jsp";
	}
	
	public static String getRaceBUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/race/b.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/race/b.jsp" : "http://mwww.baidu.com:9070/m/race/b.jsp";
	}

	public static String getRaceCUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/race/c.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/race/c.jsp" : "http://mwww.baidu.com:9070/m/race/c.jsp";
	}

	public static String getRaceEUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/race/e.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/race/e.jsp" : "http://mwww.baidu.com:9070/m/race/e.jsp";
	}

	public static String getRaceFUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/race/f.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/race/f.jsp" : "http://mwww.baidu.com:9070/m/race/f.jsp";
	}
	
	/**
	 * Unlike its neighbours, this path lies under the moto directory rather than race, so it
	 * doesn't follow the race path pattern.
	 */
	public static String getMotoGUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/moto/g.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/moto/g.jsp" : "http://mwww.baidu.com:9070/m/moto/g.jsp";
	}
	
	/**
	 * Returns a complete address with scheme, host, port and page, so nothing needs to be put in
	 * front of it.
	 */
	public static String getUpdateUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/race/update.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/race/update.jsp" : "http://mwww.baidu.com:9070/m/race/update.jsp";
	}
	
	public static String getRaceHUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/race/h.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/race/h.jsp" : "http://mwww.baidu.com:9070/m/race/h.jsp";
	}
	
	public static String getCampaignTopUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/race/campaignTop.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/race/campaignTop.jsp" : "http://mwww.baidu.com:9070/m/race/campaignTop.jsp";
	}
	
	public static String getRaceIUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/race/i.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/race/i.jsp" : "http://mwww.baidu.com:9070/m/race/i.jsp";
	}

	public static String getFeedbackUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/race/feedback.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/race/feedback.jsp" : "http://mwww.baidu.com:9070/m/race/feedback.jsp";
	}

	public static String getRaceLUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/race/l.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/race/l.jsp" : "http://mwww.baidu.com:9070/m/race/l.jsp";
	}
	
	/**
	 * The page name has two letters. A new page added by copying this pattern gets its host from
	 * the same two flags.
	 */
	public static String getRaceAcUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/race/ac.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/race/ac.jsp" : "http://mwww.baidu.com:9070/m/race/ac.jsp";
	}
	
	public static String getRaceKUrl() {
		return AppEnv.useWwwHost ? "http://www.baidu.com:9070/m/race/k.jsp" : useAlternateHost ? "http://mwww.baidu.com:9070/m/race/k.jsp" : "http://mwww.baidu.com:9070/m/race/k.jsp";
	}
}
