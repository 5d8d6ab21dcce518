/*
 * Lists saved account ids on the login screen with an avatar each, and reports taps through the
 * given Handler. Tapping a row sends message 0 with the id; tapping its clear button sends message
 * 1 with the id. The avatar comes from the head URL stored for that id in SharePreferenceUtil. A
 * few short codes map to the built-in teacher or student images, and any other non-empty value is
 * loaded through the ImageLoader.
 */
package com.drarano.android.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.util.ImageLoader;
import com.drarano.util.SharePreferenceUtil;
import com.drarano.widget.RoundedImageView;

public class AccountAdapter extends BaseAdapter {
    private Context mContext;
    private String[] list_id;
    private Handler mHandler;
    private SharePreferenceUtil util;
    private ImageLoader imageLoader;

    public AccountAdapter(Context context, String[] ID, Handler mHandler,
                          ImageLoader imageLoader) {
        this.mContext = context;
        this.list_id = ID;
        this.mHandler = mHandler;
        // Head URLs for each row are read from the "UserLoginCon" preference store.
        this.util = new SharePreferenceUtil(mContext, "UserLoginCon");
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return list_id.length;
    }

    @Override
    public Object getItem(int position) {
        return list_id[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call, so each row gets new listeners and no leftover
        // avatar from another id.
        View view = LayoutInflater.from(mContext).inflate(R.layout.login_account_row, null);
        TextView tv_id = (TextView) view.findViewById(R.id.login_account_row_id);
        RoundedImageView head = (RoundedImageView) view.findViewById(R.id.login_account_row_head);
        Button btnClear = (Button) view.findViewById(R.id.login_account_row_clear);
        final String id = list_id[position];
        // An empty id leaves the text and avatar as inflated.
        if (!"".equals(id)) {
            tv_id.setText(id);
            String url = util.getHeadurl(id);
            if (!"".equals(url)) {
                // For example, a stored "2" shows head_tea and a stored "3" shows head_stu. Any
                // other value is handed to DisplayImage as an image URL.
                if ("2".equals(url) || "4".equals(url)) {
                    head.setImageResource(R.drawable.head_tea);
                } else if ("1".equals(url) || "3".equals(url)) {
                    head.setImageResource(R.drawable.head_stu);
                } else {
                    imageLoader.DisplayImage(url, null, head);
                }
            }

        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                // The id is read from the array at click time, using the captured position.
                msg.obj = list_id[position];
                mHandler.sendMessage(msg);
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = list_id[position];
                mHandler.sendMessage(msg);
            }
        });
        return view;
    }

}
