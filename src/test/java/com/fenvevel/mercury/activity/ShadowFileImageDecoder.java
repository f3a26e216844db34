/*
 * Gives Robolectric's ImageDecoder shadow the file-descriptor form of nCreate by wrapping the
 * descriptor in a stream and handing it to the stream form this class inherits, so file sources
 * decode in tests.
 */
package com.fenvevel.mercury.activity;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * The device's image decoding of files (ImageView.setImageURI with a file URI): Robolectric's
 * legacy ImageDecoder shadow lacks the file-descriptor form that SDK 31 and later call, so the file
 * is decoded as a stream.
 */
@Implements(ImageDecoder.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {
	@Implementation
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) throws IOException {
		// The length argument is not used. Reading starts at the descriptor's current position,
		// and the 16384-byte array is the scratch buffer the stream form reads through.
		return nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, source);
	}
}
