/*
 * Lets the user pick one of nine chat backgrounds from a grid and stores the choice through
 * DbUtil. The "id" extra names whose background is being set. When it is "-1", the pick is saved
 * under key "0" and also passed to updateD; otherwise it is saved under that id. init reads the
 * current background for id into bid, falling back to key "0", so the adapter can mark the
 * matching cell. The adapter maps each name to a drawable by reflection on R.drawable.
 */
package com.drarano.android.conversation;

import java.lang.reflect.Field;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarano.android.R;
import com.drarano.android.login.BaseActivity;
import com.drarano.db.DbUtil;

/**
 * 聊天背景选择界面
 */
public class ChooseBgActivity extends BaseActivity
{
	GridView gridView;
	String[] bgIds;
	LayoutInflater inflater;
	String bid = "";
	String id = "-1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosebg);
		init();
	}

	private void init()
	{
		inflater = getLayoutInflater();
		gridView = (GridView) findViewById(R.id.gv_bg);
		// Each name must match a field of R.drawable, or getResourceId falls back to f001.
		bgIds = new String[] { "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9", };
		gridView.setAdapter(bgAdapter);
		gridView.setOnItemClickListener(clickListener);

		// Overwrites the "-1" default; without the extra this gives null, and clicks then take the
		// per-id branch.
		id = getIntent().getStringExtra("id");
		bid = DbUtil.getDatabase(this, "").getBg(id);
		// Key "0" is what the "-1" branch writes. For example, id "7" with no stored row shows
		// that default marked.
		if (bid == null || bid.equals(""))
		{
			bid = DbUtil.getDatabase(this, "").getBg("0");
		}

		findViewById(R.id.morebg_backbtn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private OnItemClickListener clickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
		{
			// Calling equals on the literal also handles a null id without throwing.
			if ("-1".equals(id))
			{
				DbUtil.getDatabase(null, "").addBg("0", String.valueOf(bgIds[position]));
				DbUtil.getDatabase(null, "").updateD(String.valueOf(bgIds[position]));
				Toast.makeText(ChooseBgActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			else
			{
				DbUtil.getDatabase(null, "").addBg(id, String.valueOf(bgIds[position]));
				Toast.makeText(ChooseBgActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	BaseAdapter bgAdapter = new BaseAdapter()
	{
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates only when there is no recycled cell to reuse.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.choosebg_view, null);
			}
			int bgid = getResourceId(bgIds[position]);
			ImageView img = (ImageView) convertView.findViewById(R.id.imageView1);
			ImageView img2 = (ImageView) convertView.findViewById(R.id.imageView2);
			img.setImageResource(bgid);

			try
			{
				// Visibility is set in both branches because a recycled cell keeps the mark from
				// its earlier position.
				if (bid.equals(bgIds[position]))
				{
					img2.setVisibility(View.VISIBLE);
				}
				else
				{
					img2.setVisibility(View.GONE);
				}
			}
			catch (NumberFormatException e)
			{
				img2.setVisibility(View.GONE);
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public long getItemId(int position)
		{
			// The grid position doubles as the row id.
			return position;
		}

		@Override
		public Object getItem(int position)
		{
			return bgIds[position];
		}

		@Override
		public int getCount()
		{
			return bgIds.length;
		}
	};

	/**
	 * Reads the static int field named name, so field.get takes null. For example, "b3" yields
	 * R.drawable.b3. Any failure, such as a missing field, is ignored and leaves the f001 id.
	 */
	private int getResourceId(String name)
	{
		int i = R.drawable.f001;
		try
		{
			Field field = R.drawable.class.getField(name);
			i = Integer.parseInt(field.get(null).toString());
		}
		catch (Exception e)
		{
		}
		return i;
	}
}
