// Stand-in for Millennial Media's ad request (com.millennialmedia.android): it keeps the age.
package com.millennialmedia.android;

public class MMRequest {
	private String mAge;

	public void setAge(String age) {
		mAge = age;
	}
}
