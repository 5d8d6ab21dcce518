/*
 * Handles the two popup buttons for one grid position, and dismisses the popup before acting.
 * Viewing opens ImagePagerActivity on every picture path, starting at this position. Deleting
 * removes the entry from the shared list, refreshes the adapter and lowers the stored photo count.
 * The list and adapter are the same objects the grid draws from, so a removal shows up after
 * notifyDataSetChanged.
 */
package com.drarano.android.friendlist.pubish;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drarano.android.R;
import com.drarano.android.friendlist.ImagePagerActivity;
import com.drarano.android.publicmodule.PublicModuleUtil;

import java.util.List;
import java.util.Map;

/**
 * 图片弹出菜单 点击事件 监听器
 *
 */
public class TpPhotoInputImgPopListener implements View.OnClickListener {

    private SelectPicPopupWindow tpPopup = null;

    private Activity activity = null;
    //image path is Map value
    private List<Map<String, Object>> gridList = null;
    private TrendPublishAdapter gridAdapter = null;
    /**
     * Stays -1 until the constructor stores the grid index this popup was opened for.
     */
    private int position = -1;

    public TpPhotoInputImgPopListener(Activity activity, List<Map<String, Object>> list, TrendPublishAdapter adapter, int pos, SelectPicPopupWindow selectPicPopupWindow) {
        this.activity = activity;
        this.gridList = list;
        this.gridAdapter = adapter;
        position = pos;
        this.tpPopup = selectPicPopupWindow;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pop_look_photo: // 查看大图
                if (tpPopup != null)
                    tpPopup.dismiss();
                // Stays empty if the lookup below throws, and an empty value skips opening the
                // viewer.
                String pa = "";
                // Each entry's path goes into an array the size of the list, so the pager receives
                // all pictures. An entry without a path leaves a null slot.
                String[] loadImagepath = new String[gridList.size()];
                try {
                    for (int i = 0; i < gridList.size(); i++) {
                        loadImagepath[i] = (String) gridList.get(i).get("path");
                    }
                    pa = (String) gridList.get(position).get("path");
                } catch (Exception e) {

                }
                // For example, a picture still loading, with no "path" key yet, does not open the
                // viewer.
                if (null != pa && !"".equals(pa)) {
                    Intent intent_look = new Intent(activity,
                            ImagePagerActivity.class);
                    intent_look.putExtra("Tag", "0");
                    intent_look.putExtra("index", position);
                    intent_look.putExtra("bigImg", loadImagepath);
                    activity.startActivity(intent_look);
                }
                break;
            case R.id.btn_pop_delete_photo:
                if (tpPopup != null)   //删除一张图片
                    tpPopup.dismiss();
                // Read before the removal. It is only lowered when the removed entry had a path,
                // so deleting a still-loading entry leaves it unchanged.
                int count = PublicModuleUtil.getPhotoCount(activity);
                if (gridList != null) {
                    String path = "";
                    try {
                        path = (String) gridList.get(position).get("path");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (gridList != null && gridAdapter != null) {
                        // Removing by index shifts the later pictures down by one, and the adapter
                        // then redraws from this same list.
                        gridList.remove(position);
                        gridAdapter.notifyDataSetChanged();
                    }
                    // The count >= 1 check keeps the stored value from going negative; for
                    // example, a count of 3 with a real path becomes 2.
                    if (count >= 1 && null != path && (!"".equals(path))) {
                        PublicModuleUtil.setPhotoCount(activity, count - 1);
                    }
                }
                break;
        }

    }

}
