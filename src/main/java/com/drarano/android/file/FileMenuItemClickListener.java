/*
 * Routes a menu choice to the matching FileOperation action by item id (0 and 2 to 6); any other
 * id returns false, leaving the event unhandled.
 */
package com.drarano.android.file;

import android.view.MenuItem;

public class FileMenuItemClickListener implements MenuItem.OnMenuItemClickListener {

	private FileOperation fileOperation = null;
	public FileMenuItemClickListener(FileOperation fileOperation) {
		this.fileOperation = fileOperation;
				
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				fileOperation.operationCopy();
				break;
			case 2:
				fileOperation.operationCut();
				break;
			case 3:
				fileOperation.operationSend();
				break;
			case 4:
				fileOperation.operationRename();
				break;
			case 5:
				fileOperation.operationDelete();
				break;
			case 6:
				fileOperation.operationDetail();
				break;			
			default:
				return false;
		}
		return true;	
	}


}
