/*
 * decrypt ignores both arguments and always throws a checked Exception, so every caller has to
 * catch it.
 */
package com.fenvevel.mercury.util;

/**
 * The ad id in R.string.app_id is kept hidden, and this build holds no decoder for it: decrypt
 * always throws, and APPSettings.getAdUnitId then gives an empty id.
 */
public class EncryptUtil
{
	public static String decrypt(String key, String text) throws Exception
	{
		throw new Exception("No decoder for the hidden ad id in this build");
	}
}
