/*
 * Both public entry points open an input stream and pass it to unZip, which walks the entries in
 * order and writes each one beneath the target folder. The asset version logs failures, while the
 * file version passes IOException on to its caller.
 */
package com.fenvevel.mercury.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives: each entry lands at its own path under the target folder, and the folders
 * it names are created.
 */
public class ZipUtil
{
	/**
	 * Unpacks a zip from the app's assets. Errors are logged, so the caller goes on with whatever
	 * was unpacked.
	 */
	public static void unzipAssetFileToStorage(Context c, String assetName, String destDir)
	{
		try
		{
			InputStream in = c.getAssets().open(assetName);
			unZip(in, destDir);
			in.close();
		}
		catch (IOException e)
		{
			Log.e("ZipUtil:unzipAssetFileToStorage", String.valueOf(e.getMessage()));
		}
	}

	public static void unZipFile(File zipFile, String destDir) throws IOException
	{
		InputStream in = new FileInputStream(zipFile);
		try
		{
			unZip(in, destDir);
		}
		finally
		{
			// Closed in finally, also when unZip throws partway and leaves earlier entries on
			// disk.
			in.close();
		}
	}

	private static void unZip(InputStream in, String destDir) throws IOException
	{
		ZipInputStream zip = new ZipInputStream(in);
		// One 10 KB buffer is reused for every entry.
		byte[] buffer = new byte[10240];
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
		{
			// The entry name is taken relative to destDir, so "reading/signs.pdf" under D becomes
			// D/reading/signs.pdf. destDir need not exist, since mkdirs creates it with the first
			// entry.
			File target = new File(destDir, entry.getName());
			if (entry.isDirectory())
			{
				target.mkdirs();
				continue;
			}
			// An archive may list a file without a separate entry for its folder, so the parent is
			// created before every file.
			target.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(target);
			int length;
			// read returns -1 at the end of the current entry, so this copies exactly one entry
			// before getNextEntry moves on. An existing file at the target is overwritten.
			while ((length = zip.read(buffer)) > 0)
			{
				out.write(buffer, 0, length);
			}
			out.close();
		}
	}
}
