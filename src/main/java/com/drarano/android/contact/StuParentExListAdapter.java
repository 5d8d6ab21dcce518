/*
 * Backs an expandable contact list in which each group name heads a list of UserInfo entries, and
 * each child row opens either a profile or a chat. The group at index i of mGroup_name owns the
 * child list at index i of mChild_name, so the two lists must stay the same length and in the same
 * order. Group rows record their expanded or collapsed state in the shared static
 * ContactActivity.groupState array. Child clicks read ContactActivity.flag at click time to choose
 * between starting a conversation and handing the contact back to the hosting ContactActivity.
 */
package com.drarano.android.contact;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarano.android.R;
import com.drarano.android.conversation.ConversationActivity;
import com.drarano.util.ImageLoader;
import com.drarano.widget.RoundedImageView;
import com.drarano.xml.bean.ChInfo;
import com.drarano.xml.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StuParentExListAdapter extends BaseExpandableListAdapter
{

    /**
     * Group titles. Position i here pairs with mChild_name.get(i), and getGroupCount is taken from
     * this list alone.
     */
    private List<String> mGroup_name = new ArrayList<String>();
    /**
     * Per-group member lists. Every index that is valid in mGroup_name must also be valid here, or
     * getChildrenCount and getGroupView throw IndexOutOfBoundsException.
     */
    private List<ArrayList<UserInfo>> mChild_name = new ArrayList<ArrayList<UserInfo>>();
    private Context mContext = null;
    private LayoutInflater childinflater, groupinflater;

    private ImageLoader imageLoader;

    /**
     * Both constructors keep the caller's list references rather than copies. Edits the caller
     * makes to those lists appear after the adapter is told its data changed.
     */
    public StuParentExListAdapter(Context context, List<String> group_name,
                                  List<ArrayList<UserInfo>> child_name, Map<String, Integer> onLineMap, ImageLoader imageload)
    {
        mContext = context;
        mGroup_name = group_name;
        mChild_name = child_name;
        imageLoader = imageload;
    }

    public StuParentExListAdapter(Context context, List<String> group_name,
                                  List<ArrayList<UserInfo>> child_name, ImageLoader imageload)
    {
        mContext = context;
        mGroup_name = group_name;
        mChild_name = child_name;
        imageLoader = imageload;
    }


    public Object getChild(int groupPosition, int childPosition)
    {
        return mChild_name.get(groupPosition).get(childPosition);
    }


    /**
     * Ids are plain positions, so the same child id repeats in every group, and group ids change
     * when groups are reordered.
     */
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }


    /**
     * Builds a child row from the UserInfo at (groupPosition, childPosition). It fills the
     * nickname, a signature clipped to 15 characters, and the avatar, then attaches the avatar and
     * row click handlers.
     */
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent)
    {
        childinflater = LayoutInflater.from(mContext);
        convertView = childinflater.inflate(R.layout.parentlist_row_child, null);

        RoundedImageView iv = (RoundedImageView) convertView.findViewById(R.id.parentlist_row_child_image);
        TextView tv1 = (TextView) convertView.findViewById(R.id.parentlist_row_child_nick);
        TextView tv2 = (TextView) convertView.findViewById(R.id.parentlist_row_child_trends);
        UserInfo info = new UserInfo();
        info = (UserInfo) getChild(groupPosition, childPosition);
        tv1.setText(info.getName());
        // Type 3 users show the name of the first ChInfo entry, so their ChInfo list must hold at
        // least one item. All other types show their own name with the teacher suffix appended.
        if (info.getUserType() == 3){
            tv1.setText(info.getChInfoList().get(0).getChName());
        }
        else {
            tv1.setText(info.getName() + "(老师)");
        }

        // Long signatures are clipped. A 20-character signature shows its first 15 characters plus
        // "...", exactly 15 characters show unchanged, and null shows as empty text.
        String sign = info.getSignature();
        if (sign != null) {
            if (sign.length() > 15) {
                tv2.setText(sign.substring(0, 15) + "...");
            } else {
                tv2.setText(sign);
            }
        } else {
            tv2.setText("");
        }

        // The type-based placeholder is set first so the view is never blank. A remote photo is
        // requested only when the URL is non-null and non-empty.
        imageLoader.setDefaultImage(iv, info.getUserType());

        if (info.getPhotoUrl() != null && !info.getPhotoUrl().equals(""))
            imageLoader.DisplayImage(info.getPhotoUrl(), null, iv);
        // The listener looks the child up again by the captured positions at click time, then
        // passes it to the profile screen as the "info" extra.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo info = new UserInfo();
                info = (UserInfo) getChild(groupPosition, childPosition);
                Intent intent = new Intent(mContext, AddRessListInfoActivity.class);
                intent.putExtra("info", info);
                mContext.startActivity(intent);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo info = new UserInfo();
                info = (UserInfo) getChild(groupPosition, childPosition);
                // A flag of 0 opens a one-to-one conversation, with "person" set to 2. Any other
                // value requires mContext to be a ContactActivity, because it is cast in order to
                // call send(2, null, info).
                if (ContactActivity.flag == 0) {
                    Intent intent = new Intent(mContext, ConversationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("info", info);

                    intent.putExtra("person", 2);
                    mContext.startActivity(intent);
                } else {
                    ((ContactActivity) mContext).send(2, null, info);
                }
            }
        });

        return convertView;

    }

    class ChildViewHolder
    {
        ImageView iv;
        TextView tv1;
        TextView tv2;
    }


    /**
     * Child count comes from the paired list, so a group with an empty list expands to no rows.
     */
    public int getChildrenCount(int groupPosition)
    {
        return mChild_name.get(groupPosition).size();
    }


    public Object getGroup(int groupPosition)
    {
        return mGroup_name.get(groupPosition);
    }


    public int getGroupCount()
    {
        return mGroup_name.size();
    }


    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }


    /**
     * Reuses a tagged convertView through its GroupViewHolder. A null or untagged view is inflated
     * fresh and tagged, so later calls can take the holder path.
     */
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent)
    {
        GroupViewHolder gvh = new GroupViewHolder();
        if (convertView == null)
        {
            groupinflater = LayoutInflater.from(mContext);
            convertView = groupinflater.inflate(R.layout.parentlist_row, null);
            gvh.iv = (ImageView) convertView
                    .findViewById(R.id.parentlist_row_image);
            gvh.tv1 = (TextView) convertView
                    .findViewById(R.id.parentlist_row_name);
            gvh.tv2 = (TextView) convertView
                    .findViewById(R.id.parentlist_row_num);
            convertView.setTag(gvh);
        }
        else if (convertView.getTag() == null)
        {
            groupinflater = LayoutInflater.from(mContext);
            convertView = groupinflater.inflate(R.layout.parentlist_row, null);
            gvh.iv = (ImageView) convertView
                    .findViewById(R.id.parentlist_row_image);
            gvh.tv1 = (TextView) convertView
                    .findViewById(R.id.parentlist_row_name);
            convertView.setTag(gvh);
        }
        else
        {
            gvh = (GroupViewHolder) convertView.getTag();
        }

        gvh.tv1.setText(getGroup(groupPosition).toString());

        // The expanded state is written to ContactActivity.groupState at this group's index, so
        // that array must be at least getGroupCount() long. 1 means expanded and 0 means
        // collapsed, matching the arrow drawable shown.
        if (isExpanded)
        {
            ContactActivity.groupState[groupPosition] = 1;
            gvh.iv.setImageResource(R.drawable.row_arrow_exp);
        }
        else
        {
            ContactActivity.groupState[groupPosition] = 0;
            gvh.iv.setImageResource(R.drawable.row_arrow_nor);
        }

        TextView groupLineTextView = (TextView) convertView.findViewById(R.id.parentlist_row_num);

        // Shows the group's member count as text. For example, a group whose list holds 12 users
        // shows "12".
        groupLineTextView.setText(mChild_name.get(groupPosition).size() + "");

        return convertView;
    }

    class GroupViewHolder
    {
        ImageView iv;
        TextView tv1;
        TextView tv2;
    }


    /**
     * Stable ids are declared even though ids are positions, so the list view treats a position as
     * the same item across data changes.
     */
    public boolean hasStableIds()
    {
        return true;
    }


    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

}
