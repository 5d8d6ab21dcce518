/*
 * Grid adapter that shows one image per entry of a path array and opens a full-screen pager on
 * tap. getView reads an optional size suffix after the last "?" of each path, such as "?140X140"
 * or "?140X140_0", where a trailing "_0" marks a GIF. A lone image is sized to fit within a bound
 * derived from the screen. Several images are drawn as equal squares, and their paths are
 * rewritten to request that square size. Rows are recycled through a ViewHolder kept in the view
 * tag.
 */
package com.drarano.android.publicmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarano.android.R;
import com.drarano.android.friendlist.ImagePagerActivity;
import com.drarano.util.ImageLoader;
import com.drarano.util.LogUtil;

/**
 * <p>Description:图片网格适配器</p>
 */
public class ImageGridViewAdapter extends BaseAdapter {

	private static final String TAG = ImageGridViewAdapter.class.getSimpleName();
	
	private Context mContext = null;
	
	private String[] imagePath;

	private ImageLoader imageLoader;

	public ImageGridViewAdapter(Context context, String[] imagePath,ImageLoader imageLoader) {
		mContext = context;
		this.imagePath = imagePath;
		this.imageLoader = imageLoader;	
	}
	
	@Override
	public int getCount() {
		return imagePath.length;
	}

	@Override
	public Object getItem(int position) {
		return imagePath[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row already holds its views in the tag, so inflation and lookup happen only
		// for new rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.trend_main_gridview_item, null);
			
			holder.img = (ImageView)convertView.findViewById(R.id.trend_main_gridview_img);
			holder.gifTag = (ImageView)convertView.findViewById(R.id.trend_main_gridview_gif);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		String imageUrlongly = imagePath[position];
		
		String Width = "";
		String Height = "";
		boolean isGif = false;
		String Name = "";
		//a.jpg?140X140_0  ->   a.jpg?140X140
		//imgNameUrl : a.jpg?140X140_0 | a.jpg?140X140 | a.jpg
		if(imageUrlongly != null && !imageUrlongly.equals("")){
			// Takes everything after the last "?"; for "a.jpg?140X140_0" this gives "140X140_0".
			Name = imageUrlongly.substring(imageUrlongly.lastIndexOf("?") + 1, imageUrlongly.length());
		}
		
		// With no "?", lastIndexOf returns -1 and the whole path comes back, so that case is reset
		// to mean no size suffix.
		if(Name.equals(imageUrlongly)){
			Name = "";
		}
		
		if(Name.endsWith("_0"))
		{
			isGif = true;
			Name = Name.substring(0, Name.length() - 2);
		}
		
		// Only digits, an upper-case X and digits qualify. "140X140" gives width 140 and height
		// 140; anything else leaves both at 0.
		if(Name.matches("\\d+X\\d+"))
		{
			//Name = 140X140
			String[] WH = Name.split("X");
			Width = WH[0];
			Height = WH[1];
		}
		
		int width = 0;
		int height = 0;
		if(!"".equals(Width) && !"".equals(Height)){
			try {
				width = Integer.parseInt(Width);
				height = Integer.parseInt(Height);
			} catch (NumberFormatException e) {
				// Numbers too large for an int fall back to 0 by 0, which later selects
				// wrap-content sizing for a lone image.
				width = 0;
				height = 0;
			}
		}
		
		if(isGif){
			holder.gifTag.setVisibility(View.VISIBLE);
		}else{
			holder.gifTag.setVisibility(View.GONE);
		}
		
		// The context must be an Activity for this cast; the screen size drives both layouts
		// below.
		int ScreenWidth = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
		int ScreenHeight= ((Activity)mContext).getWindowManager().getDefaultDisplay().getHeight();
		
		// For a single image, the bound is the screen width less 50 by half the screen height. On
		// a 1080 by 1920 screen that is 1030 by 960. A 2000 by 1000 image exceeds both and is
		// wider in aspect than the bound, so it is shown at 1030 by 515.
		if(imagePath.length == 1)
		{
			if(width != 0 && height != 0)
			{ 
				int WIDTH = ScreenWidth - 50; 
				int HEIGHT = ScreenHeight/2;
				LogUtil.d(TAG, "屏幕宽："+String.valueOf(ScreenWidth));
				LogUtil.d(TAG, "屏幕高："+String.valueOf(ScreenHeight));
				
				if(width > WIDTH && height > HEIGHT)
				{
					// Cross-multiplying compares the two aspect ratios without division, and the
					// long casts keep the products from overflowing an int.
					if((long)width * HEIGHT > (long)height * WIDTH)
					{
						HEIGHT = (WIDTH * height)/width;   
						LogUtil.d(TAG, "宽大高大,宽大于搞");
						LogUtil.d(TAG, "宽："+String.valueOf(WIDTH)+"   "+"高："+String.valueOf(HEIGHT));
					}
					else         // 宽高比不大于边界宽高比
					{
						WIDTH = (width * HEIGHT)/height;
						LogUtil.d(TAG, "宽大高大,宽小于搞");
						LogUtil.d(TAG, "宽："+String.valueOf(WIDTH)+"   "+"高："+String.valueOf(HEIGHT));
					}
				}
				else if(width > WIDTH && height <= HEIGHT)  // 宽大高小 
				{
					HEIGHT = (WIDTH * height)/width;
					LogUtil.d(TAG, "宽大高小");
					LogUtil.d(TAG, "宽："+String.valueOf(WIDTH)+"   "+"高："+String.valueOf(HEIGHT));
				}
				else if(width <= WIDTH && height > HEIGHT)  //宽小高大
				{
					WIDTH = (width * HEIGHT)/height;
					LogUtil.d(TAG, "宽小高大");
					LogUtil.d(TAG, "宽："+String.valueOf(WIDTH)+"   "+"高："+String.valueOf(HEIGHT));
				} 
				else if(width <= WIDTH && height <= HEIGHT)   //宽小高小
				{
					// An image that fits within both bounds is shown at its own size.
					WIDTH = width;
					HEIGHT = height;
					LogUtil.d(TAG, "宽小高小");
					LogUtil.d(TAG, "宽："+String.valueOf(WIDTH)+"   "+"高："+String.valueOf(HEIGHT));
				} 
				
				holder.img.setLayoutParams(new RelativeLayout.LayoutParams(WIDTH, HEIGHT));
			}
			else //(width == 0 && height == 0)  
			{
				holder.img.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		else  //(imagePath.length > 1)  多张图片
		{
			// Three squares fit across the screen width less 50, so at 1080 pixels each side is
			// 343 and "a.jpg?140X140" is requested as "a.jpg_343X343".
			int size1 = (ScreenWidth-50)/3;
			if("".equals(Name))  //a.jpg  无尺寸说明
			{
				LogUtil.d(TAG, "no size add mark");
				if(imageUrlongly != null && !imageUrlongly.equals(""))
				{
					imageUrlongly = imageUrlongly + "_" + size1 + "X" + size1;
				}
			}
			else  //a.jpg?140X140_0 | a.jpg?140X140
			{
				LogUtil.d(TAG, "size add mark");
				imageUrlongly = imageUrlongly.substring(0,imageUrlongly.lastIndexOf("?")) + "_" + size1 + "X" + size1;
			}
			
			holder.img.setLayoutParams(new RelativeLayout.LayoutParams(size1, size1));
		}
		
		if(imageUrlongly != null && !imageUrlongly.equals(""))
		{
			imageLoader.DisplayImage(imageUrlongly, holder.img);
		}
		else
		{
			holder.img.setImageResource(R.drawable.trend);
		}
		
		// The pager receives the original path array, not the rewritten URL, together with the
		// tapped position.
		holder.img.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ImagePagerActivity.class);
				intent.putExtra("index", position);
				intent.putExtra("bigImg",imagePath);
				intent.putExtra("Tag","1");
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder{
		
		private ImageView img = null;		
		private ImageView gifTag = null;
	}
}
