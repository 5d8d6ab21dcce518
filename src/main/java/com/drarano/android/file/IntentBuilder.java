package com.drarano.android.file;

import java.io.File;
import java.util.ArrayList;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.drarano.android.R;

/**
 * Intents that open or send files in other apps.
 */
public class IntentBuilder {

	/** Opens the file in an app that views its type; a missing file or no such app gives a toast. */
	public static void viewFile(Context context, String path) {
		Intent it = buildViewFile(context, path);
		if (it != null) {
			start(context, it, -1);
		}
	}

	/** The same, from chat row position: the chat comes back to that row (request 12). */
	public static void viewFile(Context context, String path, int position) {
		Intent it = buildViewFile(context, path);
		if (it != null) {
			it.putExtra("position", position);
			start(context, it, 12);
		}
	}

	/** ACTION_SEND (ACTION_SEND_MULTIPLE for several) with the files' URIs, or null for none. */
	public static Intent buildSendFile(ArrayList<FileInfo> files) {
		if (files == null || files.isEmpty()) {
			return null;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (FileInfo file : files) {
			uris.add(Uri.fromFile(new File(file.getPath())));
		}
		Intent it;
		if (uris.size() == 1) {
			it = new Intent(Intent.ACTION_SEND);
			it.putExtra(Intent.EXTRA_STREAM, uris.get(0));
			it.setType(getMimeType(files.get(0).getPath()));
		} else {
			it = new Intent(Intent.ACTION_SEND_MULTIPLE);
			it.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			it.setType("*/*");
		}
		return it;
	}

	private static Intent buildViewFile(Context context, String path) {
		if (path == null || !new File(path).exists()) {
			Toast.makeText(context, R.string.file_not_found, Toast.LENGTH_SHORT).show();
			return null;
		}
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setDataAndType(Uri.fromFile(new File(path)), getMimeType(path));
		return it;
	}

	private static void start(Context context, Intent it, int requestCode) {
		try {
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(it, requestCode);
			} else {
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.file_not_found_can_not_open, Toast.LENGTH_SHORT).show();
		}
	}

	private static String getMimeType(String path) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileType.getFileType(new File(path)));
		return type == null ? "*/*" : type;
	}
}
