/*
 * Drives the file explorer that opens from a chat's plus panel against real files in Robolectric's
 * external storage. The test first creates Download/plan.txt and a Documents/old folder holding a
 * 3-byte file. The static menu helper finds a row by its shown name and fires a context-menu item
 * on it. Copy and cut put the explorer into a moving state, and its confirm button, pressed after
 * browsing to the target folder, carries out the operation. File work finishes later than the
 * click, so exists and the wait on FileOperation.tempFile poll rather than check at once.
 */
package com.drarano.android.conversation;

import static com.drarano.android.conversation.ChatMediaTest.child;
import static com.drarano.android.conversation.ChatMediaTest.open;
import static com.drarano.android.conversation.ChatMediaTest.plus;
import static com.drarano.android.conversation.ChatMediaTest.tapFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.drarano.android.Phone;
import com.drarano.android.file.FileInfo;
import com.drarano.android.file.FileOperation;
import com.drarano.android.file.InformationDialog;
import com.drarano.android.R;
import com.drarano.android.login.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The file explorer the chat's plus panel opens: browse, copy, move, rename, delete, details. */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {
	private final Phone phone = new Phone();

	@Before
	public void before() {
		ChatMediaTest.host();
	}

	@After
	public void end() {
		phone.close();
	}

	/** Long-presses the row that shows name and picks the menu item (0 copy, 2 cut, 4 rename, 5 delete, 6 details). */
	static void menu(Activity explorer, String name, int item) {
		// Rows are built from the adapter with a null convertView, so the helper sees what the
		// adapter would draw without needing a laid-out list.
		ListView list = (ListView) explorer.findViewById(R.id.file_path_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.file_bro_name)).getText().toString().equals(name)) {
				// A ContextMenuBuilder lets the row fill its context menu as a long-press would.
				// performIdentifierAction then runs the item by its id, which is one of the
				// numbers listed above.
				ContextMenuBuilder menu = new ContextMenuBuilder(explorer);
				row.createContextMenu(menu);
				menu.performIdentifierAction(item, 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// When no row matches, the error lists every shown name, each followed by a comma, so a
		// wrong folder can be told apart from a missing file.
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.file_bro_name)).getText()).append(',');
		}
		throw new AssertionError("no file " + name + " in " + names);
	}

	/**
	 * Polls until f's existence equals yes. The label names the file and the expected state for
	 * the timeout message.
	 */
	void exists(final File f, final boolean yes) throws Exception {
		phone.waitFor(f + (yes ? " there" : " gone"), new Callable<Boolean>() {
			public Boolean call() {
				return f.exists() == yes;
			}
		});
	}

	@Test
	public void browseCopyMoveRenameDeleteAndDetails() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		File doc = new File(sd, "Download/plan.txt");
		doc.getParentFile().mkdirs();
		new File(sd, "Documents/old").mkdirs();
		FileOutputStream out = new FileOutputStream(doc);
		// The four CJK characters take 3 bytes each in UTF-8, so plan.txt is 12 bytes and a.txt is
		// 3.
		out.write("一周计划".getBytes("UTF-8"));
		out.close();
		out = new FileOutputStream(new File(sd, "Documents/old/a.txt"));
		out.write("abc".getBytes("UTF-8"));
		out.close();
		MainActivity main = phone.login("teacher1");
		ConversationActivity chat = open(main, "张小明");
		plus(chat, 5);
		Activity explorer = child(chat);
		tapFile(explorer, "Download");
		// copy into Documents
		menu(explorer, "plan.txt", 0);
		// Once copy is chosen, the moving bar shows. The back button then goes up a level so that
		// Documents can be opened as the target.
		assertEquals(View.VISIBLE, explorer.findViewById(R.id.moving_operation_bar).getVisibility());
		explorer.findViewById(R.id.file_back_btn).performClick();
		tapFile(explorer, "Documents");
		explorer.findViewById(R.id.button_moving_confirm).performClick();
		// The copy counts as done when FileOperation.tempFile is back to null, and the source must
		// still exist afterwards.
		phone.waitFor("copied", new Callable<Boolean>() {
			public Boolean call() {
				return FileOperation.tempFile == null;
			}
		});
		assertTrue(new File(sd, "Documents/plan.txt").exists());
		assertTrue(doc.exists());
		// rename the copy: onto the folder old's name it fails and the dialog stays
		menu(explorer, "plan.txt", 4);
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.text)).setText("old");
		((AlertDialog) input).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(input.isShowing());
		((EditText) input.findViewById(R.id.text)).setText("plan2.txt");
		((AlertDialog) input).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		exists(new File(sd, "Documents/plan2.txt"), true);
		assertTrue(!new File(sd, "Documents/plan.txt").exists());
		// its details
		menu(explorer, "plan2.txt", 6);
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("plan2.txt", ((TextView) details.findViewById(R.id.file_detail_title)).getText().toString());
		assertEquals(new File(sd, "Documents/plan2.txt").getAbsolutePath(),
				((TextView) details.findViewById(R.id.file_detail_path)).getText().toString());
		details.findViewById(R.id.file_detail_know).performClick();
		// a folder's information: the sizes of the files in it added up (12 + 3 bytes)
		FileInfo folder = new FileInfo();
		folder.setPath(new File(sd, "Documents").getPath());
		final InformationDialog info = new InformationDialog(explorer, folder);
		info.show();
		phone.waitFor("folder size", new Callable<Boolean>() {
			public Boolean call() {
				TextView size = (TextView) info.findViewById(R.id.information_size);
				return size != null && size.getText().toString().equals("15 字节");
			}
		});
		info.dismiss();
		// move it into Download
		menu(explorer, "plan2.txt", 2);
		explorer.findViewById(R.id.file_back_btn).performClick();
		tapFile(explorer, "Download");
		explorer.findViewById(R.id.button_moving_confirm).performClick();
		exists(new File(sd, "Download/plan2.txt"), true);
		assertTrue(!new File(sd, "Documents/plan2.txt").exists());
		// delete the first
		menu(explorer, "plan.txt", 5);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		exists(doc, false);
	}
}
