/*
 * Lets the user set a chat background from a built-in picker, the gallery or the camera, then
 * decodes the chosen image, saves a copy under PhotoProcess.FILE_PATH and records that path in the
 * database. The built-in picker returns under request 3, and its result is forwarded to a gallery
 * preview started under request 4. The gallery is also started under request 4, so all image
 * results end in one case of onActivityResult. The id extra read in initView decides which
 * database row the background is stored against.
 */
package com.drarano.android.conversation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.android.publicmodule.PublicModuleUtil;
import com.drarano.db.DbUtil;
import com.drarano.util.FileUtils;
import com.drarano.util.ImageUtil;
import com.drarano.util.PhotoProcess;
import com.drarano.util.UIHelper;

import java.util.List;

public class ChatMoreBackgroundActivity extends BaseActivity implements
		View.OnClickListener {

	private String photoPath="";
	private String photoName="";
	/**
	 * Conversation id from the launching intent; "-1" makes onActivityResult store the background
	 * under "0" and also call updateD.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_more_background);
		initView();
	}

	public void initView() {

		Button back_btn = (Button) findViewById(R.id.morebg_backbtn);
		RelativeLayout lay_gallery = (RelativeLayout) findViewById(R.id.morebg_gallery);
		RelativeLayout lay_camera = (RelativeLayout) findViewById(R.id.morebg_camera);

		back_btn.setOnClickListener(this);
		lay_gallery.setOnClickListener(this);
		lay_camera.setOnClickListener(this);
		findViewById(R.id.sys_bg).setOnClickListener(this);
		
		id = getIntent().getStringExtra("id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.morebg_backbtn:
			// 返回
			finish();
			break;
		case R.id.sys_bg:
			
			startActivityForResult(new Intent(this,ChooseBgActivity.class).putExtra("id", id), 3);
			
			break;
		case R.id.morebg_gallery:
			// 打开相册
			UIHelper.showGallery(this,
					1, 4);
			break;
		case R.id.morebg_camera:
			// 打开摄像头
			UIHelper.showCamera(this);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 3:
			if(resultCode==RESULT_OK){
				UIHelper.showGalleryPreview(this,
						2, PublicModuleUtil.getPhotoPath(this), 4);
				
				// The stored photo path is cleared only after it has been passed to the preview
				// request.
				PublicModuleUtil.setPhotoPath(this, "");				
			}
			break;
			
		case 4:

			Bitmap bm = null;
			String photoPath = "";
			try {
				// Any result code other than 2 is read as a list of paths under "path"; code 2
				// carries a single "path" and a "type" in its extras.
				if (resultCode != 2) {
					if (data == null) {
						return;
					}
					List<String> paths = data.getStringArrayListExtra("path");
					if(paths == null ||paths.size() <= 0 ){
						return;
					}
					// Only the last entry survives the loop: for paths [a, b], photoPath ends as
					// b.
					for (int i=0;i<paths.size();i++){
						 photoPath = paths.get(i);
					}
					
					bm = PhotoProcess.revitionImage(photoPath);
					// The save target keeps the picked file's name but places it under
					// PhotoProcess.FILE_PATH, so the database stores the copy's path, not the
					// picked file's.
					photoPath = PhotoProcess.FILE_PATH
							+ FileUtils.getFileName(photoPath);
				} else {
					
					if (data == null) {
						return;
					}
					if (data.getExtras() != null) {
						int type = data.getExtras().getInt("type");
						photoPath = data.getExtras().getString("path");
						
						// A type of 0 or a missing path ends handling with no toast at all.
						if (type == 0 || photoPath == null || "".equals(photoPath)) {
							return ;
						}
						
						bm = PhotoProcess.revitionImage(photoPath);
						photoPath = PhotoProcess.FILE_PATH
								+ FileUtils.getFileName(photoPath);
					}
					
				}
				// A null decode, including a code-2 result without extras, shows the failure toast
				// and writes nothing to the database.
				if (bm == null) {
					Toast.makeText(ChatMoreBackgroundActivity.this, "设置失败", 0).show();
					return;
				}
				ImageUtil.saveBackgroundImage(ChatMoreBackgroundActivity.this, photoPath, bm, 70);

				// The bitmap is recycled only after saveBackgroundImage has used it.
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
								
				if("-1".equals(id)){
					DbUtil.getDatabase(null, "").addBg("0",photoPath);		
					DbUtil.getDatabase(null, "").updateD(photoPath);
				}else{
					DbUtil.getDatabase(null, "").addBg(id,photoPath);
				}
				
				
				Toast.makeText(ChatMoreBackgroundActivity.this, "设置成功", 0).show();
				
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ChatMoreBackgroundActivity.this, "设置失败", 0).show();
			}
			
			break;
		default:
			break;
		}
	}

}
