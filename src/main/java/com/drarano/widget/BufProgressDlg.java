/*
 * Builds a modal loading dialog with an animated spinner and an optional message. getDialog
 * applies the style and layout, centers the window and blocks both back-key and outside-tap
 * cancel. setMessage writes into that layout, and the spinner animation starts once the window's
 * focus changes.
 */
package com.drarano.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarano.android.R;

public class BufProgressDlg extends Dialog
{

    private Context context = null;

    public BufProgressDlg(Context context)
    {
        super( context );
        this.context = context;
    }

    public BufProgressDlg(Context context, int theme)
    {
        super( context , theme);
    }

    public static BufProgressDlg getDialog(Context context)
    {
        BufProgressDlg myprodlg = new BufProgressDlg( context, R.style.BufProgressDlg );
        myprodlg.setContentView( R.layout.bufprogressdlg );
        myprodlg.getWindow().getAttributes().gravity = Gravity.CENTER;
        myprodlg.setCancelable( false );
        myprodlg.setCanceledOnTouchOutside( false );
        return myprodlg;
    }

    /**
     * Runs on every focus change, gained or lost, and each time reassigns the progress_round
     * background and starts its animation.
     */
    public void onWindowFocusChanged( boolean hasFocus )
    {
        ImageView imageView = (ImageView) findViewById( R.id.loadingImg );
        imageView.setBackgroundResource( R.drawable.progress_round );
        AnimationDrawable   anim  =   (AnimationDrawable)   imageView.getBackground();
        anim.start();
    }

    public BufProgressDlg setMessage(String strMess)
    {
        TextView tvMsg = (TextView) findViewById( R.id.loadingMsg );
        tvMsg.setText( strMess );
        // Returns this instance.
        return this;
    }
}
