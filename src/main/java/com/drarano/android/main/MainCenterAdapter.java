/*
 * Feeds the main screen's function grid, where each cell shows a title and an icon built from two
 * parallel arrays plus a badge counting pushed messages. setData must be called before the grid
 * draws, because getView reads the map it stores. Each position maps to a fixed message key
 * through getKey, and the list stored under that key gives the badge number.
 */
package com.drarano.android.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.data.DataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 主界面功能列表适配器
 */
public class MainCenterAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context mContext;
    private List<GridViewEntity> gridItemList;

    /**
     * mTitle must be at least as long as mImageIds, because items are paired by index.
     */
    public MainCenterAdapter(int [] mImageIds, String[] mTitle,Context context){
        this.mContext = context;
        this.gridItemList = new ArrayList<GridViewEntity>();
        inflater = LayoutInflater.from(context);
        for(int i=0;i<mImageIds.length;i++){
            GridViewEntity pic = new GridViewEntity(mImageIds[i], mTitle[i]);
            gridItemList.add(pic);
        }
    }

    private Map<String,List<String>> pushMsg;

    /**
     * A null map is replaced with an empty one, so every position then shows no badge.
     */
    public void setData(Map<String,List<String>> pushMsg){
        this.pushMsg = pushMsg;
        if (this.pushMsg == null) {
            this.pushMsg = new HashMap<String, List<String>>();
        }
    }

    @Override
    public int getCount() {
        return gridItemList != null ? gridItemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return gridItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.gridview_row, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView)convertView.findViewById(R.id.gridview_title);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.gridview_image);
            viewHolder.txt_num = (TextView)convertView.findViewById(R.id.txt_num);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(gridItemList.get(position).getTitle());
        viewHolder.image.setBackgroundResource(gridItemList.get(position).getImgId());
        // By default the badge counts distinct entries, because the list goes into a TreeSet, so
        // ["a","a","b"] gives 2. Key 10006 counts every entry, giving 3 for the same list, and key
        // 10014 ignores the list and asks DataCache for its count.
        if (pushMsg.get(getKey(position)) != null && pushMsg.get(getKey(position)).size() > 0) {
            TreeSet set = new TreeSet<String>();
            set.addAll(pushMsg.get(getKey(position)));
            int num = set.size();
            if ("10006".equals(getKey(position))) {
                num = pushMsg.get(getKey(position)).size();
            }
            if ("10014".equals(getKey(position))) {
                num = DataCache.getSpaceCount(mContext);
            }
            // Counts above 99 display as 99+, and a count of zero or less hides the badge, which
            // can happen for key 10014.
            viewHolder.txt_num.setText(num+"");
            if (num> 99) {
                viewHolder.txt_num.setText("99+");
            }
            viewHolder.txt_num.setVisibility(View.VISIBLE);
            if (num <= 0) {
                viewHolder.txt_num.setVisibility(View.GONE);
            }

        }else{
            viewHolder.txt_num.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Positions 0 to 8 map to fixed keys; position 7 and any position past 8 get an empty key.
     */
    private String getKey(int pos) {
        String key = "";
        switch (pos) {
            case 0:
                key = "10003";
                break;
            case 1:
                key = "10007";
                break;
            case 2:
                key = "10005";
                break;
            case 3:
                key = "10008";
                break;
            case 4:
                key = "10006";
                break;
            case 5:
                key = "10004";
                break;
            case 6:
                key = "10010";
                break;
            case 7:
                key = "";
                break;
            case 8:
                key = "10014";
                break;
            default:
                break;
        }
        return key;
    }

    /**
     * Holds the cell's views in the row's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder{
        public ImageView image;
        public TextView title;
        public TextView txt_num;
    }
}
