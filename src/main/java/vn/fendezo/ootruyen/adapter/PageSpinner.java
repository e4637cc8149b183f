/*
 * Adapter that lists the pages for the paging spinner. refresh rebuilds the entries from
 * Setup.totalStory and Setup.BookLimit, and the constructor starts with an empty list, so the
 * spinner is empty until refresh is called. Each entry stores its index and a "start - end" label.
 */
package vn.fendezo.ootruyen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.fendezo.ootruyen.entity.PagingData;
import vn.fendezo.ootruyen.util.Setup;

public class PageSpinner extends BaseAdapter {

	private Context mContext;
	private List<PagingData> listPage;

	public void refresh() {
		listPage = new ArrayList<PagingData>();
		// Rounds up, so a partial last page still gets an entry: 25 stories with BookLimit 10 give
		// 2 pages, plus 1 for the remainder, making 3.
		int totalPage = Setup.totalStory / Setup.BookLimit;
		if (Setup.totalStory % Setup.BookLimit != 0) {
			totalPage++;
		}

		for (int i = 0; i < totalPage; i++) {
			PagingData p = new PagingData();
			p.setIndex(i);
			int start = Setup.BookLimit * i + 1;
			// Labels are 1-based, for example "21 - 30" for index 2; the last label uses the full
			// BookLimit even when that page holds fewer stories.
			int end = Setup.BookLimit + start -  1;
			p.setValue(start + " - " + end);
			listPage.add(p);
		}
		Log.e("spin", String.valueOf(listPage.size()));
		// Tells the spinner to redraw from the new list.
		notifyDataSetChanged();
	}

	public PageSpinner(Context context) {
		mContext = context;
		listPage = new ArrayList<PagingData>();
	}

	@Override
	public int getCount() {
		return listPage.size();
	}

	@Override
	public PagingData getItem(int position) {
		return listPage.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A fresh TextView is built for each row; convertView is not reused.
		TextView t = new TextView(mContext);
		t.setText(getItem(position).getValue());
		return t;
	}

}
