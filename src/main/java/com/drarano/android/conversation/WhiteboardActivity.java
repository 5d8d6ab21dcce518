/*
 * A drawing screen where the user sketches on a PaintView, picks stroke color and width from a
 * popup, can import a background picture from the camera or gallery, and sends the drawing back to
 * the caller as the path of a JPEG file. onClick handles the toolbar, and itemsOnClick handles the
 * popup's buttons. They share mColor, color and flag, which itemsOnClick updates and which
 * btn_text_state and btn_color_state read to highlight the current choice each time the popup
 * reopens. Camera pictures go through a worker thread and then mHandler, gallery pictures load
 * directly in onActivityResult, and both are scaled by getBitmapFromFile. The return button and
 * back key both go through showEditTip, which asks for confirmation when mPaintView.isclean() is
 * false.
 */
package com.drarano.android.conversation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.publicmodule.PhotoInputModule;
import com.drarano.util.PhotoProcess;
import com.drarano.widget.ConfirmDialog;
import com.drarano.widget.MultipleActionSheet;
import com.drarano.widget.PaintView;
import com.drarano.widget.WhiteBoardPopupWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 
  * 白板
 */
public class WhiteboardActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Height in pixels of the graffiti_bar_bg drawable, read once in initData; passed as -h to
	 * showAsDropDown so the popup is shifted up by that amount over the bottom of the paint view,
	 * and left at 0 if the drawable fails to decode.
	 */
	private int h = 0;
	/**
	 * Selected stroke-width level from 1 to 6, where level n is applied in itemsOnClick as width
	 * 5*n (level 1 gives 5, level 6 gives 30); btn_text_state highlights the button for this
	 * level.
	 */
	private int flag = 2;
	/**
	 * The ARGB value reapplied to the paint view on every click; color below is its matching key
	 * for btn_color_state, so both must be changed together.
	 */
	private int mColor = Color.RED;
	private String color = "red";
	private PaintView mPaintView;
	private Button btn_return;
	private Button btn_send;
	private ImageView btn_recycle;
	private ImageView btn_text;
	private ImageView btn_color;
	private ImageView btn_pic;
	private ImageView btn_undo;
	private WhiteBoardPopupWindow popupWindow;
	
	/**
	 * Fixed file the camera app writes into, built in initData as out_file_path plus "tempPic.jpg"
	 * and deleted by mHandler after each import attempt.
	 */
	private String mCanmerBitmapPath = "";
	/**
	 * Directory on external storage for the camera temp file and for sent drawings; it ends with a
	 * separator so file names can be appended directly.
	 */
	private static final String out_file_path = Environment.getExternalStorageDirectory()
			+ File.separator + "eduSun/temp/";
	private String mName = "tempPic";
	private static final int REQUEST_TAKEPHOTO = 0;
	private static final int REQUEST_GALLERY = 1;
	/**
	 * Set when onCreate receives saved state, meaning the activity was recreated; the camera
	 * import thread then waits for the paint view to report its size before loading.
	 */
	private boolean isKill = false;
			
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whiteboard);
		if (savedInstanceState != null) {
			isKill = true;
		}
		initData();
		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	/**
	 * 
	 * 初始化数据
	 */
	private void initData(){
		// The bar background is decoded only to read its height and is recycled right away.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.graffiti_bar_bg);
		if (bitmap != null && !bitmap.isRecycled()) {
			h = bitmap.getHeight();
			bitmap.recycle();
		}
		File filepath = new File(out_file_path);
		if (!filepath.exists())
		{
			// Creates the whole directory tree so that both the camera output and the saved JPEG
			// have somewhere to go.
			filepath.mkdirs();
		}
		mCanmerBitmapPath = out_file_path + mName + ".jpg";
	}
	/**
	 * 
	 * 初始化控件
	 */
	private void initView(){
		mPaintView = (PaintView) findViewById(R.id.whiteboard_paintview);
		btn_return = (Button) findViewById(R.id.whiteboard_btn_return);
		btn_send = (Button) findViewById(R.id.whiteboard_send);
		btn_recycle = (ImageView) findViewById(R.id.whiteboard_recycle);
		btn_text = (ImageView) findViewById(R.id.whiteboard_text);
		btn_color = (ImageView) findViewById(R.id.whiteboard_color);
		btn_pic = (ImageView) findViewById(R.id.whiteboard_pic);
		btn_undo = (ImageView) findViewById(R.id.whiteboard_undo);
		
		btn_return.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_recycle.setOnClickListener(this);
		btn_text.setOnClickListener(this);
		btn_color.setOnClickListener(this);
		btn_pic.setOnClickListener(this);
		btn_undo.setOnClickListener(this);
		
		// The icon, its surrounding layout and its text label are each wired to onClick, and the
		// switch groups the three ids, so tapping any of them runs the same action.
		findViewById(R.id.whiteboard_rl_text).setOnClickListener(this);
		findViewById(R.id.whiteboard_rl_color).setOnClickListener(this);
		findViewById(R.id.whiteboard_rl_pic).setOnClickListener(this);
		findViewById(R.id.whiteboard_rl_undo).setOnClickListener(this);
		findViewById(R.id.whiteboard_rl_recycle).setOnClickListener(this);
		
		findViewById(R.id.whiteboard_tx_text).setOnClickListener(this);
		findViewById(R.id.whiteboard_tx_color).setOnClickListener(this);
		findViewById(R.id.whiteboard_tx_pic).setOnClickListener(this);
		findViewById(R.id.whiteboard_tx_undo).setOnClickListener(this);
		findViewById(R.id.whiteboard_tx_recycle).setOnClickListener(this);
		
		// The popup receives itemsOnClick, so its color and width buttons are handled there rather
		// than in onClick.
		popupWindow = new  WhiteBoardPopupWindow(WhiteboardActivity.this, itemsOnClick);
	}

	/**
	 * 
	  * 编辑按钮点击
	  */
	@Override
	public void onClick(View v)
	{
		// Before any action, the transfer mode is cleared and mColor is reapplied, so the paint
		// view is back to normal drawing in the current color.
		mPaintView.setXfermode(null);
		mPaintView.setColor(mColor);
		switch (v.getId())
		{
			case R.id.whiteboard_btn_return://返回
				showEditTip();
				break;
			case R.id.whiteboard_send://发送
				if (mPaintView.isclean()) {
					Toast.makeText(getApplicationContext(), "白板为空哦！",Toast.LENGTH_LONG).show();
				} else {
					Bitmap mBitmap = mPaintView.getBitmap();
					// Each send writes a new file in out_file_path, named by the current time in
					// milliseconds, rather than overwriting the camera temp file.
					String filepath = out_file_path + System.currentTimeMillis() + ".jpg";
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(filepath);
						// JPEG at quality 90; a false return from compress is turned into an
						// IOException so it shares the failure toast and early return.
						boolean written = mBitmap.compress(CompressFormat.JPEG, 90, fos);
						fos.close();
						if (!written) {
							throw new IOException("compress returned false");
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "保存图片失败", Toast.LENGTH_LONG).show();
						return;
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "保存图片失败", Toast.LENGTH_LONG).show();
						return;
					}
					// The caller receives the saved file's path in the "path" extra together with
					// RESULT_OK.
					Intent intent = new Intent(WhiteboardActivity.this, ConversationActivity.class);
					intent.putExtra("path", filepath);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.whiteboard_recycle:
			case R.id.whiteboard_rl_recycle:
			case R.id.whiteboard_tx_recycle:
				mPaintView.clear();
				break;
			case R.id.whiteboard_text:
			case R.id.whiteboard_rl_text:
			case R.id.whiteboard_tx_text:
				popupWindow.setFlag(1);
				// The popup is given flag 1 for the width choice, shown, and then btn_text_state
				// marks the current width level in its view.
				popupWindow.showAsDropDown(mPaintView, 0, -h);
				btn_text_state(flag);
				break;
			case R.id.whiteboard_color:
			case R.id.whiteboard_rl_color:	
			case R.id.whiteboard_tx_color:
				popupWindow.setFlag(2);
				// Same popup with flag 2 for the color choice; btn_color_state then marks the
				// current color key.
				popupWindow.showAsDropDown(mPaintView, 0, -h);
				btn_color_state(color);
				break;
			case R.id.whiteboard_pic:
			case R.id.whiteboard_rl_pic:		
			case R.id.whiteboard_tx_pic:
				setTheme(R.style.ActionSheetStyleIOS7);
				MultipleActionSheet.createBuilder( WhiteboardActivity.this ,  getSupportFragmentManager())
						.setCancelButtonTitle("取消")
						.setOtherButtonTitles("拍照", "从相册选择")
						.setCancelableOnTouchOutside(true)
						.setListener(new MultipleActionSheet.ActionSheetListener() {
						
							@Override
							public void onOtherButtonClick(MultipleActionSheet actionSheet, int index) {
								switch( index ){
								// Index 0 and 1 follow the order of setOtherButtonTitles: first
								// the camera, then the gallery.
								case 0:
									if (Environment
											.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) { //相机	
										// Resets the size flag that the import thread polls after
										// a recreation, so that wait ends only once the paint view
										// reports its size again.
										mPaintView.setSizeChange(false);
										Intent getImageByCamera = new Intent(
												"android.media.action.IMAGE_CAPTURE");
										// The camera app writes the full picture to
										// mCanmerBitmapPath through EXTRA_OUTPUT, so the
										// REQUEST_TAKEPHOTO result reads that file and not the
										// returned intent.
										getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(mCanmerBitmapPath)));
										startActivityForResult(getImageByCamera, REQUEST_TAKEPHOTO);	
									} else {
										Toast.makeText(getApplicationContext(),"请确认已经插入SD卡",Toast.LENGTH_LONG).show();
									}
									break;
								case 1:
									PhotoInputModule photoInputModule = new PhotoInputModule(WhiteboardActivity.this);
									// The chosen paths come back to onActivityResult under
									// REQUEST_GALLERY as a string list in the "path" extra.
									photoInputModule.selectPhotoFromGallery(REQUEST_GALLERY, 1);
									break;
								default:
									break;
								}
								
							}
						
							@Override
							public void onDismiss(MultipleActionSheet actionSheet) {
								
							}
						
							@Override
							public void onCancel(MultipleActionSheet actionSheet) {
							}
						}).show();
				break;
			case R.id.whiteboard_undo:
			case R.id.whiteboard_rl_undo:
			case R.id.whiteboard_tx_undo:
				mPaintView.undo();
				break;
			default:
				break;
		}
	}
	//涂鸦画笔更多按钮点击
	private OnClickListener itemsOnClick = new OnClickListener(){
		// The popup closes first, then a color case updates mColor, the paint view and the color
		// key together, or a width case sets the stroke width and flag.
		public void onClick(View v) {
			mPaintView.setXfermode(null);
			mPaintView.setColor(mColor);
			popupWindow.dismiss();		
			switch (v.getId()) {		
			case R.id.btn_color_red:
				mColor = Color.RED;
				mPaintView.setColor(Color.RED);
				color = "red";
					break;			
			case R.id.btn_color_green:
				mColor = Color.GREEN;
				mPaintView.setColor(Color.GREEN);
				color = "green";	
				break;         
			case R.id.btn_color_blue:
				mColor = Color.BLUE;
				mPaintView.setColor(Color.BLUE);
				color = "blue";
				break;
			case R.id.btn_color_yello:
				mColor = Color.rgb(0xff, 0xff, 0x00);
				mPaintView.setColor(Color.rgb(0xff, 0xff, 0x00));
				color = "yello";
				break;	
			case R.id.btn_color_gray:
				// The "gray" key pairs with this rgb value and with the graffiti_colour_org
				// drawable in btn_color_state; the key is only a label matched as a string.
				mColor = Color.rgb(0xfa, 0xa1, 0x25);
				mPaintView.setColor(Color.rgb(0xfa, 0xa1, 0x25));
				color = "gray";
				break;
			case R.id.btn_color_black:
				mColor = Color.BLACK;
				mPaintView.setColor(Color.BLACK);
				color = "black";
				break;		
			// Width is 5 times the level, so btn_text_4 gives 20 and btn_text_1 gives 5.
			case R.id.btn_text_6:
				mPaintView.setStrokeWidth(30);	
				flag = 6;
				break;
			case R.id.btn_text_5:
				mPaintView.setStrokeWidth(25);				
				flag = 5;
				break;
			case R.id.btn_text_4:
				mPaintView.setStrokeWidth(20);	
				flag = 4;
				break;
			case R.id.btn_text_3:
				mPaintView.setStrokeWidth(15);
				flag = 3;
				break;
			case R.id.btn_text_2:
				mPaintView.setStrokeWidth(10);
				flag = 2;
				break;
			case R.id.btn_text_1:				
				mPaintView.setStrokeWidth(5);
				flag = 1;
				break;
			default:
				break;
			}
		}			
	};
	
	/**
	 * 
	 * 画笔宽度按钮点击状态
	 * @param flag
	 */
	private void btn_text_state(int flag){
		// Reads the popup's content view and gives the button whose level equals flag the pressed
		// drawable, and every other button its own size drawable; a flag outside 1 to 6 leaves all
		// backgrounds unchanged.
		View view_text = popupWindow.getView();
		
		if (flag == 6) {	
				view_text.findViewById(R.id.btn_text_6).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_pressed));
				view_text.findViewById(R.id.btn_text_5).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_5));
				view_text.findViewById(R.id.btn_text_4).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_4));
				view_text.findViewById(R.id.btn_text_3).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_3));
				view_text.findViewById(R.id.btn_text_2).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_2));
				view_text.findViewById(R.id.btn_text_1).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_1));
			}
			else if (flag == 5) {
				view_text.findViewById(R.id.btn_text_6).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_6));
				view_text.findViewById(R.id.btn_text_5).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_pressed));
				view_text.findViewById(R.id.btn_text_4).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_4));
				view_text.findViewById(R.id.btn_text_3).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_3));
				view_text.findViewById(R.id.btn_text_2).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_2));
				view_text.findViewById(R.id.btn_text_1).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_1));
			}
			else if (flag == 4) {
				view_text.findViewById(R.id.btn_text_6).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_6));
				view_text.findViewById(R.id.btn_text_5).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_5));
				view_text.findViewById(R.id.btn_text_4).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_pressed));
				view_text.findViewById(R.id.btn_text_3).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_3));
				view_text.findViewById(R.id.btn_text_2).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_2));
				view_text.findViewById(R.id.btn_text_1).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_1));
			}
			else if (flag == 3) {
				view_text.findViewById(R.id.btn_text_6).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_6));
				view_text.findViewById(R.id.btn_text_5).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_5));
				view_text.findViewById(R.id.btn_text_4).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_4));
				view_text.findViewById(R.id.btn_text_3).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_pressed));
				view_text.findViewById(R.id.btn_text_2).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_2));
				view_text.findViewById(R.id.btn_text_1).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_1));
			}
			else if (flag == 2) {
				view_text.findViewById(R.id.btn_text_6).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_6));
				view_text.findViewById(R.id.btn_text_5).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_5));
				view_text.findViewById(R.id.btn_text_4).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_4));
				view_text.findViewById(R.id.btn_text_3).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_3));
				view_text.findViewById(R.id.btn_text_2).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_pressed));
				view_text.findViewById(R.id.btn_text_1).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_1));
			}
			else if (flag == 1) {
				view_text.findViewById(R.id.btn_text_6).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_6));
				view_text.findViewById(R.id.btn_text_5).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_5));
				view_text.findViewById(R.id.btn_text_4).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_4));
				view_text.findViewById(R.id.btn_text_3).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_3));
				view_text.findViewById(R.id.btn_text_2).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_2));
				view_text.findViewById(R.id.btn_text_1).setBackgroundDrawable(getResources().getDrawable(R.drawable.graffiti_size_pressed));
			}	
	}
	/**
	 * 
	 * 画笔颜色按钮点击状态
	 * @param color
	 */
	private void btn_color_state(String color){
		// Same scheme for colors, keyed by the string stored in itemsOnClick: the matching button
		// gets graffiti_colour_pressed and the rest get their normal drawables; an unknown key
		// changes nothing.
		View view_color = popupWindow.getView();
			
			if (color.equals("red")) {		
				view_color.findViewById(R.id.btn_color_red).setBackgroundResource(R.drawable.graffiti_colour_pressed);
				view_color.findViewById(R.id.btn_color_green).setBackgroundResource(R.drawable.graffiti_colour_green);
				view_color.findViewById(R.id.btn_color_blue).setBackgroundResource(R.drawable.graffiti_colour_bule);
				view_color.findViewById(R.id.btn_color_yello).setBackgroundResource(R.drawable.graffiti_colour_yello);
				view_color.findViewById(R.id.btn_color_gray).setBackgroundResource(R.drawable.graffiti_colour_org);
				view_color.findViewById(R.id.btn_color_black).setBackgroundResource(R.drawable.graffiti_colour_balck);
			}
			else if (color.equals("green")) {		
				view_color.findViewById(R.id.btn_color_red).setBackgroundResource(R.drawable.graffiti_colour_red);
				view_color.findViewById(R.id.btn_color_green).setBackgroundResource(R.drawable.graffiti_colour_pressed);
				view_color.findViewById(R.id.btn_color_blue).setBackgroundResource(R.drawable.graffiti_colour_bule);
				view_color.findViewById(R.id.btn_color_yello).setBackgroundResource(R.drawable.graffiti_colour_yello);
				view_color.findViewById(R.id.btn_color_gray).setBackgroundResource(R.drawable.graffiti_colour_org);
				view_color.findViewById(R.id.btn_color_black).setBackgroundResource(R.drawable.graffiti_colour_balck);
			}
			else if (color.equals("blue")) {		
				view_color.findViewById(R.id.btn_color_red).setBackgroundResource(R.drawable.graffiti_colour_red);
				view_color.findViewById(R.id.btn_color_green).setBackgroundResource(R.drawable.graffiti_colour_green);
				view_color.findViewById(R.id.btn_color_blue).setBackgroundResource(R.drawable.graffiti_colour_pressed);
				view_color.findViewById(R.id.btn_color_yello).setBackgroundResource(R.drawable.graffiti_colour_yello);
				view_color.findViewById(R.id.btn_color_gray).setBackgroundResource(R.drawable.graffiti_colour_org);
				view_color.findViewById(R.id.btn_color_black).setBackgroundResource(R.drawable.graffiti_colour_balck);
			}
			else if (color.equals("yello")) {		
				view_color.findViewById(R.id.btn_color_red).setBackgroundResource(R.drawable.graffiti_colour_red);
				view_color.findViewById(R.id.btn_color_green).setBackgroundResource(R.drawable.graffiti_colour_green);
				view_color.findViewById(R.id.btn_color_blue).setBackgroundResource(R.drawable.graffiti_colour_bule);
				view_color.findViewById(R.id.btn_color_yello).setBackgroundResource(R.drawable.graffiti_colour_pressed);
				view_color.findViewById(R.id.btn_color_gray).setBackgroundResource(R.drawable.graffiti_colour_org);
				view_color.findViewById(R.id.btn_color_black).setBackgroundResource(R.drawable.graffiti_colour_balck);
			}
			else if (color.equals("gray")) {		
				view_color.findViewById(R.id.btn_color_red).setBackgroundResource(R.drawable.graffiti_colour_red);
				view_color.findViewById(R.id.btn_color_green).setBackgroundResource(R.drawable.graffiti_colour_green);
				view_color.findViewById(R.id.btn_color_blue).setBackgroundResource(R.drawable.graffiti_colour_bule);
				view_color.findViewById(R.id.btn_color_yello).setBackgroundResource(R.drawable.graffiti_colour_yello);
				view_color.findViewById(R.id.btn_color_gray).setBackgroundResource(R.drawable.graffiti_colour_pressed);
				view_color.findViewById(R.id.btn_color_black).setBackgroundResource(R.drawable.graffiti_colour_balck);
			}
			else if (color.equals("black")) {	
				view_color.findViewById(R.id.btn_color_red).setBackgroundResource(R.drawable.graffiti_colour_red);
				view_color.findViewById(R.id.btn_color_green).setBackgroundResource(R.drawable.graffiti_colour_green);
				view_color.findViewById(R.id.btn_color_blue).setBackgroundResource(R.drawable.graffiti_colour_bule);
				view_color.findViewById(R.id.btn_color_yello).setBackgroundResource(R.drawable.graffiti_colour_yello);
				view_color.findViewById(R.id.btn_color_gray).setBackgroundResource(R.drawable.graffiti_colour_org);
				view_color.findViewById(R.id.btn_color_black).setBackgroundResource(R.drawable.graffiti_colour_pressed);
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results other than RESULT_OK, such as a cancelled camera or gallery, are ignored.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case REQUEST_TAKEPHOTO://照相
					// The wait runs off the main thread. After a recreation it spins until
					// mPaintView.isSizeChange() is true, so the picture is not set before the view
					// has its size. It then posts message 0 so mHandler, created with the
					// activity, loads the picture on the main thread. isKill is cleared so later
					// imports skip the wait.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// 被系统回收重建后，等画板尺寸确定再导入
							if (isKill) {
								while (!mPaintView.isSizeChange()) {
								}
							}
							isKill = false;
							mHandler.obtainMessage(0).sendToTarget();
							
						}
					}).start();
					break;
				case REQUEST_GALLERY://从相册导入
					if (data != null)
					{						
						try
						{
						    // The loop leaves path at the last entry of the returned list.
						    String path = "";
							List<String> list = data.getStringArrayListExtra("path");
							if (list != null && list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									path = list.get(i);
								}
							}
		
							// The screen width is passed so the picture is decoded to about half
							// the screen width; any failure is only printed.
							mPaintView.setBitmap(getBitmapFromFile(path,getWindowManager().getDefaultDisplay().getWidth()));							
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					break;
			}
		}
	}

	// 拍照完成后导入照片并删除临时文件
	 private Handler mHandler = new Handler()
	{
		// Decodes the camera temp file, passes it through PhotoProcess.qualityCompressImage and
		// sets it as the board picture. On a null result it shows a toast and calls recover(). The
		// finally block deletes the temp file whether or not the import worked, including after an
		// OutOfMemoryError.
		public void handleMessage(Message msg){
			Bitmap bitmap;
			switch (msg.what) {
				case 0:
					try {
						
						bitmap = PhotoProcess.qualityCompressImage(getBitmapFromFile(mCanmerBitmapPath,getWindowManager().getDefaultDisplay().getWidth()));
						if (bitmap != null) {
							mPaintView.setBitmap(bitmap);
						} else {
							Toast.makeText(getApplicationContext(), "导入图片失败", Toast.LENGTH_LONG).show();
							mPaintView.recover();
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
	
						File file = new File(mCanmerBitmapPath);
						if (file.exists()) {
							file.delete();
						}
					}
					break;
			}
		}
	};   
	   
	/**
	 * 从图片路径导入图片
	 * 
	 * @param frompath
	 * @return
	 * @throws IOException
	 */
	private static Bitmap getBitmapFromFile(String frompath, int screenWidth) throws IOException
	{
		// Decodes in two passes and returns null when the file does not exist, when decoding
		// throws an Exception, or when memory runs out.
		File dst = null;
		Bitmap bitmap = null;
		InputStream is = null;
		dst = new File(frompath);
		if (dst != null && dst.exists())
		{
			BitmapFactory.Options opts = null;
			opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// The first pass, with inJustDecodeBounds, fills only outWidth and outHeight without
			// allocating pixels.
			BitmapFactory.decodeFile(dst.getPath(), opts);
			// 目标宽度为屏幕宽度的一半，高度按比例缩放
			final int REQUIRED_WIDTH= screenWidth/2;
			// Integer division; with a 1080 px screen the target is 540, so a 3000x4000 photo gets
			// inSampleSize 5 and REQUIRED_HEIGHT 4000*540/3000 = 720. A picture narrower than the
			// target gives 0, which the decoder treats like 1.
			opts.inSampleSize = opts.outWidth / REQUIRED_WIDTH;
			final int REQUIRED_HEIGHT = opts.outHeight*REQUIRED_WIDTH / opts.outWidth;
			opts.outWidth = REQUIRED_WIDTH;
			opts.outHeight = REQUIRED_HEIGHT;
			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;
			opts.inPurgeable = true;
			try
			{
				is = new FileInputStream(new File(frompath));
				bitmap = BitmapFactory.decodeStream(is, null, opts);
				
				// The stream is closed and nulled here so the finally block does not close it a
				// second time; finally still closes it if decoding threw.
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (Exception e)
			{
				return null;
			} catch (OutOfMemoryError e)
			{
				bitmap = null;
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		return bitmap;
	}
	
	/**
	 * 白板编辑提示
	 */
	private void showEditTip(){
		// When the board has content, a non-cancelable dialog asks first, and only its OK button
		// recycles the view and finishes. Otherwise the view is recycled and the activity finishes
		// at once. The null checks cover calls made after mPaintView has already been cleared.
		if(mPaintView!=null && !mPaintView.isclean()){
			ConfirmDialogBuild()
			.setTitle("温馨提醒")
			.setContent("正在编辑，是否返回?")
			.setConfirm_cancel("取消")
			.setConfirm_ok("确认")
			.setCancelables(false)
			.setCancelListener(null)
			.setOkListener(new ConfirmDialog.ConfirmOkListener() {
				
				@Override
				public void onConfirmOkClick() {
					mPaintView.recycle();
					mPaintView = null;
					finish();
				}
			})
			.show();
		}else{
			if(mPaintView!=null){
				mPaintView.recycle();
			}
			mPaintView = null;
			finish();
		}
	}
	@Override
	public void onBackPressed()
	{
		// The back key takes the same path as the return button, so unsaved drawing is confirmed
		// before leaving.
		showEditTip();
	};
}
