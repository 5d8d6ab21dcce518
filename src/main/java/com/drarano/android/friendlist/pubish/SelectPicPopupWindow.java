/*
 * Builds a popup anchored to the bottom of the screen whose buttons depend on the constructor and
 * flag used. With flag 1, the first constructor shows take-photo and pick-photo buttons wired to a
 * caller's listener. With flag 0, the second constructor shows view and delete buttons that
 * TpPhotoInputImgPopListener handles for one picture position. Both constructors inflate a layout
 * and then call MenuViewListen, which finds the cancel button and pop_layout inside mMenuView and
 * installs it as the content. Tapping cancel, or lifting a finger above the pop_layout panel,
 * dismisses the window.
 */
package com.drarano.android.friendlist.pubish;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.drarano.android.R;
import com.drarano.util.VoiceProcess;

import java.util.List;
import java.util.Map;

/**
 * 自己的圈子 选择图片 弹出窗
 *
 */
public class SelectPicPopupWindow extends PopupWindow {

    private Button btn_take_photo, btn_pick_photo;
    private Button trend_btn_cancel;
    private View mMenuView;

    /**
     * Both buttons share the single itemsOnClick listener, so it must tell them apart by view id.
     */
    public SelectPicPopupWindow(Activity context,
                                final View.OnClickListener itemsOnClick, final int flag) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (flag != 0) {
            if (1 == flag) {
                mMenuView = inflater.inflate(R.layout.trend_choose_one, null);
                btn_take_photo = (Button) mMenuView
                        .findViewById(R.id.btn_take_photo);
                btn_pick_photo = (Button) mMenuView
                        .findViewById(R.id.btn_pick_photo);
                // 拍照和选择图片按钮
                btn_pick_photo.setOnClickListener(itemsOnClick);
                btn_take_photo.setOnClickListener(itemsOnClick);
            }
        }
        // Must run after inflation because it searches mMenuView for the cancel button and
        // pop_layout.
        MenuViewListen();
    }

	/*
     * 我的圈子 图片弹出菜单
	 */

    public SelectPicPopupWindow(final Activity context,
                                List<Map<String, Object>> list,
                                TrendPublishAdapter tpAdapter, ImageView img, VoiceProcess voicePro, int pos, final int flag) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (flag == 0) {
            mMenuView = inflater.inflate(R.layout.photo_input_img_popmenu, null);
            Button btn_look_photo = (Button) mMenuView.findViewById(R.id.btn_pop_look_photo);
            Button btn_delete_photo = (Button) mMenuView.findViewById(R.id.btn_pop_delete_photo);

            // Each button gets its own listener instance, but both share this list, adapter,
            // position and popup; each one dismisses the popup and then branches on the clicked
            // view id.
            btn_look_photo.setOnClickListener(new TpPhotoInputImgPopListener(context, list, tpAdapter, pos, this));
            btn_delete_photo.setOnClickListener(new TpPhotoInputImgPopListener(context, list, tpAdapter, pos, this));
        }
        MenuViewListen();
    }


    /**
     * Shared setup for both constructors: it sets the content view, full width and wrap-content
     * height, focusable so the window takes input, the bottom animation and a translucent
     * backdrop.
     */
    private void MenuViewListen() {
        trend_btn_cancel = (Button) mMenuView.findViewById(R.id.trend_btn_cancel);
        // 取消按钮
        trend_btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The top edge of pop_layout, in mMenuView coordinates, is where the visible panel
                // starts. event.getY() uses the same coordinates because the listener sits on
                // mMenuView.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only an up event above that edge dismisses. For example, with the panel top
                    // at 800 px, lifting at y 300 closes the popup but lifting at y 900 does not.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including the down event,
                // which keeps the following up event coming to this listener.
                return true;
            }
        });
    }

}
