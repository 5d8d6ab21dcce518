/*
 * Builds the context menu for a file row: six text-only entries (copy, cut, send, rename, delete,
 * info) with item ids 0 and 2 through 6. Each entry gets its own click listener, and every
 * listener wraps the one FileOperation given to the constructor.
 */
package com.drarano.android.file;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.drarano.android.R;

public class FileContextMenuListener implements View.OnCreateContextMenuListener {
    private FileOperation fileOperation = null;
    
    public FileContextMenuListener (FileOperation fileOperation) {
        this.fileOperation = fileOperation;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        
        // All items share group 0 and order Menu.NONE, so they appear in the order they are added.
        addMenuItem (menu, 0, Menu.NONE, R.string.operation_copy);
        addMenuItem (menu, 2, Menu.NONE, R.string.operation_cut);
        addMenuItem (menu, 3, Menu.NONE, R.string.operation_send);
        addMenuItem (menu, 4, Menu.NONE, R.string.operation_rename);
        addMenuItem (menu, 5, Menu.NONE, R.string.operation_delete);
        addMenuItem (menu, 6, Menu.NONE, R.string.operation_info);
    }
    
    private void addMenuItem (Menu menu, int itemId, int order, int string) {
        addMenuItem(menu, itemId, order, string, -1);
    }
    
    private void addMenuItem (Menu menu, int itemId, int order, int string, int iconRes) {
        MenuItem item = menu.add(0, itemId, order, string);
        
        // The three-argument overload passes -1, so only a positive resource id sets an icon.
        if (iconRes > 0) {
            item.setIcon(iconRes);
        }
        
        item.setOnMenuItemClickListener (new FileMenuItemClickListener (fileOperation));
    }
}
