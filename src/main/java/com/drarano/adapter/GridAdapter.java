/*
 * Backs a GridView of media thumbnails (images when type is 1, videos when 2) built from a list of
 * file paths, and lets the user tick up to maxSelectedCount of them. getView inflates a cell,
 * sizes it to a third of the screen width, restores its tick from selectedState and asks
 * NativeImageLoader for the thumbnail. A thumbnail that is not ready at once is filled in later by
 * finding the cell through the grid. Each tick change updates both selectedState (by position) and
 * selectedList (by path) and sends a broadcast with extra "tag" 0. Callers read the picked paths
 * through get() or the picked positions through getSelectItems().
 */
package com.drarano.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.publicmodule.SelectGalleryShowActivity;
import com.drarano.util.NativeImageLoader;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GridAdapter extends BaseAdapter{

	/**类型：1为图片，2为视频*/
	private int							type;
	private Context						mContext;
	private LayoutInflater				mInflater;
	private List<String>				mDateList	= new ArrayList<String>();
	private GridView					mGridView;
	private Bitmap						mBitmap;
	//设置最大可选数量，默认3
	private	int							maxSelectedCount	= 3;
	/**
	 * Keyed by adapter position; only ticked positions are kept, since unticking removes the key.
	 */
	private Map<Integer, Boolean>		selectedState	= new HashMap<Integer, Boolean>();
	/**
	 * Selected file paths in tick order; its size is what the limit check compares against
	 * maxSelectedCount.
	 */
	private ArrayList<String>			selectedList = new ArrayList<String>();
	/**手机屏幕的真实像素*/
	private int							ScreenWidth;
	
	public	boolean	remove(String path){
		return selectedList.remove(path);
	}
	public	boolean put(String path){
		return selectedList.add(path);
	}
	public	ArrayList<String> get(){
		return selectedList;
	}
	public int getMaxSelectedCount(){
		return maxSelectedCount;
	}

	public void setMaxSelectedCount(int maxSelectedCount){
		this.maxSelectedCount = maxSelectedCount;
	}

	public int getType(){
		return type;
	}
	public void setType(int type){
		this.type = type;
	}

	/**
	 * The context must be an Activity, because the screen width is read from its window manager;
	 * the list is held by reference, so later changes to it show up in getCount and getItem.
	 */
	public GridAdapter(Context mContext,List<String> date,GridView mGridView){
		this.mContext = mContext;
		mDateList = date;
		this.mGridView = mGridView;
		mInflater = LayoutInflater.from(mContext);
		ScreenWidth = ((Activity) this.mContext).getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount(){
		return mDateList.size();
	}

	@Override
	public Object getItem(int position){
		return mDateList.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		final String path = (String) getItem(position);
		final ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.notice_media_input_layout, null);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.gallery_selected_img);
		holder.img = (ImageView) convertView.findViewById(R.id.notice_media_img);
		convertView.setTag(holder);
		/**设置显示***/
		holder.img.setLayoutParams(new RelativeLayout.LayoutParams(ScreenWidth / 3, ScreenWidth / 3));
		// Tagging the image with its path lets the loader callback find this view again via
		// findViewWithTag.
		holder.img.setTag(path);
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v){
				holder.checkBox.performClick();
			}
		});
		/**checkBox**/
		holder.checkBox.setTag(position);
		// Restored before the listener below is attached, so setting the saved state does not run
		// the selection logic.
		holder.checkBox.setChecked(selectedState.containsKey(position) ?selectedState.get(position):false);
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				// At the limit a new tick is refused with a toast and undone; setChecked(false)
				// re-enters this listener with isChecked false, which then runs the unticking
				// branch.
				if(selectedList.size() == maxSelectedCount && isChecked){
					String title ="";
					if(type==1)
					{
						title = "张照片";
					}else if(type == 2){
						title = "个视频";
					}
					Toast.makeText(mContext, "你最多只能选择"+maxSelectedCount+title, Toast.LENGTH_SHORT).show();
					buttonView.setChecked(false);
					return;
				}
				
				if(isChecked){
					selectedState.put((Integer)buttonView.getTag(), isChecked);
					put(getItem((Integer)buttonView.getTag()).toString());
					mContext.sendBroadcast(new Intent(SelectGalleryShowActivity.GALLERTSHOW_ACTION).putExtra("tag", 0));
				}else{
					selectedState.remove((Integer)buttonView.getTag());
					remove(getItem((Integer)buttonView.getTag()).toString());
					mContext.sendBroadcast(new Intent(SelectGalleryShowActivity.GALLERTSHOW_ACTION).putExtra("tag", 0));
					
				}
			}
		});

		/***设置gridView图片显示*****/
		// 利用NativeImageLoader类加载本地图片
		mBitmap = NativeImageLoader.getInstance().loadNativeImage(path, type, new NativeImageLoader.NativeImageCallBack(){

            @Override
            public void onImageLoader(Bitmap mBitmap, String path){
            	// Looks the view up by path rather than using holder, so nothing is drawn if no
            	// cell with that path is in the grid any more.
            	ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
                if (mBitmap != null && mImageView != null) {
                    mImageView.setImageBitmap(mBitmap);
                }
            }

		});
		
		// Any type other than 1 or 2 leaves the image unset.
		switch (type) {
			case 1:
				if (mBitmap != null) {
					holder.img.setImageBitmap(mBitmap);
				} else {
					holder.img.setImageResource(R.drawable.notice_picture);
				}
				break;
			case 2:
				if (mBitmap != null) {
					holder.img.setImageBitmap(mBitmap);
				} else {
					holder.img.setImageResource(R.drawable.video_conversation_btn);
				}
				break;
		}
		return convertView;
	}

	public class ViewHolder {

		/**media显示的缩略图**/
		ImageView	img;
		/**选择**/
		CheckBox	checkBox;

	}

	/**
	 * 获得选中项的下标
	 */
	public List<Integer> getSelectItems(){
		// HashMap iteration means the positions come back in no particular order.
		List<Integer> list = new ArrayList<Integer>();

		for (Iterator<Map.Entry<Integer, Boolean>> it = selectedState.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, Boolean> entry = it.next();
			if (entry.getValue()) {
				list.add(entry.getKey());
			}
		}

		return list;
	}

	/**
	 * item缩放动画
	 */
	private void addAnimation(View view){
		// Scales from half size up to 1.3 and settles back to 1.0 on both axes together, all steps
		// within 150 ms.
		float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
		set.setDuration(150);
		set.start();
	}
}
