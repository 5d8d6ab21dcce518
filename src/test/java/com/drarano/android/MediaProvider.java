package com.drarano.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The phone's media provider, as the host gives it: the pictures and videos on its SD card; a scanned file keeps its file:// address. */
public class MediaProvider extends ContentProvider {
	/** What the phone's gallery holds. */
	public static final List<String> pictures = new ArrayList<String>(), videos = new ArrayList<String>();

	/** Mounts the SD card and sets the provider up under MediaStore.AUTHORITY, its gallery empty. */
	public static void install() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pictures.clear();
		videos.clear();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	public boolean onCreate() {
		return true;
	}

	/** scan_file: the file's path in, its address out (Intent converts a camera's file Uri through MediaStore.scanFile). */
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	/** The videos when uri names video, else the pictures: their paths in the "_data" column of the projection asked. */
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String[] columns = projection == null ? new String[] { MediaStore.MediaColumns.DATA } : projection;
		int data = Arrays.asList(columns).indexOf(MediaStore.MediaColumns.DATA);
		MatrixCursor c = new MatrixCursor(columns);
		for (String path : uri.toString().contains("video") ? videos : pictures) {
			Object[] row = new Object[columns.length];
			if (data >= 0) row[data] = path;
			c.addRow(row);
		}
		return c;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
