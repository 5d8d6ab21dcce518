/*
 * Shows a full-screen, swipeable set of images whose URLs arrive in the "bigImg" extra, starting
 * at the "index" page. The inner adapter builds each page. When the "Tag" extra is "1" it loads
 * the image through ImageLoaderView; otherwise it plays it through a GifView, stored in the static
 * GifView.gifArray under the page position so destroyItem can stop it. Tapping an image returns
 * the "position" extra with result code -1 and finishes. The more button opens an action sheet
 * whose one option puts the shown image into DCIM/Camera.
 */
package com.drarano.android.friendlist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.publicmodule.gifview.GifDeal;
import com.drarano.android.publicmodule.gifview.GifView;
import com.drarano.android.publicmodule.imageview.StretchImageView;
import com.drarano.util.FileProcess;
import com.drarano.util.ImageLoaderView;
import com.drarano.util.PhotoProcess;
import com.drarano.widget.MultipleActionSheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 仅供查看图片
 */
public class ImagePagerActivity extends BaseActivity {

	private ViewPager pager;
	private String flag;
	private  int window_width,window_height;// 窗口宽度,高度
    private int state_height;
    private Bitmap bmp;
    private int image_pos;
    private ImageLoaderView imageLoader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_image_pager);

		// index是位置
		Bundle bundle = getIntent().getExtras();
		// A missing "bigImg" array leaves images null, which getCount turns into zero pages.
		String[] imageUrls = bundle.getStringArray("bigImg");
		int pagerPosition = bundle.getInt("index", 0);
		String tag = bundle.getString("Tag");
		flag=bundle.getString("flag");
		image_pos=bundle.getInt("position");

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageUrls,tag));
		pager.setCurrentItem(pagerPosition);
		// instantiateItem reads imageLoader, so it has to be set before the pager lays out its
		// first pages.
		imageLoader = new ImageLoaderView(this,2);  

		WindowManager manage = getWindowManager();			
		window_width = manage.getDefaultDisplay().getWidth();
		window_height = manage.getDefaultDisplay().getHeight();
		Rect frame = new Rect();   
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);    
		state_height = frame.top;  

	}

	/**
	 * Does not call super, so nothing, not even view state, goes into the bundle, and a re-created
	 * activity rebuilds everything from its intent.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	
	}

	/**
	 * The position key lets destroyItem find and stop this GifView when the page leaves the pager;
	 * an OutOfMemoryError is swallowed, leaving the page without its image.
	 */
	public void showPhoto(StretchImageView nssImage, String imgPath, int position)
	{
		try
		{
			GifView view = new GifView(this,nssImage, imgPath);
			view.showGif();
			GifView.gifArray.put(position, view);
		}
		catch (OutOfMemoryError om)
		{
		}
	}
	
	private class ImagePagerAdapter extends PagerAdapter {
		
		private String[] images;
		private LayoutInflater inflater;
		private String tag;

		ImagePagerAdapter(String[] images,String tag) {
			this.images = images;
			inflater = getLayoutInflater();
			this.tag=tag;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				// Any exception while looking up or stopping this position's GifView is printed,
				// so removeView below still runs.
				GifView view = GifView.gifArray.get(position);
				view.destroyGifTask();
			} catch (Exception e) {
				e.printStackTrace();
			}
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// The image click handler sets images to null, so the null check keeps the pager at
			// zero pages afterwards.
			return (images == null || images.length == 0) ? 0 : images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
					false);
			final TextView pageTv = (TextView) imageLayout.findViewById(R.id.item_page_text);
			final StretchImageView imageView = (StretchImageView) imageLayout.findViewById(R.id.image);
			ImageButton iBtn = (ImageButton) imageLayout.findViewById(R.id.ib_more_prictrue);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			imageView.setmActivity(ImagePagerActivity.this);

			pageTv.setVisibility(View.GONE);
			if(images.length > 0){
				pageTv.setVisibility(View.VISIBLE);
				pageTv.setText((position+1)+"/"+images.length);
			}else{
				pageTv.setVisibility(View.GONE);
			}
			String img=images[position];
			String name="";
			if(img!=null&&!img.equals(""))
			{
				// name is the text after the last '?', or the whole string when there is none,
				// because lastIndexOf gives -1.
				name=img.substring(img.lastIndexOf("?")+1, img.length());
			}
			if(img!=null&&(name.endsWith("_0")||img.endsWith(".gif"))&&!img.endsWith(".gif"))
			{
				img=img+".gif";
			}
            
            //加载大图
            if("1".equals(tag))
			{
				imageLoader.setImageFlag(flag);
				imageLoader.DisplayImage(img,position,imageView,spinner,images.length);
			}
			//加载表情大图
			else
			{
             	// Other tags go through showPhoto, and the spinner is hidden here right away
             	// rather than being handed to a loader.
             	showPhoto(imageView, img, position);
             	spinner.setVisibility(View.GONE);
			}
			
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();   
					// -1 is the value of Activity.RESULT_OK, and the returned "position" is the
					// one received in the extras, not the current page.
					intent.putExtra("position", image_pos); 
					setResult(-1,intent);
					images=null;
					ImagePagerActivity.this.finish();
				}
			});
			
			iBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImagePagerActivity.this.setTheme(R.style.ActionSheetStyleIOS7);
					MultipleActionSheet.createBuilder(ImagePagerActivity.this,getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("保存到手机")
					.setCancelableOnTouchOutside(true)
					.setListener(new MultipleActionSheet.ActionSheetListener() {

						@Override
						public void onDismiss(MultipleActionSheet actionSheet) {
							
						}

						@Override
						public void onOtherButtonClick(MultipleActionSheet actionSheet, int index) {
							
							switch (index) {
							case 0:
								// There are two routes to a file in DCIM/Camera. When the view's
								// tag holds a path string, that file is copied; otherwise the
								// displayed bitmap is saved under a .jpg name. A non-String tag
								// makes the cast fail, which is caught and leaves imagePath empty,
								// so it takes the bitmap route.
								if (imageView != null) {
									String imagePath = "";
									String filePath =Environment.getExternalStorageDirectory()+"/DCIM/Camera/";
									boolean saveSuc = false;
									try {
										imagePath = (String) imageView.getTag();
									} catch (Exception e) {
										e.printStackTrace();
									}
									String name="";
									if(imagePath == null || imagePath.equals(""))
									{
										try {
											Drawable dwb = imageView.getDrawable();
											// A drawable that is not a BitmapDrawable, or no
											// drawable at all, throws here, and the catch leaves
											// saveSuc false.
											BitmapDrawable bd = (BitmapDrawable) dwb;			
											Bitmap bm = bd.getBitmap();
											if (bm != null) {
												// The file is named by the bitmap's hash code; if
												// that file already exists it counts as saved and
												// nothing is written.
												name = bm.hashCode() +".jpg";
												File temp = new File(filePath + name);
												if (temp == null) {
													break;
												}
												if (!temp.exists()) {
													if (PhotoProcess.savePhotoToLocal(bm, filePath,name)) {
														saveSuc = true;
													}
												} else {
													saveSuc = true;
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										} catch (OutOfMemoryError e) {
											e.printStackTrace();
										}
									}
									else
									{
										try {
											File tmp_file = new File(imagePath);
											if (tmp_file != null && tmp_file.exists()) {
												InputStream in = new FileInputStream(tmp_file);
												// The extension follows the file's content as read
												// by GifDeal.isGif, not its name, and the stream is
												// closed straight after that check.
												boolean isGif=GifDeal.isGif(in);
												
												if(isGif)
												{
													name = tmp_file.hashCode() +".gif";
												}
												else
												{
													name = tmp_file.hashCode() +".jpg";
												}
												if(in!=null)
												{
													try {
														in.close();
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												
												// File.hashCode depends on the path, so saving the
												// same source again finds the existing copy and
												// skips copying. saveSuc is set once copyFile
												// returns without throwing.
												File temp = new File(filePath + name);
												if (temp == null) {
													break;
												}
												if (!temp.exists()) {
													FileProcess.copyFile(imagePath,filePath + name);
												}
												saveSuc = true;
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									if (saveSuc) {
										Toast.makeText(ImagePagerActivity.this,
												getString(R.string.photo_has_saved_to_phone),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(ImagePagerActivity.this,
												getString(R.string.photo_save_fail),
												Toast.LENGTH_SHORT).show();
									}
								}
								break;
							}
							
							
						}

						@Override
						public void onCancel(MultipleActionSheet actionSheet) {
							
						}
					}).show();
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page layout itself as the key object, so equality
			// identifies the page.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
	@Override
	protected void onDestroy() {
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
		imageLoader = null;
		
		if(bmp != null && !bmp.isRecycled()){
			bmp.recycle();
		}
		bmp=null;
		super.onDestroy();
	}
}
