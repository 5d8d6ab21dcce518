/*
 * Feeds the picture grid of the publish screen from a shared list of maps, with one cell per
 * picture plus a trailing add cell. Each map holds a "drawable" to show and, once loaded, a
 * "path"; a cell without a path keeps its progress bar. Clicks are forwarded to the owner's
 * Handler: message 7 carries the picture position. Empty message 4 is sent for the add cell, but
 * only when every entry already has a non-empty path; otherwise a toast asks the user to wait.
 */
package com.drarano.android.friendlist.pubish;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarano.android.R;

import java.util.List;
import java.util.Map;

/**
 * 圈子发布内容时 显示所发布图片
 *
 */
public class TrendPublishAdapter extends BaseAdapter {
    private Context context;

    private List<Map<String, Object>> list = null;
    /**
     * Receives the click messages built in getView; what 7 and 4 do is up to the owner.
     */
    private Handler handler;
    public TrendPublishAdapter(Handler handler, Context context,
                               List<Map<String, Object>> list) {
        super();
        this.handler = handler;
        this.context = context;
        this.list = list;
    }

    /**
     * The add cell is always counted, so an empty or null list gives 1 and three pictures give 4.
     */
    @Override
    public int getCount() {
        if (list == null || list.size() == 0) {
            return 1;
        }
        return list.size() + 1;
    }

    /**
     * Position list.size() is the add cell and has no list entry, so only picture positions map to
     * an item here.
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are recycled, so the branches below set every visibility they depend on instead of
        // trusting the inflated defaults.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.trend_publis_adapter_input_layout, null);
            holder.fl = (FrameLayout) convertView.findViewById(R.id.notice_media_fl);
            holder.img = (ImageView) convertView.findViewById(R.id.notice_media_img);
            holder.notice_media_rl = (RelativeLayout) convertView.findViewById(R.id.notice_media_rl);
            holder.notice_media_imageview = (ImageView) convertView.findViewById(R.id.notice_media_imageview);
            holder.loading = (ProgressBar) convertView.findViewById(R.id.trend_img_loading);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions inside the list are picture cells. Position list.size() falls to the else
        // branch and becomes the add cell.
        if (list.size() > 0
                && list.size() > position) {
            // The spinner is switched on first and hidden only once the entry has a path, so a
            // recycled view never keeps the previous cell's state.
            holder.loading.setVisibility(View.VISIBLE);
            holder.fl.setVisibility(View.VISIBLE);
            holder.notice_media_rl.setVisibility(View.GONE);
            Drawable drawable = (Drawable) list.get(position).get("drawable");
            holder.img.setBackgroundDrawable(drawable);
            if (list.get(position).containsKey("path")) {
                holder.loading.setVisibility(View.GONE);
            }
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 7;
                    // The final position captured here is the index this view was bound to on this
                    // call.
                    msg.arg1 = position;

                    handler.sendMessage(msg);
                }
            });

        } else {
            holder.fl.setVisibility(View.GONE);
            holder.notice_media_rl.setVisibility(View.VISIBLE);
            // With nine or more pictures the add cell is hidden, which caps the grid at nine.
            if (list.size() >= 9) {
                holder.notice_media_rl.setVisibility(View.GONE);
            }

        }
        // Set on every cell, but the add image is visible only in the add cell.
        holder.notice_media_imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean isLoading = false;
                // The scan stops at the first entry that is null, lacks "path" or has an empty
                // path. An empty list leaves isLoading false, so adding is allowed.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null
                            && list.get(i).containsKey("path")
                            && !list.get(i).get("path").toString().equals("")) {
                        isLoading = false;
                    } else {
                        isLoading = true;
                        break;
                    }
                }
                if (isLoading == false) {
                    handler.sendEmptyMessage(4);
                } else {
                    Toast.makeText(context, "正在加载图片,请稍后添加...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        FrameLayout fl;
        ImageView img;
        RelativeLayout notice_media_rl;
        ImageView notice_media_imageview;
        ProgressBar loading;
    }
}
