/*
 * A bottom action sheet run as a Fragment. The Builder packs the titles and the outside-touch flag
 * into arguments, instantiates the fragment, gives it the listener, and adds it through a
 * transaction. onCreateView builds a dimmed backdrop and a bottom panel of buttons in code,
 * attaches them straight to the activity's decor view, and animates them in. A button click, or a
 * backdrop tap when allowed, calls dismiss, which removes the fragment, animates out, and detaches
 * the views after DURATION. The listener is notified afterward.
 */
package com.drarano.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drarano.android.R;

/**
 * ios风格、多个选项的ActionSheet：从底部弹出一组按钮和一个取消按钮。
 * 样式取自主题属性actionSheetStyle（调用前先setTheme(R.style.ActionSheetStyleIOS7)）。
 */
public class MultipleActionSheet extends Fragment implements View.OnClickListener
{
	private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
	/**
	 * The cancel button is 100 and option i gets 101 + i, so onClick recovers the index by
	 * subtracting 101. The backdrop uses 10.
	 */
	private static final int CANCEL_BUTTON_ID = 100;
	private static final int BG_VIEW_ID = 10;
	private static final int DURATION = 200;

	public interface ActionSheetListener
	{
		/** 点击第index个选项（从0起） */
		void onOtherButtonClick(MultipleActionSheet actionSheet, int index);

		/** 每次收起都会调用（在onOtherButtonClick或onCancel之后） */
		void onDismiss(MultipleActionSheet actionSheet);

		/** 点击取消按钮，或允许时点击外部 */
		void onCancel(MultipleActionSheet actionSheet);
	}

