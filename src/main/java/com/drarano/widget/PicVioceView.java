/*
 * Builds a compound attachment panel from one inflated layout with four sections that setSelect
 * switches between: up to three image thumbnails, a hold-to-record voice clip with playback, one
 * video, and an expression grid that writes into a bound EditText. Each attachment is stored as a
 * map in the caller's list passed to setlist, keyed by "type" ("1" image, "2" voice, "3" video),
 * so setlist must run before images, voice or video are added, before clear, and before the voice
 * button is touched. Voice handling is a state machine held in flag: 0 idle, 1 recording, 3
 * recorded and stopped, 2 playing, 4 paused. The handler field ticks recording seconds through
 * run, and mHandler refreshes the remaining playback time. addImg and addVideo are the public
 * entry points for adding a chosen image or video path.
 */
package com.drarano.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarano.adapter.FaceAdapter;
import com.drarano.adapter.FacePageAdeapter;
import com.drarano.android.R;
import com.drarano.android.conversation.ConverMsgVedioActivity;
import com.drarano.android.conversation.PlayVideoActivity;
import com.drarano.android.friendlist.ImagePagerActivity;
import com.drarano.android.login.EduSunApp;
import com.drarano.android.publicmodule.PhotoInputModule;
import com.drarano.android.publicmodule.PublicModuleUtil;
import com.drarano.util.CurrentDate;
import com.drarano.util.DateUtil;
import com.drarano.util.ExpressionUtil;
import com.drarano.util.PhotoProcess;
import com.drarano.util.VoiceProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PicVioceView extends ViewGroup implements View.OnTouchListener, View.OnClickListener{
    private View view;
    private ImageView img_ctrl;
    private ImageView img_left;
    private ImageView img_right;

    private TextView tv_state;
    private TextView tv_time;
    private LinearLayout layout_img;
    private AnimationDrawable aLeft;
    private AnimationDrawable aRight;
    private Handler handler;
    private Activity activity;
    private Button btn_del;
    private PopupWindow popupWindow;

    private String voiceName = "";
    private VoiceProcess voicePro;
    private int voiceLen;
    /**
     * Voice state read by onTouch: 0 idle, 1 recording, 3 recorded and ready to play, 2 playing, 4
     * paused; the recording, playback and delete paths all write it.
     */
    private int flag = 0;
    private EditText edit;
    /**
     * Views supplied through setlist; they are disabled while a recording runs and re-enabled when
     * it stops or playback is toggled.
     */
    private View[] es;
    /**
     * Elapsed recording seconds, advanced once per second by run; stopRecord uses it to reject
     * clips that are too short.
     */
    private int t =0;
    //添加图片，语音
    private List<Map<String, Object>> gridList = null;

    //视频
    private Button btn_video_start;
    private Button btn_video_sd;
    private ImageView btn_video_delete;
    private FrameLayout layout_video_play;
    private Button btn_video_play;
    private RelativeLayout layout_video_show;
    private ImageView iv_bitmap;
    /**
     * True only when the video came from the in-app recorder; deleteVideo then also removes the
     * file from disk, while a gallery video is only unlinked.
     */
    private boolean video_flag = false;
    /**
     * Path passed to the playback activity; saveVideo sets it.
     */
    private String video_path = "";

    private CirclePageIndicator mFaceIndicator;
    private MediaPlayer player;
    private LinearLayout faceLayout;
    private ViewPager mFaceViewPager;
    private List<String> mFaceMapKeys;
    /**
     * Index of the expression page on screen, kept current by the indicator listener and used to
     * turn a grid position into an index in the face map.
     */
    private int mCurrentPage = 0;
    /**
     * Clip length in milliseconds from MediaPlayer.getDuration, captured when playback is
     * prepared.
     */
    private int voiceDuration;
    /**
     * Tells mHandler whether to keep re-posting its tick; true only between start or resume and
     * pause, stop or completion.
     */
    private boolean isPlay = false;
    private int currentDuration;
    private static final int FLAG_VOICE_PLAY_TIME = 1;

    /**
     * Refreshes tv_time with the remaining playback time. While playing it re-posts itself with no
     * delay, so it loops until playback stops or FLAG_VOICE_PLAY_TIME messages are removed.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what) {
                case FLAG_VOICE_PLAY_TIME:
                    // Example: voiceDuration 15000 and position 4000 give 11000 ms left, passed to
                    // DateUtil.lengthTime and shown with a leading "0".
                    if(isPlay){
                        currentDuration = player.getCurrentPosition();
                        //播放完毕，重新赋值
                        if(currentDuration >= voiceDuration){
                            // Once the position reaches the full length, the display goes back to
                            // the whole clip length and the loop stops re-posting.
                            tv_time.setText("0" +DateUtil.lengthTime(voiceDuration));
                        }else{
                            tv_time.setText("0"+DateUtil.lengthTime(voiceDuration-currentDuration));
                            mHandler.sendEmptyMessage(FLAG_VOICE_PLAY_TIME);
                        }
                    }else{
                        // Paused branch: one refresh shows the time left at the pause point, with
                        // no re-post, so the display stays fixed until playback resumes.
                        currentDuration = player.getCurrentPosition();
                        //播放完毕，重新赋值
                        if(currentDuration >= voiceDuration){
                            tv_time.setText("0" +DateUtil.lengthTime(voiceDuration));
                        }else{
                            tv_time.setText("0"+DateUtil.lengthTime(voiceDuration-currentDuration));
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public PicVioceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; any other context fails this cast. The activity is used
        // for inflating, resources, toasts and launching screens.
        activity = (Activity)context;
        // Drives the one-second recording ticks in run; it is separate from mHandler, which only
        // handles playback time.
        handler = new Handler();
        initChild(activity.getLayoutInflater());
    }
    private void initChild(LayoutInflater layoutInflater) {
        // The layout is inflated only once; later calls reuse the same view and look up its
        // children again.
        if(view == null)
            view = layoutInflater.inflate(R.layout.pic_voice_view, null);
        tv_state = (TextView)view.findViewById(R.id.tv_voice);
        tv_time = (TextView)view.findViewById(R.id.tv_time);
        img_ctrl = (ImageView)view.findViewById(R.id.img_voice);
        img_left = (ImageView)view.findViewById(R.id.img_left);
        img_right = (ImageView)view.findViewById(R.id.img_right);
        btn_del = (Button)view.findViewById(R.id.btn_del_voice);
        layout_img = (LinearLayout)view.findViewById(R.id.layout_img);

        view.findViewById(R.id.btn_cam).setOnClickListener(this);
        view.findViewById(R.id.btn_pic).setOnClickListener(this);
        // The voice button reacts to touch, not click, so press and release can start and stop a
        // hold-to-record session.
        img_ctrl.setOnTouchListener(this);
        btn_del.setOnClickListener(this);

        //动画初始化
        aLeft = (AnimationDrawable)activity.getResources().getDrawable(R.drawable.voice_l_animation);
        aRight = (AnimationDrawable)activity.getResources().getDrawable(R.drawable.voice_r_animation);
        //视频
        btn_video_start = (Button)view.findViewById(R.id.btn_video_start);
        btn_video_sd = (Button)view.findViewById(R.id.btn_video_sd);
        btn_video_delete = (ImageView)view.findViewById(R.id.delete_video);
        layout_video_play = (FrameLayout)view.findViewById(R.id.flayout_paly);
        btn_video_play = (Button)view.findViewById(R.id.btn_video_play);
        layout_video_show = (RelativeLayout)view.findViewById(R.id.show_video);
        iv_bitmap = (ImageView)view.findViewById(R.id.iv_video_bitmap);
        btn_video_start.setOnClickListener(this);
        btn_video_sd.setOnClickListener(this);
        btn_video_delete.setOnClickListener(this);
        layout_video_play.setOnClickListener(this);
        btn_video_play.setOnClickListener(this);

        // The expression pager is built before addView so the panel is complete when it becomes
        // this group's only child.
        initFacePage();
        addView(view);
    }

    /**
     * Shows one section and hides the other three: 0 images, 1 voice, 2 video, 3 expressions. Any
     * other value leaves visibility unchanged.
     */
    public void setSelect(int value) {
        if (value == 0) {
            view.findViewById(R.id.layout_pic).setVisibility(VISIBLE);
            view.findViewById(R.id.layout_voice).setVisibility(GONE);
            view.findViewById(R.id.layout_video).setVisibility(GONE);
            view.findViewById(R.id.layout_experss).setVisibility(GONE);
        } else if (value == 1) {
            view.findViewById(R.id.layout_pic).setVisibility(GONE);
            view.findViewById(R.id.layout_voice).setVisibility(VISIBLE);
            view.findViewById(R.id.layout_video).setVisibility(GONE);
            view.findViewById(R.id.layout_experss).setVisibility(GONE);
        } else if (value == 2) {
            view.findViewById(R.id.layout_pic).setVisibility(GONE);
            view.findViewById(R.id.layout_voice).setVisibility(GONE);
            view.findViewById(R.id.layout_video).setVisibility(VISIBLE);
            view.findViewById(R.id.layout_experss).setVisibility(GONE);
        } else if (value == 3) {
            view.findViewById(R.id.layout_pic).setVisibility(GONE);
            view.findViewById(R.id.layout_voice).setVisibility(GONE);
            view.findViewById(R.id.layout_video).setVisibility(GONE);
            view.findViewById(R.id.layout_experss).setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View localView = getChildAt(i);
            if (localView.getVisibility() != View.GONE) {
                int child_width = localView.getMeasuredWidth();
                localView.layout(width, 0, width + child_width,
                        localView.getMeasuredHeight());
                width += child_width;
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with the parent's width spec, so the inflated layout gets the
        // width offered to this panel.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View localView = getChildAt(i);
            localView.measure(widthMeasureSpec, 200);
        }
    }

    /**
     * 添加图片到布局
     *
     * @param path
     */
    public void addImg(final String path){
        if(layout_img.getChildCount() <3){
            final Map<String, Object> map = new HashMap<String, Object>();
            final View view = activity.getLayoutInflater().inflate(R.layout.pic_view, null);
            final ImageView img = (ImageView)view.findViewById(R.id.img1);
            ImageView img_del = (ImageView)view.findViewById(R.id.img11);
            img_del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_img.removeView(view);
                    // The stored photo count is decremented but never goes below zero. It mirrors
                    // the increment made when the thumbnail was added.
                    int value = PublicModuleUtil.getPhotoCount(activity);
                    if(value >0)
                    {
                        value--;
                    }
                    PublicModuleUtil.setPhotoCount(activity, value);
                    // Removes this thumbnail's own map instance; the closure keeps that exact
                    // object, so two images with the same path still remove the right entry.
                    gridList.remove(map);
                    if(layout_img.getChildCount() <1)
                    {
                        activity.findViewById(R.id.img_dot).setVisibility(View.INVISIBLE);
                    }
                }
            });

            // Decoding happens before any state changes, so a failed load leaves gridList, the dot
            // and the count untouched.
            Bitmap b = PhotoProcess.getPhoto(null, path,2);
            if(b != null)
            {
                img.setBackgroundDrawable(new BitmapDrawable(b));
                map.put("type", "1");
                map.put("path", path);
                gridList.add(map);

                // The tag holds the path, so a tap can rebuild the full list of paths from the
                // current children in on-screen order.
                view.setTag(path);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: with three thumbnails, tapping the second sends all three paths
                        // and index 1 to the pager screen.
                        int length = layout_img.getChildCount();
                        String[] value = new String[length];
                        for(int i=0;i<length;i++)
                        {
                            View img = layout_img.getChildAt(i);
                            value[i] = (String) img.getTag();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("bigImg", value);
                        bundle.putInt("index", layout_img.indexOfChild(view));
                        bundle.putString("Tag", "0");
                        activity.startActivity(new Intent(activity,ImagePagerActivity.class).putExtras(bundle));
                    }
                });

                layout_img.addView(view);
                activity.findViewById(R.id.img_dot).setVisibility(View.VISIBLE);

                // The count goes up only after the view is attached, so it matches the thumbnails
                // actually shown.
                int value = PublicModuleUtil.getPhotoCount(activity);
                value++;
                PublicModuleUtil.setPhotoCount(activity, value);
            }
            else
            {
                Toast.makeText(activity, "图片加载失败", 100).show();
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.img_voice:
                // A new recording can start only from the idle state. A stored clip moves flag to
                // 3, so recording again first requires deleting it.
                if(event.getAction() == MotionEvent.ACTION_DOWN && flag ==0){
                    // A value of 3 means a video entry came first in gridList, so voice recording
                    // is refused while a video is attached.
                    if(hasVoideOrVideo() == 3){
                        Toast.makeText(activity, getResources().getString(R.string.voice_and_video), 0).show();
                        return true;
                    }
                    // Disabling the linked views here keeps them locked until the release or the
                    // sixty-second limit ends the recording.
                    setEditEnable(false);

                    tv_state.setText("松开结束录音");
                    flag = 1;
                    // The file name comes from CurrentDate, and VoiceProcess is created lazily and
                    // reused for later recordings.
                    String fileName = CurrentDate.getVoiceName();
                    if(voicePro == null){
                        voicePro = new VoiceProcess(activity);
                    }
                    img_left.setImageDrawable(aLeft);
                    img_right.setImageDrawable(aRight);
                    aLeft.start();
                    aRight.start();
                    voicePro.startRecordVoice(fileName);
                    img_ctrl.setImageResource(R.drawable.sound_record);

                    voiceLen = CurrentDate.getCurrentTime_Second();
                    t = 0;
                    // Starts the seconds counter. The first run shows 00:00 and then reschedules
                    // itself each second.
                    handler.post(run);
                    return true;
                }else if(event.getAction() == MotionEvent.ACTION_DOWN && flag ==4){
                    continuePlay();
                }else if(event.getAction() == MotionEvent.ACTION_UP && flag ==1){
                    stopRecord();
                    setEditEnable(true);
                    return true;
                }
                else if(event.getAction() == MotionEvent.ACTION_DOWN && flag ==3){
                    playVoice();
                    setEditEnable(true);
                    return true;
                }else if(event.getAction() == MotionEvent.ACTION_DOWN && flag ==2){
                    pausePlay();
                    setEditEnable(true);
                    return true;

                }
                break;
        }
        return true;
    }
    /**
     * Stops the counter and animations, then decides whether the clip is kept. Fewer than two
     * seconds deletes the file and returns to idle; a kept clip hides the animation images, shows
     * the delete button and the voice dot, and adds a type "2" entry with the file name.
     */
    private void stopRecord(){
        handler.removeCallbacks(run);
        tv_state.setText("点击播放");
        aLeft.stop();
        aRight.stop();
        img_ctrl.setImageResource(R.drawable.sound_play);
        if(voicePro!= null){
            voicePro.stopRecordVoice();
            // flag is set to 3 first and then lowered back to 0 by the branches that discard the
            // clip.
            flag = 3;
            if (t < 2){
                Toast.makeText(activity, activity.getString(R.string.time_too_short), Toast.LENGTH_SHORT).show();
                tv_state.setText("长按开始录音");
                voicePro.deleteVoiceFile();
                img_ctrl.setImageResource(R.drawable.btn_voice01);
                img_left.setImageResource(R.drawable.vice_sound_left_normal);
                img_right.setImageResource(R.drawable.vice_sound_right_normal);
                tv_time.setText("00:00");
                flag = 0;
            }else if(t>60){
                Toast.makeText(activity, activity.getString(R.string.time_too_long), Toast.LENGTH_SHORT).show();
                voicePro.deleteVoiceFile();
                img_ctrl.setImageResource(R.drawable.btn_voice01);
                img_left.setImageResource(R.drawable.vice_sound_left_normal);
                img_right.setImageResource(R.drawable.vice_sound_right_normal);
                tv_time.setText("00:00");
                flag = 0;
            }
            else{
                // If VoiceProcess returns no file, nothing is registered and the state goes back
                // to idle with an empty name, which also makes playVoice do nothing.
                File file = voicePro.getVoiceFile();

                if(file!=null){
                    voiceName = file.getName();
                    img_left.setVisibility(View.INVISIBLE);
                    img_right.setVisibility(View.INVISIBLE);
                    btn_del.setVisibility(View.VISIBLE);
                    flag = 3;

                    activity.findViewById(R.id.voice_dot).setVisibility(View.VISIBLE);
                    Map<String,Object> map = new HashMap<String,Object>();
                    map.put("type", "2");
                    map.put("name", voiceName);
                    gridList.add(map);
                }else{
                    voiceName = "";
                    flag = 0;
                }
            }

        }
    }

    /**
     * Shows t as mm:ss and then either schedules the next tick or ends the recording. Example: t 7
     * shows "00:07" and t 42 shows "00:42".
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            if (t < 10) {
                tv_time.setText("00:0" + t);
            } else {
                tv_time.setText("00:" + t);
            }
            // Counting stops at 60. The tick that shows "00:60" calls stopRecord itself, so
            // recordings are capped at sixty seconds even if the finger is never lifted.
            if (t < 60) {
                t++;
                handler.postDelayed(run, 1000);
            } else {
                stopRecord();
                setEditEnable(true);
            }
        }
    };
    /**
     * Does nothing when setlist has not supplied any views.
     */
    private void setEditEnable(boolean b) {
        if(es != null)
        {
            for(int i=0;i<es.length;i++)
                es[i].setEnabled(b);
        }
    }

    /**
     * Asks for confirmation before deleting. Only the confirm action deletes the file, resets the
     * voice UI to idle, and removes the voice entry and the voice dot; cancel leaves the clip in
     * place.
     */
    private void showPop() {
        new SingleActionSheet(activity).setTitle("删除此语音后，将无法恢复！").setContent("删除").setCancel("取消").setActionSheetCancel(null).setActionSheetSelected(new SingleActionSheet.ActionSheetSelected() {
            @Override
            public void onSelectedClick() {
                voicePro.deleteVoiceFile();
                flag = 0;
                aLeft.stop();
                aRight.stop();
                img_left.setImageResource(R.drawable.vice_sound_left_normal);
                img_right.setImageResource(R.drawable.vice_sound_right_normal);
                img_left.setVisibility(View.VISIBLE);
                img_right.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_del_voice).setVisibility(View.INVISIBLE);
                img_ctrl.setImageResource(R.drawable.btn_voice01);
                tv_state.setText("长按开始录音");
                tv_time.setText("00:00");
                t = 0;
                // Removes the type "2" map from gridList so hasVoideOrVideo no longer reports a
                // voice and a video can be chosen.
                delVoice();
                activity.findViewById(R.id.voice_dot).setVisibility(View.INVISIBLE);
            }
        }).show();
    }

    /**
     * Plays the clip named by voiceName from VoiceProcess.FILE_PATH on the ring stream. The player
     * is created lazily and reused, and if it is already playing it is stopped and reset before a
     * new data source is set.
     */
    private void playVoice() {
        if (player == null) {
            player = new MediaPlayer();
        }
        if (player != null && player.isPlaying()) {
            player.stop();
            player.reset();
        }
        AudioManager audioMgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The current ring-stream volume is read before the source is set and is used as the
        // player's volume.
        int currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_RING);
        // With no saved clip name, nothing is prepared and the state stays as it was.
        if (!voiceName.equals("")) {
            // Playback, the flag change to 2 and the first time tick all happen in the prepared
            // callback, so the UI changes only after preparation succeeds.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (player != null) {
                        isPlay = true;
                        player.start();
                        flag = 2;
                        img_ctrl.setImageResource(R.drawable.sound_stop);
                        tv_state.setText("点击暂停播放");

                        voiceDuration = PicVioceView.this.player.getDuration();
                        mHandler.sendEmptyMessage(FLAG_VOICE_PLAY_TIME);
                    }
                }
            });

            // On completion the player is reset for reuse, the tick loop is cancelled, the full
            // length is shown again and the state returns to 3, ready to play.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (player != null) {
                        player.reset();
                    }
                    isPlay = false;
                    mHandler.removeMessages(FLAG_VOICE_PLAY_TIME);
                    tv_time.setText("0" + DateUtil.lengthTime(voiceDuration));
                    flag = 3;
                    img_ctrl.setImageResource(R.drawable.sound_play);
                    tv_state.setText("点击播放");

                }
            });

            try {
                player.setDataSource(VoiceProcess.FILE_PATH + voiceName);
                player.setAudioStreamType(AudioManager.STREAM_RING);
                player.setVolume(currentVolume, currentVolume);
                // prepare blocks until the file is ready. Any failure in these steps is caught and
                // the player is reset, which leaves flag at 3 so another press can retry.
                player.prepare();
            } catch (Exception e) {
                if (player != null) {
                    player.reset();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_del_voice:
                // Playback is stopped right away, before the user confirms, so the player is reset
                // whether the delete is confirmed or cancelled.
                showPop();
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.reset();
                    isPlay = false;
                    mHandler.removeMessages(FLAG_VOICE_PLAY_TIME);
                }
                // If the delete is cancelled, the clip stays in the stopped, ready-to-play state.
                flag = 3;
                img_ctrl.setImageResource(R.drawable.sound_play);
                break;
            case R.id.btn_cam:
                // Three thumbnails is the limit; the camera and gallery buttons refuse a fourth to
                // match the check in addImg.
                if(layout_img.getChildCount()>2)
                {
                    Toast.makeText(activity, "最多能发送3张", Toast.LENGTH_SHORT).show();
                    return;
                }
                PhotoInputModule module = new PhotoInputModule(activity);
                module.takePhotoForUse();
                break;
            case R.id.btn_pic:
                if(layout_img.getChildCount()>2)
                {
                    Toast.makeText(activity, "最多能发送3张", Toast.LENGTH_SHORT).show();
                    return;
                }
                PhotoInputModule module1 = new PhotoInputModule(activity);
                module1.selectPhotoFromGallery(3,1);
                break;
            // Both the frame and its play button open the playback screen with the saved video
            // path.
            case R.id.flayout_paly:
            case R.id.btn_video_play:
                intent = new Intent(activity,
                        PlayVideoActivity.class);
                intent.putExtra("videoPath", video_path);
                intent.putExtra("flag", 2);
                activity.startActivity(intent);
                break;
            case R.id.delete_video:
                deleteVideo();
                break;
            // A gallery video is allowed only when no voice or video is attached. video_flag is
            // set to false so deleteVideo will not delete the user's own file.
            case R.id.btn_video_sd:
                if(!isVideo())
                {
                    video_flag = false;
                    PhotoInputModule module2 = new PhotoInputModule(activity);
                    module2.selectVideoFormGallery(4);
                }
                break;
            case R.id.btn_video_start:
                if(!isVideo())
                {
                    // A recorded video is marked so its file is deleted along with its entry. The
                    // recorder screen is started for a result with request code 3.
                    video_flag = true;
                    activity.startActivityForResult(new Intent(activity,ConverMsgVedioActivity.class), 3);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Removes only the first type "2" entry. If none exists, the list is unchanged.
     */
    private void delVoice()
    {
        for(int i=0;i<gridList.size();i++)
        {
            Map<String,Object> map = gridList.get(i);
            if(map.get("type").equals("2")){
                gridList.remove(i);
                break;
            }

        }
    }
    /**
     * The list is kept by reference, so every add and remove here changes the caller's list
     * directly. It must be set before any other use, because the other methods read gridList
     * without a null check.
     */
    public void setlist(List<Map<String,Object>> list,View[] es)
    {
        gridList = list;
        this.es = es;
    }
    /**
     * Resets the panel for a new message: it releases the player, removes all thumbnail views,
     * returns the voice UI to idle, removes the voice entry, hides both dots and removes the video
     * entry.
     */
    public void clear()
    {
        stopPlay();
        if(layout_img.getChildCount()>=1){
            layout_img.removeAllViews();
        }
        flag = 0;
        aLeft.stop();
        aRight.stop();
        img_left.setImageResource(R.drawable.vice_sound_left_normal);
        img_right.setImageResource(R.drawable.vice_sound_right_normal);
        img_left.setVisibility(View.VISIBLE);
        img_right.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_del_voice).setVisibility(View.INVISIBLE);
        img_ctrl.setImageResource(R.drawable.btn_voice01);
        tv_state.setText("长按开始录音");
        tv_time.setText("00:00");
        t = 0;
        delVoice();
        activity.findViewById(R.id.img_dot).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.voice_dot).setVisibility(View.INVISIBLE);

        //视频
        deleteVideo();
    }

    /**
     * 已暂停播放继续播放
     */
    public void continuePlay() {
        // Assumes a paused player exists. An exception, such as from a released player, is only
        // printed and leaves the state unchanged.
        try {
            isPlay = true;
            player.start();
            flag = 2;
            img_ctrl.setImageResource(R.drawable.sound_stop);
            tv_state.setText("点击暂停播放");
            // Restarts the remaining-time loop, which stops itself at the end or on the next
            // pause.
            mHandler.sendEmptyMessage(FLAG_VOICE_PLAY_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stops playback and updates the UI only if the player is playing. It then always releases the
     * player and clears the reference, so the next playVoice builds a new one.
     */
    public void stopPlay() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                    flag = 3;
                    img_ctrl.setImageResource(R.drawable.sound_play);
                    tv_state.setText("点击播放");
                    tv_time.setText("0"+DateUtil.lengthTime(voiceDuration));
                    mHandler.removeMessages(FLAG_VOICE_PLAY_TIME);
                }
            }
            // Nulling the reference after release keeps later calls from touching a released
            // player. Exceptions here are swallowed.
            if (player != null) {
                player.release();
                player = null;
                isPlay = false;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        // Only a playing player is paused. The single message sent afterwards lands in mHandler's
        // paused branch and freezes the display at the time left.
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
                flag = 4;
                isPlay = false;
                img_ctrl.setImageResource(R.drawable.sound_play);
                tv_state.setText("点击继续播放");
                mHandler.sendEmptyMessage(FLAG_VOICE_PLAY_TIME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //视频
    public void addVideo(String path){
        // A null path is ignored. Otherwise the video dot and preview frame are shown and a type
        // "3" entry is added.
        if(path!=null){
            activity.findViewById(R.id.video_dot).setVisibility(View.VISIBLE);
            layout_video_show.setVisibility(View.VISIBLE);
            layout_video_play.setVisibility(View.VISIBLE);
            saveVideo(path);
            // The preview is the video's first frame at the requested size; if it is null, the
            // image view is cleared.
            Bitmap bitmap = PhotoProcess.getVideoFirstBitmap(path, 250, 130);
            iv_bitmap.setImageBitmap(bitmap);
        }
    }
    // 是否有语音 是否有视频
    public int hasVoideOrVideo() {
        // Scans gridList in order and returns the type of the first voice (2) or video (3) entry,
        // or 1 if there is neither. Images do not affect the result.
        for (int i = 0; i < gridList.size(); i++) {
            Map<String,Object> map = gridList.get(i);
            if(map.get("type").equals("2")){
                return  2;
            }
            if(map.get("type").equals("3")){
                return 3;
            }
        }
        return 1;
    }
    /**
     * Returns true and shows a toast when a voice or video is already attached, which blocks
     * choosing a second attachment. The list is scanned twice when the first check fails.
     */
    private boolean isVideo(){
        if(hasVoideOrVideo() == 2){
            Toast.makeText(activity, getResources().getString(R.string.voice_and_video), 0).show();
            return true;
        }else if(hasVoideOrVideo() ==3){
            Toast.makeText(activity, getResources().getString(R.string.video_tip), 0).show();
            return true;
        }else{
            return false;
        }
    }
    /**
     * The video path is stored as the entry's "name" and as video_path, so playback and deletion
     * use the same string.
     */
    private void saveVideo(String path) {
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("type", "3");
        map.put("name", path);
        gridList.add(map);

        video_path = path;
    }
    /**
     * Removes only the first type "3" entry and hides its dot and preview. The file is deleted
     * only for recorded videos with a non-empty path, and video_flag is cleared afterwards.
     */
    private void deleteVideo() {
        for(int i=0;i<gridList.size();i++){
            Map<String,Object> map = gridList.get(i);
            if(map.get("type").equals("3")){
                activity.findViewById(R.id.video_dot).setVisibility(View.INVISIBLE);
                layout_video_show.setVisibility(View.INVISIBLE);
                layout_video_play.setVisibility(View.INVISIBLE);
                gridList.remove(i);
                if(video_flag){
                    String strPath = map.get("name").toString();
                    if(!strPath.equals("")){
                        File file = new File(strPath);
                        if(file.exists()){
                            file.delete();
                        }
                    }
                    video_flag = false;
                }
                break;
            }
        }
    }
    /**
     * Copies the face map's keys into a list and builds two grid pages over the same map. The key
     * list and values().toArray() come from the same map iteration, so the same index refers to
     * the same face as long as the map does not change.
     */
    private void initFacePage(){
        faceLayout = (LinearLayout) view.findViewById(R.id.face);
        mFaceViewPager = (ViewPager) view.findViewById(R.id.face_pager);
        mFaceIndicator = (CirclePageIndicator) view.findViewById(R.id.face_indicator);
        Set<String> keys = EduSunApp.getInstance().getFaceMap().keySet();
        mFaceMapKeys = new ArrayList<String>();
        mFaceMapKeys.addAll(keys);
        List<View> mFaceList = new ArrayList<View>();
        for (int i = 0; i < 2; i++) {
            mFaceList.add(loadFaceGridView(i));
        }
        FacePageAdeapter adapter = new FacePageAdeapter(mFaceList);
        mFaceViewPager.setAdapter(adapter);
        mFaceViewPager.setCurrentItem(mCurrentPage);
        mFaceIndicator.setViewPager(mFaceViewPager);
        adapter.notifyDataSetChanged();
        // The listener is registered on the indicator, which passes page changes through, so
        // mCurrentPage follows swipes.
        mFaceIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
            }
            public void onPageScrollStateChanged(int state) {
            }
            public void onPageSelected(int position) {
                mCurrentPage = position;
            }
        });
    }
    /**
     * Builds one seven-column grid whose FaceAdapter is given the page index. Taps either delete
     * before the cursor or insert the face at the computed index, so setEditText must have run
     * before the grid is used.
     */
    private GridView loadFaceGridView(int position) {
        GridView mFaceGridView = new GridView(activity);
        mFaceGridView.setNumColumns(7);
        mFaceGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mFaceGridView.setBackgroundColor(Color.TRANSPARENT);
        mFaceGridView.setCacheColorHint(Color.TRANSPARENT);
        mFaceGridView.setHorizontalSpacing(1);
        mFaceGridView.setVerticalSpacing(1);
        mFaceGridView.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mFaceGridView.setGravity(Gravity.CENTER);
        mFaceGridView.setAdapter(new FaceAdapter(activity, position));
        mFaceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cell at index FACE_NUM acts as backspace.
                if (position == EduSunApp.FACE_NUM) {
                    int selectionStart = edit.getSelectionStart();
                    String body = edit.getText().toString();
                    if (selectionStart > 0) {
                        // character right before the cursor
                        String tempStr = body.substring(selectionStart - 1, selectionStart);
                        String temp = "[";
                        // Example: text "hi[smile]" with the cursor at 9 gives "]" before the
                        // cursor, and "[" is found at 2, so characters 2 to 9 are deleted and "hi"
                        // remains. Otherwise only one character is deleted.
                        int startIndex = body.lastIndexOf(temp, selectionStart - 1);
                        if ("]".equals(tempStr) && startIndex >= 0) {
                            edit.getText().delete(startIndex, selectionStart);
                        } else {
                            edit.getText().delete(selectionStart - 1,
                                    selectionStart);
                        }
                    }
                } else {
                    // Turns the page and cell into a face-map index. Example: page 1, cell 3 gives
                    // FACE_NUM + 3.
                    int pos = mCurrentPage * EduSunApp.FACE_NUM + position;
                    // An index past the map size is moved back by 7. The following check still
                    // skips any index that is not below the size, so it never reads past the end.
                    if (pos > EduSunApp.getInstance().getFaceMap().size()) {
                        pos = pos - 7;
                    }
                    if (pos < EduSunApp.getInstance().getFaceMap().size()) {
                        Bitmap ic = BitmapFactory.decodeResource(
                                getResources(), (Integer) EduSunApp.getInstance()
                                        .getFaceMap().values().toArray()[pos]);
                        // A decoded bitmap is appended as an image span at the end of the text,
                        // not at the cursor.
                        if (ic != null) {
                            edit.append(ExpressionUtil
                                    .convertBitmapToFaceString(activity,ic, 40, 40, mFaceMapKeys, pos));
                        } else {
                            // If the resource does not decode, the key text is inserted at the
                            // cursor and the cursor moves just past it.
                            String ori = edit.getText().toString();
                            int index = edit.getSelectionStart();
                            StringBuilder stringBuilder = new StringBuilder(ori);
                            stringBuilder.insert(index, mFaceMapKeys.get(pos));
                            edit.setText(stringBuilder.toString());
                            edit.setSelection(index
                                    + mFaceMapKeys.get(pos).length());
                        }
                    }
                }
            }
        });
        return mFaceGridView;
    }
    /**
     * Binds the field that expression taps and backspace edit. The grid handlers read it without a
     * null check.
     */
    public void setEditText(EditText edit) {
        this.edit = edit;
    }
}
