// Stand-in for Millennial Media's SDK entry point (com.millennialmedia.android): the view id the
// banner takes.
package com.millennialmedia.android;

public class MMSDK {
	public static int getDefaultAdId() {
		return 0x1529;
	}
}
