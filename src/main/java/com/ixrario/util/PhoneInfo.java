/*
 * Copies device build properties from android.os.Build into static fields when the class is first
 * loaded; RequestParams joins BRAND and Product into its "product" parameter.
 */
package com.ixrario.util;

public class PhoneInfo {

	public static String Product=android.os.Build.PRODUCT;
	public static String CPU_ABI=android.os.Build.CPU_ABI;
	public static String TAGS=android.os.Build.TAGS;
	/**
	 * VERSION_CODES.BASE is the constant for the first Android release, not the running device's
	 * level, which is in SDK.
	 */
	public static int VERSION_CODES_BASE=android.os.Build.VERSION_CODES.BASE;
	public static String MODEL=android.os.Build.MODEL;
	public static String SDK=android.os.Build.VERSION.SDK;
	public static String VERSION_RELEASE=android.os.Build.VERSION.RELEASE;
	public static String DEVICE=android.os.Build.DEVICE;
	public static String DISPLAY=android.os.Build.DISPLAY;
	public static String BRAND=android.os.Build.BRAND;
	public static String BOARD=android.os.Build.BOARD;
	public static String FINGERPRINT=android.os.Build.FINGERPRINT;
	public static String ID=android.os.Build.ID;
	public static String MANUFACTURER=android.os.Build.MANUFACTURER;
	public static String USER=android.os.Build.USER;
}
