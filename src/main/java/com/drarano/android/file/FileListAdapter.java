/*
 * Adapts a list of string-keyed maps to rows of a file list, with belong choosing the row kind.
 * When belong is 2, each row shows a download using the keys isDown, isPaused, length, draw, name
 * and size. For any other value, it shows a browser entry using path, name, time, isDir, draw and
 * count. Browser rows turn their map into a FileInfo, pass clicks to a new FileView, and attach a
 * context menu whose FileOperation holds the list, this adapter, the position and belong. The
 * caller's list is read directly, with no copy.
 */
package com.drarano.android.file;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.android.R;

import java.util.List;
import java.util.Map;

public class FileListAdapter extends BaseAdapter {
    private Context context = null;
    private List<Map<String, Object>> list = null;
    private LayoutInflater inflater = null;
    private FileView fileView = null;
    private boolean isSend = false;
    /**
     * This adapter itself, handed to FileView and FileOperation from inside the listeners.
     */
    private FileListAdapter adapter = null;
    private int belong;
    
    public FileListAdapter (Context context, List<Map<String, Object>> list, boolean isSend, int belong) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.isSend = isSend;
        this.belong = belong;
        adapter = this;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every view state set below must be reset or set again for each
        // position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file_browse_item, parent, false);
        }
        ImageView imgV = (ImageView) convertView.findViewById (R.id.file_bro_img);
        TextView nameTv = (TextView) convertView.findViewById (R.id.file_bro_name);
        TextView countTv = (TextView) convertView.findViewById (R.id.file_bro_count);
        TextView timeTv = (TextView) convertView.findViewById (R.id.file_bro_time);
        final ImageView playImg = (ImageView) convertView.findViewById (R.id.file_bro_btn);
        ProgressBar prg = (ProgressBar) convertView.findViewById (R.id.file_bro_prg);
        RelativeLayout itemLay = (RelativeLayout) convertView.findViewById (R.id.file_bro_lay);
        
        // Clears the icon, progress bar and play button left over from whatever item the reused
        // row showed before.
        imgV.setImageDrawable(null);
        prg.setVisibility(View.GONE);
        playImg.setVisibility(View.GONE);
        
        final Map<String, Object> map = list.get(position);
        // belong 2: items of the download list
        if (belong == 2) {
            countTv.setVisibility(View.GONE);
            
            // The values are unboxed, so isDown, isPaused and length must be present with Boolean
            // and Integer types, or the cast or unboxing throws. Finished downloads open on a row
            // click; unfinished ones show progress and a play button.
            if ((Boolean)map.get("isDown")) {
                itemLay.setOnClickListener(new MyDownloadFileClickListener(context, map));
                playImg.setVisibility(View.GONE);
            } else {
                // Removes a click listener that the reused row may still carry from a finished
                // item.
                itemLay.setOnClickListener(null);
                prg.setVisibility(View.VISIBLE);
                playImg.setVisibility(View.VISIBLE);
                prg.setProgress((Integer)map.get("length"));
                
                // A paused download shows the down icon and a running one the pause icon; in both
                // cases the listener is given playImg.
                if ((Boolean)map.get("isPaused")) {
                    playImg.setImageResource(R.drawable.f_icon_down_style);
                    playImg.setOnClickListener(new MyDownloadFileClickListener(context, map, playImg));
                } else {
                    playImg.setImageResource(R.drawable.f_icon_pause_style);
                    playImg.setOnClickListener(new MyDownloadFileClickListener(context, map, playImg));
                }
            }
            
            imgV.setImageDrawable((Drawable)map.get("draw"));
            nameTv.setText((String)map.get("name"));
            // Download rows show the size string in the time field.
            timeTv.setText((String)map.get("size"));
        } else {
            playImg.setVisibility(View.GONE);
            
            if (map != null) {
                final FileInfo fInfo = new FileInfo();
                fInfo.setPath((String) map.get("path"));
                fInfo.setName((String) map.get("name"));
                fInfo.setTime((String) map.get("time"));
                fInfo.setIsSend(isSend);
                fInfo.setBelong(belong);
                
                imgV.setImageDrawable((Drawable)map.get("draw"));
                nameTv.setText((String) map.get("name"));
                timeTv.setText((String) map.get("time"));
                // isDir is a string flag: "0" means a file, and any other value means a folder,
                // which then needs count to be an integer string. For example, count "12" gives
                // the label (12).
                if (map.get("isDir").equals("0")) {
                    fInfo.setIsDir(false);
                    countTv.setVisibility(View.GONE);
                } else {
                    fInfo.setIsDir(true);
                    fInfo.setCount(Integer.parseInt((String)map.get("count")));
                    countTv.setVisibility(View.VISIBLE);
                    countTv.setText("(" + (String) map.get("count") + ")");
                }
                // A new FileView is made on each click, using the current list and adapter.
                convertView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        fileView = new FileView (context, adapter, list);
                        fileView.onListItemClick(fInfo);
                    }
                });
                convertView.setTag((String) map.get("path"));
                // The FileOperation keeps the position from this bind, so it refers to whatever
                // item sits at that index when the menu is used.
                convertView.setOnCreateContextMenuListener(new FileContextMenuListener(
                        new FileOperation (context, list, adapter, position, belong)));
            }
        }
        
        return convertView;
    }

}
