/*
 * Feeds an ExpandableListView from an ordered map of author to stories: setItems stores the map
 * and copies its keys into a list, so a group position picks an author and each child lookup goes
 * back to the map with that author. Group rows are inflated once and then reused through
 * convertView, while every child row is built fresh as a StoryItem.
 */
package vn.fendezo.ootruyen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import vn.fendezo.ootruyen.R;
import vn.fendezo.ootruyen.entity.Author;
import vn.fendezo.ootruyen.entity.Story;
import vn.fendezo.ootruyen.viewgroup.StoryItem;

/**
 * Expandable list of authors in the map's order, each group holding that author's stories as
 * StoryItem rows.
 */
public class AuthorAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Holds the very key objects of items in their insertion order, so a map lookup with one of
	 * them finds its entry even though Author does not override equals.
	 */
	private List<Author> listAuthor = new ArrayList<Author>();
	private LinkedHashMap<Author, List<Story>> items = new LinkedHashMap<Author, List<Story>>();

	public AuthorAdapter(Context context) {
		mContext = context;
	}

	public void setItems(LinkedHashMap<Author, List<Story>> items) {
		this.items = items;
		// Rebuilt on each call; without it, group positions would still point at the previous
		// map's authors.
		listAuthor = new ArrayList<Author>(items.keySet());
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return listAuthor.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return items.get(getGroup(groupPosition)).size();
	}

	@Override
	public Author getGroup(int groupPosition) {
		return listAuthor.get(groupPosition);
	}

	@Override
	public Story getChild(int groupPosition, int childPosition) {
		return items.get(getGroup(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return getGroup(groupPosition).getId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).getId();
	}

	@Override
	public boolean hasStableIds() {
		// Stable ids hold because group and child ids are the database ids of the author and the
		// story, not positions.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.author_group, null);
		}
		TextView authorName = (TextView) convertView.findViewById(R.id.authorName);
		ImageView grImg = (ImageView) convertView.findViewById(R.id.gr_Img);
		authorName.setText(getGroup(groupPosition).getName());
		// The arrow follows the flag the list passes in: group_up when open, group_down when
		// closed.
		grImg.setImageResource(isExpanded ? R.drawable.group_up : R.drawable.group_down);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return new StoryItem(mContext, getChild(groupPosition, childPosition));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
