/*
 * Shows a centered two-button confirmation that previews what is about to be forwarded: text, an
 * image, or a video frame with a play icon. Chainable setters store the title, content, labels,
 * file path, forward type and listeners. onCreate reads them once, when the dialog is first
 * created, so all must be set before show. Either button dismisses the dialog first and then calls
 * its listener if one is set. The play icon opens the file through IntentBuilder.
 */
package com.drarano.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.file.IntentBuilder;
import com.drarano.util.PhotoProcess;
import com.drarano.util.StringUtil;
import com.drarano.util.UIHelper;
import com.drarano.util.WindowInfo;

public class ConfirmDialog extends Dialog {
	private Context mContext;
	private String title;
	private String content;
	private String confirm_ok;
	private String confirm_cancel;
	private ConfirmOkListener okListener;
	private ConfirmCancelListener cancelListener;
	
	private TextView tvTitle, tvContent;
	private Button btnConfirmCamcel, btnConfirmOK;
	
	private int forwardType;  /*0:文本信息  1：图片信息  6：视频信息*/
	private String confirm_path;
	/**
	 * Preview decoded in onCreate from confirm_path; it stays referenced here while the dialog
	 * lives.
	 */
	private Bitmap bitmap;
	private ImageView ivPic;  //预览图
	private ImageView ivPlay;//播放按钮 
	private RelativeLayout layoutConfirmForward;
	public ConfirmDialog(Context context) {
		super(context, R.style.dialog_style);
		mContext = context;
	}
	
	public int getForwardType() {
        return forwardType;
    }

    public ConfirmDialog setForwardType(int forwardType) {
        this.forwardType = forwardType;
        return this;
    }

	public String getTitle() {
		return title;
	}
	public ConfirmDialog setTitle(String title) {
		this.title = title;
		return this;
	}
	public String getContent() {
		return content;
	}
	public ConfirmDialog setContent(String content) {
		this.content = content;
		return this;
	}
	public String getConfirm_ok() {
		return confirm_ok;
	}
	public ConfirmDialog setConfirm_ok(String confirm_ok) {
		this.confirm_ok = confirm_ok;
		return this;
	}
	public String getConfirm_cancel() {
		return confirm_cancel;
	}
	public ConfirmDialog setConfirm_cancel(String confirm_cancel) {
		this.confirm_cancel = confirm_cancel;
		return this;
	}
	public String getConfirm_path() {
        return confirm_path;
    }

    public ConfirmDialog setConfirm_path(String confirm_path) {
        this.confirm_path = confirm_path;
        return this;
    }

    public ConfirmDialog setOkListener(ConfirmOkListener confirmListener) {
		this.okListener = confirmListener;
		return this;
	}
	public ConfirmDialog setCancelListener(ConfirmCancelListener cancelListener) {
		this.cancelListener = cancelListener;
		return this;
	}
	public ConfirmDialog setCancelables(boolean flag) {
		setCancelable(flag);
		
		return this;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Sized 60 and 40 below the values WindowInfo returns, the same as the other dialogs in
		// this package.
		lp.width = WindowInfo.getWidthDensity(mContext) - 60;
		lp.height = WindowInfo.getDensity(mContext) - 40;
		window.setAttributes(lp);
	
		tvTitle = (TextView) findViewById(R.id.confirm_title);
		tvContent = (TextView) findViewById(R.id.confirm_content);
		ivPic =(ImageView)findViewById(R.id.confirm_iv_forward);
		ivPlay=(ImageView)findViewById(R.id.confirm_iv_play_forward);
		layoutConfirmForward=(RelativeLayout)findViewById(R.id.confirm_layout_forward); 
		btnConfirmCamcel = (Button) findViewById(R.id.confirm_cancel);
		btnConfirmOK = (Button) findViewById(R.id.confirm_ok);
		
		/*设置转发图片样式操作内容*/
		try {
			// An empty title hides the title view instead of leaving a blank row.
			if (!StringUtil.isEmpty(title)) {
				tvTitle.setText(title);
			}else {
				tvTitle.setVisibility(View.GONE);
			}
			
			// Type 1 shows the decoded photo in place of the text; a null or already recycled
			// bitmap falls back to the failed-image drawable.
			if (forwardType == 1) {
				layoutConfirmForward.setVisibility(View.VISIBLE);
				ivPic.setVisibility(View.VISIBLE);
				ivPlay.setVisibility(View.GONE);
				tvContent.setVisibility(View.GONE);
				
				bitmap = PhotoProcess.getPhoto(mContext, confirm_path, 6);
				if (bitmap == null || bitmap.isRecycled()) {
					ivPic.setImageResource(R.drawable.chat_image_fail_round);
				}else {
					ivPic.setImageBitmap(bitmap);
				}
			}else if (forwardType == 6) {
                // 设置一个播放的按钮
                layoutConfirmForward.setVisibility(View.VISIBLE);
                ivPic.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.GONE);
                // Video uses its first frame, requested at 240 by 240, and shows the play icon
                // over it.
                bitmap = PhotoProcess.getVideoFirstBitmap(confirm_path, 240, 240);
                
                if (bitmap == null || bitmap.isRecycled()) {
                    ivPic.setImageResource(R.drawable.chat_image_fail_round);
                }else {
                    ivPic.setImageBitmap(bitmap);
                }
                ivPic.setClickable(false);
            }else {
				// Any other type, including the default 0, hides the preview area and shows the
				// content text.
				layoutConfirmForward.setVisibility(View.GONE);
				tvContent.setText(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		btnConfirmCamcel.setText(confirm_cancel);
		btnConfirmOK.setText(confirm_ok);
		
		btnConfirmCamcel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    if (cancelListener==null) {
                    dismiss();
                }else {
                    // The dialog is dismissed before the callback runs, the reverse of the order
                    // in AlertsDialog.
                    dismiss();
                    cancelListener.onConfirmCancelClick();
                }
			}
		});
	
		btnConfirmOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okListener==null) {
					dismiss();
				}else {
					dismiss();
					okListener.onConfirmOkClick();
				}
			}
		});
		
		// Outside video mode, tapping the preview opens confirm_path as the only page of the image pager.
		ivPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showImagePagerPreview(mContext, new String[]{confirm_path}, 0, "0", 0);
			}
		});
		// Setting the click listener above makes ivPic clickable again, undoing the earlier
		// setClickable(false) for video. The call is repeated here so a video frame does not open
		// the image pager.
		if (forwardType == 6) {
			ivPic.setClickable(false);
		}
		// The play icon is visible only for type 6; a tap hands confirm_path to
		// IntentBuilder.viewFile.
		ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentBuilder.viewFile(mContext, confirm_path);
            }
        });
	}
	
	public interface ConfirmOkListener {
		void onConfirmOkClick();
	} 
	public interface ConfirmCancelListener{
		void onConfirmCancelClick();
	}
}
