/*
 * Records an error message in two places: logcat under the tag KesExceptionRecorder, then an entry
 * appended to a file. Failures of the file part are ignored.
 */
package com.fenvevel.mercury.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KesExceptionRecorder
{
	/**
	 * Logs to logcat and appends a timestamped entry to a file named "Exception"; the line
	 * argument is not written. A relative File name resolves against the process's current
	 * directory.
	 */
	public static void record(String exception, String tag, String function, int line)
	{
		// Logged first, so the message reaches logcat even when the file cannot be created or
		// written.
		Log.e("KesExceptionRecorder", tag + ":" + function + "     " + exception);
		File logFile = new File("Exception");
		if(!logFile.exists())
		{
			try
			{
				// Only a thrown exception stops recording here; a false result from createNewFile
				// still goes on to open the file for appending.
				logFile.createNewFile();
			}
			catch(Exception ex)
			{
				return;
			}
		}	
		// File errors are swallowed, so recording never throws IOException to the caller. The
		// stream is closed on every path.
		try (FileOutputStream fs = new FileOutputStream(logFile, true))
		{
			// Each entry is a dashed separator line, then the time as yyyy-MM-dd HH:mm:ss, two
			// spaces, tag and function, then the exception text, each line ended by CRLF. Strings
			// become bytes in the platform default charset.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			fs.write("-----------------------------------------------\r\n".getBytes());
			fs.write(sDateFormat.format(curDate).getBytes());
			fs.write("  ".getBytes());
			String str = tag + " " + function;
			fs.write(str.getBytes());
			fs.write("\r\n".getBytes());
			fs.write(exception.getBytes());
			fs.write("\r\n".getBytes());
		}
		catch(IOException ex)
		{
			
		}
		
	}
}
