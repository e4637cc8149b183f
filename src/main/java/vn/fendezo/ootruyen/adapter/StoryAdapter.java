/*
 * Adapter that shows a given list of Story entities, one StoryItem view per story, and uses each
 * story's id as the row id.
 */
package vn.fendezo.ootruyen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import vn.fendezo.ootruyen.entity.Story;
import vn.fendezo.ootruyen.viewgroup.StoryItem;

public class StoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<Story> listStory;

	public StoryAdapter(Context context, List<Story> liststory) {
		mContext = context;
		listStory = liststory;
	}

	@Override
	public int getCount() {
		return listStory.size();
	}

	@Override
	public Story getItem(int position) {
		return listStory.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the story, so a click handler's id argument is the story id rather
		// than the position.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Story s = getItem(position);
		// A new StoryItem is created on every call and convertView is ignored, so rows are never
		// recycled.
		return new StoryItem(mContext, s);
	}

}
