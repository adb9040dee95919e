/*
 * Server base address and page names; request URLs join the base, a page name, '?' and encoded
 * parameters.
 */
package com.ixrario.util;

public class Constant {
	/**
	 * 服务器地址
	 */
	public static final String DIALOG_BASE_URL="https://www.game-portal.example/game/";

	/**

	 * 游戏手机登陆 login.aspx
	 */
	public static final String MEMBER_LOGIN_URL="login.aspx";


	/**
	 * 手机获取用户归属渠道 devicefrom.aspx
	 */
	public static final String MEMBER_MAP_COMEFROME="devicefrom.aspx";

	/**
	 * 支付接口　pay.aspx
	 */
	public static final String MEMBER_PAY_URL="pay.aspx";


}
