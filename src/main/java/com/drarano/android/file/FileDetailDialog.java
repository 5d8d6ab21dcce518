/*
 * Shows a centered details dialog for one file or folder: its icon, name, path, size and time, and
 * whether it is readable, writable and hidden. getDialog builds a new dialog on every call, keeps
 * it in a static field, inflates the layout and fills it through setData; showing it is left to
 * the caller. Size and the three flags are read from the file system when the dialog is filled,
 * while name and time come from the FileInfo.
 */
package com.drarano.android.file;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarano.android.R;

import java.io.File;

public class FileDetailDialog extends Dialog {
    /**
     * Latest dialog built by getDialog; each call overwrites it, and the button's touch handler
     * clears it.
     */
    private static FileDetailDialog dlg = null;
    
    protected FileDetailDialog(Context context) {
        super(context);
    }

    protected FileDetailDialog(Context context, int theme) {
        super(context, theme);
    }
    
    /**获取Dialog
     * @param context
     * @param fileInfo
     * @return
     */
    public static FileDetailDialog getDialog(Context context, FileInfo fileInfo) {
        dlg = new FileDetailDialog(context, R.style.BufProgressDlg);
        View view = LayoutInflater.from(context).inflate(R.layout.file_detail_dlg, null);
        setData (fileInfo, view);
        dlg.setContentView(view);
        dlg.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Touches outside the window do not close it, so the button is the on-screen way out.
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }
    
    /**设置对话框显示的内容
     * @param fileInfo
     * @param view
     */
    private static void setData (FileInfo fileInfo, View view) {
        ImageView icon = (ImageView) view.findViewById(R.id.file_detail_icon);
        TextView title = (TextView) view.findViewById(R.id.file_detail_title);
        TextView path = (TextView) view.findViewById(R.id.file_detail_path);
        TextView size = (TextView) view.findViewById(R.id.file_detail_size);
        TextView time = (TextView) view.findViewById(R.id.file_detail_time);
        TextView read = (TextView) view.findViewById(R.id.file_detail_read);
        TextView write = (TextView) view.findViewById(R.id.file_detail_write);
        TextView hide = (TextView) view.findViewById(R.id.file_detail_hide);
        Button btn = (Button) view.findViewById(R.id.file_detail_know);
        
        // The icon depends only on the isDir flag of the FileInfo, not on the file's type.
        if (fileInfo.getIsDir()) {
            icon.setImageResource(R.drawable.folder);
        } else {
            icon.setImageResource(R.drawable.file_icon_default);
        }
        title.setText(fileInfo.getName());
        File file = new File (fileInfo.getPath());
        path.setText(fileInfo.getPath());
        size.setText(FileUtil.getFileSize(file));
        time.setText(fileInfo.getTime());
        read.setText(file.canRead() ? R.string.yes_lable : R.string.no_lable);
        write.setText(file.canWrite() ? R.string.yes_lable : R.string.no_lable);
        hide.setText(file.isHidden() ? R.string.yes_lable : R.string.no_lable);
        
        // Dismisses on the first touch event, such as the finger going down, rather than on a full
        // click; returning false lets the button still handle the event.
        btn.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Later events of the same gesture arrive after dlg was set to null, so they do
                // nothing.
                if (dlg != null) {
                    dlg.dismiss();
                    dlg = null;
                }
                return false;
            }
        });
    }
}