	private ActionSheetListener mListener;
	private ViewGroup mGroup;
	private View mView;
	private View mBg;
	private LinearLayout mPanel;
	/**
	 * Starts true, so dismiss does nothing before the view exists; onCreateView clears it.
	 */
	private boolean mDismissed = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager)
	{
		return new Builder(context, fragmentManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mDismissed = false;
		Context context = getActivity();
		FrameLayout root = new FrameLayout(context);
		mBg = new View(context);
		mBg.setBackgroundColor(Color.argb(136, 0, 0, 0));
		mBg.setId(BG_VIEW_ID);
		mBg.setOnClickListener(this);
		root.addView(mBg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mPanel = new LinearLayout(context);
		mPanel.setOrientation(LinearLayout.VERTICAL);
		root.addView(mPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		createItems(context);
		mView = root;

		mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
		// The sheet sits in the decor view, above the whole activity window.
		mGroup.addView(mView);
		mBg.startAnimation(createAlpha(0, 1));
		// Offsets are fractions of the panel's own height, so 1 to 0 slides the panel up from just
		// below its resting place.
		mPanel.startAnimation(createTranslate(1, 0));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void createItems(Context context)
	{
		TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.MultipleActionSheet,
				R.attr.actionSheetStyle, 0);
		Bundle args = getArguments();
		String[] titles = args.getStringArray(ARG_OTHER_BUTTON_TITLES);
		// The defaults 16 and 20 are raw pixels, used only when the style lacks these attributes.
		// setTextSize applies the size as pixels too.
		float textSize = a.getDimension(R.styleable.MultipleActionSheet_actionSheetTextSize, 16);
		int padding = (int) a.getDimension(R.styleable.MultipleActionSheet_actionSheetPadding, 20);
		mPanel.setBackgroundDrawable(a.getDrawable(R.styleable.MultipleActionSheet_actionSheetBackground));
		mPanel.setPadding(padding, padding, padding, padding);
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				int bg;
				// Picks the shape for each place in the stack. A lone option gets the single
				// background; otherwise the first gets top, the last gets bottom, and the rest get
				// middle. Three titles give top, middle, bottom.
				if (titles.length == 1)
					bg = R.styleable.MultipleActionSheet_otherButtonSingleBackground;
				else if (i == 0)
					bg = R.styleable.MultipleActionSheet_otherButtonTopBackground;
				else if (i == titles.length - 1)
					bg = R.styleable.MultipleActionSheet_otherButtonBottomBackground;
				else
					bg = R.styleable.MultipleActionSheet_otherButtonMiddleBackground;
				// The spacing margin goes above every option except the first.
				int top = i > 0 ? (int) a.getDimension(R.styleable.MultipleActionSheet_otherButtonSpacing, 0) : 0;
				addButton(context, CANCEL_BUTTON_ID + 1 + i, titles[i], a, bg,
						R.styleable.MultipleActionSheet_otherButtonTextColor, textSize, top);
			}
		}
		// The cancel button is always added last, even with no options, and gets its own top
		// margin.
		addButton(context, CANCEL_BUTTON_ID, args.getString(ARG_CANCEL_BUTTON_TITLE), a,
				R.styleable.MultipleActionSheet_cancelButtonBackground,
				R.styleable.MultipleActionSheet_cancelButtonTextColor, textSize,
				(int) a.getDimension(R.styleable.MultipleActionSheet_cancelButtonMarginTop, 0));
		a.recycle();
	}

	private void addButton(Context context, int id, String title, TypedArray a, int bg, int color, float textSize,
			int topMargin)
	{
		Button bt = new Button(context);
		bt.setId(id);
		bt.setOnClickListener(this);
		bt.setBackgroundDrawable(a.getDrawable(bg));
		bt.setText(title);
		bt.setTextColor(a.getColor(color, Color.BLACK));
		bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = topMargin;
		mPanel.addView(bt, lp);
	}

	private Animation createTranslate(float fromY, float toY)
	{
		Animation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		an.setDuration(DURATION);
		// setFillAfter keeps the end state, so the outgoing panel stays hidden until its view is
		// removed.
		an.setFillAfter(true);
		return an;
	}

	private Animation createAlpha(float from, float to)
	{
		Animation an = new AlphaAnimation(from, to);
		an.setDuration(DURATION);
		an.setFillAfter(true);
		return an;
	}

	void show(FragmentManager manager)
	{
		// The fragment is added with a tag and no container, so it supplies no view slot; its UI
		// comes only from onCreateView's decor-view insert.
		manager.beginTransaction().add(this, "actionSheet").commit();
	}

	/**
	 * 收起：动画后移除视图，并移除本Fragment
	 */
	public void dismiss()
	{
		if (mDismissed)
			return;
		mDismissed = true;
		// The fragment goes first while the views stay attached for the exit animation. The
		// delayed task captures mView, so it removes exactly this sheet's root.
		getFragmentManager().beginTransaction().remove(this).commit();
		mBg.startAnimation(createAlpha(1, 0));
		mPanel.startAnimation(createTranslate(0, 1));
		final View view = mView;
		mGroup.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mGroup.removeView(view);
			}
		}, DURATION);
	}

	@Override
	public void onClick(View v)
	{
		// Backdrop taps do nothing unless outside cancel was enabled. The mDismissed check drops
		// clicks that arrive during the exit animation.
		if (v.getId() == BG_VIEW_ID && !getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE))
			return;
		if (mDismissed)
			return;
		dismiss();
		if (mListener == null)
			return;
		// Backdrop and cancel both count as cancel. Any other id maps back to its option index, so
		// id 102 gives index 1.
		if (v.getId() == CANCEL_BUTTON_ID || v.getId() == BG_VIEW_ID)
			mListener.onCancel(this);
		else
			mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
		mListener.onDismiss(this);
	}

	/**
	 * Collects titles, the outside-touch flag and the listener; nothing is created until show.
	 */
	public static class Builder
	{
		private Context mContext;
		private FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager)
		{
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title)
		{
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles)
		{
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable)
		{
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener)
		{
			mListener = listener;
			return this;
		}

		public MultipleActionSheet show()
		{
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
			args.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			// instantiate attaches args as the fragment's arguments, which createItems and onClick
			// read back.
			MultipleActionSheet sheet = (MultipleActionSheet) Fragment.instantiate(mContext,
					MultipleActionSheet.class.getName(), args);
			// The listener is assigned on the instance directly, not passed through the Bundle.
			sheet.mListener = mListener;
			sheet.show(mFragmentManager);
			return sheet;
		}
	}
}
