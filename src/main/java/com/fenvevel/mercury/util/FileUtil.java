/*
 * Static helpers for the app's private storage and for copying and deleting files. The material
 * and question-set roots are built under getFilesDir and end with a separator, so callers can
 * append a file name directly. The copy helpers read through a fixed buffer, replace an existing
 * target file, and report success as a boolean instead of throwing. The delete helpers walk
 * directories recursively.
 */
package com.fenvevel.mercury.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil 
{
	public static void saveToPrivateStorage(String fileName, String content, Context c) throws IOException 
	{
		try (FileOutputStream fos = c.openFileOutput(fileName, Context.MODE_PRIVATE))
		{
			// getBytes uses the platform default charset; the stream closes even if write throws,
			// and the IOException reaches the caller.
			fos.write(content.getBytes());
		}
	}

	public static String getAppInternalStoragePathRoot(Context c) 
	{
		return c.getFilesDir().toString();
	}

	public static String getMaterialPathRoot(Context c) 
	{
		// The result has the form <filesDir>/material/, ending with a separator.
		String path = c.getFilesDir() + File.separator
				+ "material" + File.separator;
		return path;
	}

	public static String getQuestionSetPathRoot(Context c) 
	{		
		String path = c.getFilesDir() + File.separator
				+ "questionset" + File.separator;
		return path;
	}

	public static boolean copyFile(String sourcePath, String targetPath)
	{
		boolean copied = false;
		int byteread = 0;
		File source = new File(sourcePath);
		File target = new File(targetPath);

		// Copies only when the source is an existing file that is not a directory and the target
		// is not an existing directory; a target that is a plain file is deleted first.
		if (!source.isDirectory() && source.exists()) 
		{
			if (!target.exists() || !target.isDirectory()) 
			{
				if (target.exists())
				{
					target.delete();
				}
				// The streams close on every path, and only a copy that ran to its end counts.
				try (InputStream inStream = new FileInputStream(sourcePath);
						FileOutputStream fs = new FileOutputStream(targetPath))
				{
					// Copies in 1444-byte chunks until read returns -1 at the end of the stream.
					byte[] buffer = new byte[1444];
					int bytesum = 0;
					while ((byteread = inStream.read(buffer)) != -1) 
					{
						bytesum += byteread;
						fs.write(buffer, 0, byteread);
					}
					copied = true;
				}
				catch (Exception e) 
				{
					Log.e("FileUtil:copyFile1", e.getMessage());
				}
			}
		}
		return copied;
	}

	public static boolean copyFile(String sourceFolder, String sourceFile,
			String targetFolder, String targetFile) 
	{
		boolean copied = false;
		int byteread = 0;
		// Example: ("a", "x.txt", "b", "y.txt") copies a/x.txt to b/y.txt.
		String sourcePath = sourceFolder + File.separator + sourceFile;
		String targetPath = targetFolder + File.separator + targetFile;
		File sDir = new File(sourceFolder);
		File tDir = new File(targetFolder);
		File source = new File(sourcePath);
		File target = new File(targetPath);

		// Creates the target folder and any missing parents, so the isDirectory check below can
		// succeed.
		if (!tDir.exists()) 
		{
			tDir.mkdirs();
		}
		// Copies only when both folders are directories and the source file exists; in every other
		// case the method returns false without touching anything.
		if (sDir.isDirectory() && tDir.isDirectory()) 
		{
			if (source.exists()) 
			{
				if (target.exists()) 
				{
					target.delete();
				}
				// The streams close on every path, and only a copy that ran to its end counts.
				try (InputStream inStream = new FileInputStream(sourcePath);
						FileOutputStream fs = new FileOutputStream(targetPath))
				{
					byte[] buffer = new byte[1444];
					int bytesum = 0;
					while ((byteread = inStream.read(buffer)) != -1) 
					{
						bytesum += byteread;
						fs.write(buffer, 0, byteread);
					}
					copied = true;
				}
				catch (Exception e) 
				{
					Log.e("FileUtil:copyFile2", e.getMessage());
				}
			}
		}
		return copied;
	}
	
	public static String getExternalStoragePath() 
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Deletes files at every depth but keeps the directory itself and every subdirectory. A plain
	 * file is not a directory and is left alone.
	 */
	public static void emptyDirectory(File dirToBeEmpty) 
	{
		if (dirToBeEmpty.isDirectory()) 
		{
			File[] toBeDeleted = dirToBeEmpty.listFiles();
			for (int i = 0; i < toBeDeleted.length; i++) 
			{
				if (toBeDeleted[i].isDirectory()) 
				{
					emptyDirectory(toBeDeleted[i]);
				} 
				else 
				{
					toBeDeleted[i].delete();
				}
			}
		}
	}

	public static void deleteDirectory(String dirPath) 
	{
		File dirToBeDelete = new File(dirPath);
		if (dirToBeDelete.exists()) 
		{
			emptyDirectory(dirToBeDelete);
			// File.delete removes only an empty directory, so the contents are cleared first.
			dirToBeDelete.delete();
		}
	}

	public static void createDirectory(String dirPath) 
	{
		File dirToBeCreate = new File(dirPath);
		if (dirToBeCreate.exists()) 
		{
			// An existing path is emptied and reused; otherwise mkdir creates only the last path
			// element, so its parent has to exist already.
			emptyDirectory(dirToBeCreate);
		}
		else 
		{
			dirToBeCreate.mkdir();
		}
	}

	/**
	 * Returns false when the target folder path exists and is not a directory, or the copy fails.
	 */
	public static boolean copyAssetFile(Context c, String sourceFileName, String targetFolder, String targetFile)
	{
		String targetPath = targetFolder + File.separator + targetFile;
		File tDir = new File(targetFolder);
		File target = new File(targetPath);

		if (!tDir.exists()) 
		{
			tDir.mkdirs();
		} 
		else if (!tDir.isDirectory()) 
		{
			return false;
		}
		
		if (target.exists()) 
		{
			target.delete();
		}
		// The source is read by name from the app's assets; a missing asset throws inside the try
		// and the method returns false.
		try (InputStream myInput = c.getAssets().open(sourceFileName);
				OutputStream myOutput = new FileOutputStream(target))
		{
			byte[] buffer = new byte[10240];
			int length;
			while ((length = myInput.read(buffer)) > 0) 
			{
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		}
		catch (Exception e) 
		{
			Log.e("FileUtil:copyAssetFile", e.getMessage());
			return false;
		}
		return true;
	}

	public static boolean deleteFile(File file) 
	{
		// A missing file counts as success.
		if (file.exists()) 
		{
			if (file.isFile()) 
			{
				return file.delete();
			}
			else 
			{
				// Deletes children depth first and the directory last; the result reflects only
				// that final delete.
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) 
				{
					deleteFile(files[i]);
				}
				return file.delete();
			}
		}
		else 
		{
			return true;
		}
	}
}
