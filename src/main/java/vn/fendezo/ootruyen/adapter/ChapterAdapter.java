/*
 * Shows the chapter list handed in at construction, which is stored as given, as rows in a
 * ListView; each getView call builds a new ChapterItem for the chapter at that position and
 * ignores convertView.
 */
package vn.fendezo.ootruyen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import vn.fendezo.ootruyen.entity.Chapter;
import vn.fendezo.ootruyen.viewgroup.ChapterItem;

/**
 * Adapter over a story's chapters where every row is a new ChapterItem view.
 */
public class ChapterAdapter extends BaseAdapter {

	private Context mContext;
	private List<Chapter> listChapter;

	public ChapterAdapter(Context context, List<Chapter> listchapter) {
		mContext = context;
		listChapter = listchapter;
	}

	@Override
	public int getCount() {
		return listChapter.size();
	}

	@Override
	public Chapter getItem(int position) {
		return listChapter.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new ChapterItem(mContext, getItem(position));
	}

}
