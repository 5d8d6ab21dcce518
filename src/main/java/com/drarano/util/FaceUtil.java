/*
 * Replaces face codes in a TextView's text with inline images. string2Html strips angle brackets,
 * turns each "/" plus a code from StaticValue.face into an img tag via toImg, and removes
 * newlines. Html.fromHtml then calls the ImageGetter once per tag; it resolves the tag's src to a
 * drawable through getResourceId and scales its bounds. The result replaces the TextView's text.
 */
package com.drarano.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.conversation.ConversationActivity;
import com.drarano.android.login.EduSunApp;

public class FaceUtil {
    //将消息内容中的表情代码转换为表情图片

    public static void getTextView(final TextView textView, final Activity activity, final Float scale) {
        String text  = string2Html(textView.getText().toString());
        // The cast assumes fromHtml returns a SpannableStringBuilder. scale multiplies each
        // drawable's intrinsic size, so 1.5 turns a 40-pixel face into 60 pixels.
        SpannableStringBuilder charSequence = (SpannableStringBuilder) Html.fromHtml(text, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // 根据表情的路径找到对应的表情图片
                Drawable drawable = EduSunApp.context.getResources().getDrawable(
                        getResourceId(source));
                // 设置表情图片显示大小
                drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth()*scale), (int) (drawable.getIntrinsicHeight()*scale));
                return drawable;
            }
        }, null);

        URLSpan[] urlspans = new URLSpan[0];
        if(activity instanceof ConversationActivity){
            try {
                Spannable sp = (Spannable) textView.getText();
                urlspans = sp.getSpans(0, text.length(), URLSpan.class);
            }catch (Exception e){}
        }
        textView.setText(charSequence);

    }

    /**
     * 把消息文本中的表情代码转换为html的img标签
     * @param str
     * @return
     */
    private static String string2Html(String str) {
        String testnull = str;
        if (testnull == null || testnull.length() < 1) {
            return "";
        }
        // Angle brackets are removed before the img tags are added, so the only markup fromHtml
        // sees is the tags inserted here.
        str = str.replaceAll("<", "");
        str = str.replaceAll(">", "");
        for (int i = 0; i < StaticValue.face.length; i++) {
            str = str.replaceAll("/" + StaticValue.face[i], toImg(StaticValue.face[i]));
        }
        str = str.replaceAll("\n", "");
        return str;
    }


    /**
     * 获取表情path对应的资源图片Id
     *
     * @param resIdStr
     * @return
     */
    private static int getResourceId(String resIdStr) {
        // Looks up the name as a field of R.drawable by reflection; any miss or failure keeps
        // f001, so an unknown code still shows an image.
        int res = R.drawable.f001;
        try {
            res = Integer.parseInt(R.drawable.class.getField(resIdStr).get(
                    null).toString());
        } catch (Exception e) {

        }
        return res;
    }


    private static String toImg(String img) {
        String re = "";
        if (img == null || img.equals("")) {
            return re;
        }
        // The src is the bare face code, which getResourceId later resolves to a drawable.
        re = re + "<img src='" + img + "' />";
        return re;
    }

}
