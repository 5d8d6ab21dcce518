/*
 * Feeds a grid with thumbnails for a list of IMLT images, showing at most nine. For each cell,
 * getView reads an optional size hint and gif marker from the text after the last '?' in the
 * item's BIG URL, then sizes the cell. A lone image is scaled to fit a box based on the screen,
 * while several images get square cells and a URL rewritten with a _NxN suffix. Clicking a cell
 * opens ImagePagerActivity with every BIG URL, the clicked index and Tag "1". mContext has to be
 * an Activity, since getView casts it to read the screen size.
 */
package com.drarano.android.friendlist;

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
import com.drarano.util.ImageLoader;
import com.drarano.util.LogUtil;
import com.drarano.xml.bean.IMLT;

import java.util.List;

public class TrendMainGridViewAdapter extends BaseAdapter{
	private static final String TAG = TrendMainGridViewAdapter.class.getSimpleName();
	private Context mContext = null;
	private List<IMLT> imgsList;
	private String[] bigImgUrl;
	private ImageLoader imageLoader;

	public TrendMainGridViewAdapter(Context context, List<IMLT> imgsList,ImageLoader imageLoader) {
		super();
		this.mContext = context;
		this.imgsList = imgsList;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// Caps the grid at nine cells; images past the ninth are never drawn here but still reach
		// the pager on click.
		int count = 0;
		if (imgsList == null) {
			count = 0;
		}else if (imgsList.size()<9) {
			count = imgsList.size();
		}else {
			count = 9;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return imgsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final IMLT itemModel = imgsList.get(position);
		ViewHolder holder = null;
		
		// Recycled cells carry their ViewHolder in the view tag, so findViewById runs only when a
		// cell is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.trend_main_gridview_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.trend_main_gridview_img);
			holder.gifTag = (ImageView) convertView.findViewById(R.id.trend_main_gridview_gif);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		
		String imageUrlongly = itemModel.getBIG().toString().replaceAll("\\s", "");
		String Width = "";
		String Height = "";
		boolean isGif = false;
		String Name="";
		if(imageUrlongly!=null&&!imageUrlongly.equals(""))
		{
			  Name=imageUrlongly.substring(imageUrlongly.lastIndexOf("?")+1, imageUrlongly.length());
		}
		// Without a '?', lastIndexOf gives -1 and Name equals the whole URL, so it is reset to
		// mean no hint.
		if(Name.equals(imageUrlongly))
		{
			  Name="";
		}
		if(Name.endsWith("_0"))
		{
			isGif=true;
			Name=Name.substring(0, Name.length()-2);
		}
		
		if(Name.matches("\\d+X\\d+"))
		{
			// Only one 'X' with digits on both sides is read as a size; anything else is
			// treated as no size info.
			String[] WH=Name.split("X");
			Width=WH[0];
			Height=WH[1];
		}
		
		int width = 0;
		int height = 0;
		if (!"".equals(Width) && !"".equals(Height)) {
			try {
				// A digit string too long for an int throws NumberFormatException and falls back
				// to 0, the same as having no size.
				width = Integer.parseInt(Width);
				height = Integer.parseInt(Height);	
			} catch (NumberFormatException e) {
				width = 0;
				height = 0;
			}
		}
		

		
		if (isGif) {
			holder.gifTag.setVisibility(View.VISIBLE);
		}else {
			holder.gifTag.setVisibility(View.GONE);
		}
		int ScreenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();  
		int ScreenHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight(); 
		// A single image is fitted into a box of (screen width - 50) by half the screen height,
		// keeping its aspect ratio. On a 1080x1920 screen the box is 1030x960, and a 2000x1000
		// image becomes 1030x515. A side exactly equal to its bound is treated as fitting.
		if ((imgsList.size() == 1) && (!(itemModel.getBIG()).equals(""))) {
			// Without a usable size, the single image keeps its natural size through WRAP_CONTENT.
			if((width == 0) || (height == 0)){
				holder.img.setLayoutParams(new RelativeLayout.LayoutParams(
				 RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
			}else{
				int WIDTH = ScreenWidth-50;
				int HEIGHT = ScreenHeight / 2;
				LogUtil.d(TAG, "屏幕宽：" + String.valueOf(ScreenWidth));
				LogUtil.d(TAG, "屏幕高：" + String.valueOf(ScreenHeight));
				if ((width>WIDTH)&&(height>HEIGHT)) {
					// When both sides are too large, the ratios are compared by cross-multiplying
					// in long so the products don't wrap, and the relatively wider image is
					// bounded by width.
					if ((long) width * HEIGHT > (long) height * WIDTH) {
						HEIGHT = WIDTH * height / width;
						LogUtil.d(TAG, "宽大高大,宽大于搞");
						LogUtil.d(TAG, "宽：" + String.valueOf(WIDTH) + "   高：" + String.valueOf(HEIGHT));
					}else {
						WIDTH = width * HEIGHT / height;
						LogUtil.d(TAG, "宽大高大,宽小于搞");
						LogUtil.d(TAG, "宽：" + String.valueOf(WIDTH) + "   高：" + String.valueOf(HEIGHT));
					}
				}else if ((width>WIDTH)&&(height<=HEIGHT)) {
					HEIGHT = WIDTH * height / width;
					LogUtil.d(TAG, "宽大高小");
					LogUtil.d(TAG, "宽：" + String.valueOf(WIDTH) + "   高：" + String.valueOf(HEIGHT));
				}else if ((width<=WIDTH)&&(height>HEIGHT)) {
					// When only the height is too large, for example 800x1500 on 1080x1920, WIDTH
					// = 800*960/1500 = 512 and HEIGHT stays 960.
					WIDTH = width * HEIGHT / height;
					LogUtil.d(TAG, "宽小高大");
					LogUtil.d(TAG, "宽：" + String.valueOf(WIDTH) + "   高：" + String.valueOf(HEIGHT));
				}else if ((width<=WIDTH)&&(height<=HEIGHT)) {
					// Images that already fit inside the box keep their own size and are never
					// enlarged.
					WIDTH = width;
					HEIGHT = height;
					LogUtil.d(TAG, "宽小高小");
					LogUtil.d(TAG, "宽：" + String.valueOf(WIDTH) + "   高：" + String.valueOf(HEIGHT));
				}
				holder.img.setLayoutParams(new RelativeLayout.LayoutParams(
						WIDTH,HEIGHT));
				
			}
		}
		else
		{
			int size = (ScreenWidth - 50) / 3;
			if("".equals(Name))
			{
				LogUtil.d(TAG, "no size add mark");
				if(!"".equals(imageUrlongly))
				{
					imageUrlongly=imageUrlongly+"_"+size+"X"+size;
				}
			}
			else
			{
				LogUtil.d(TAG, "size add mark");
				imageUrlongly=imageUrlongly.substring(0,imageUrlongly.lastIndexOf("?"))+"_"+size+"X"+size;
			}
			holder.img.setLayoutParams(new RelativeLayout.LayoutParams(
					size, size));
		
		}
		if(imageUrlongly!=null&&!imageUrlongly.equals(""))
		{
			imageLoader.DisplayImage(imageUrlongly,holder.img);
		}
		else
		{
			// An empty URL shows the built-in trend drawable instead of loading anything.
			holder.img.setImageResource(R.drawable.trend);
		}
		holder.img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(mContext,ImagePagerActivity.class);
				intent.putExtra("index", position);  
				// The array is rebuilt from the whole list on every click, with whitespace
				// stripped as for the thumbnails, so the pager can swipe through all the images,
				// not just the nine shown.
				bigImgUrl = new String[imgsList.size()];
				for (int i = 0; i < bigImgUrl.length; i++) {
					imgsList.get(i).getBIG();
					String imageUrl = imgsList.get(i).getBIG().replaceAll("\\s", "");				
					bigImgUrl[i] = imageUrl;
				}
				intent.putExtra("bigImg",bigImgUrl);
				intent.putExtra("Tag", "1");
				mContext.startActivity(intent);				
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView img = null;
		ImageView gifTag = null;
	}

}
