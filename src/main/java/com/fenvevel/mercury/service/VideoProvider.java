/*
 * Resolves each content URI to a file and hands out read-only descriptors and MIME types for it.
 * No rows are stored, so query, insert, delete and update do nothing. getFile is shared by
 * openFile and getType, so both accept the same two URI forms.
 */
package com.fenvevel.mercury.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the app's own files read-only to media players and viewers. A URI is either the base
 * followed by an encoded absolute path, or content://<package>/material/<file> relative to the
 * files directory.
 */
public class VideoProvider extends ContentProvider
{
	public static String GetUriBase(Context context)
	{
		// Callers pass the path after this base through Uri.encode, which escapes its slashes into
		// one segment that getPath decodes again.
		return "content://" + context.getPackageName() + "/";
	}

	private File getFile(Uri uri)
	{
		// In the encoded absolute-path form, the decoded path names an existing file and is used
		// as is. Otherwise, as for /material/reading/signs.pdf, the path is taken relative to the
		// files directory.
		File file = new File(uri.getPath());
		if (!file.exists())
		{
			file = new File(getContext().getFilesDir(), uri.getPath());
		}
		return file;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		// The mode argument is ignored and writes are never granted; a missing file ends in
		// FileNotFoundException from open.
		return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri)
	{
		String name = getFile(uri).getName();
		// The extension is the text after the last dot, lowercased, so parking.MP4 maps to
		// video/mp4. A name with no dot is looked up whole, and an unknown extension gives null.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
