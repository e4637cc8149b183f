/*
 * Adapter that shows each Category from a given list as a name and total, reusing rows inflated
 * from R.layout.category_item.
 */
package vn.fendezo.ootruyen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.fendezo.ootruyen.R;
import vn.fendezo.ootruyen.entity.Category;

public class CategoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<Category> listCat;
	
	public CategoryAdapter(Context context, List<Category> list) {
		mContext = context;
		listCat = list;
	}

	@Override
	public int getCount() {
		return listCat.size();
	}

	@Override
	public Category getItem(int position) {
		return listCat.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated only when no recycled view is passed in; recycled rows just get
		// new text.
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.category_item,null);
		}
		
		Category c = getItem(position);
		
		TextView catname = (TextView) convertView.findViewById(R.id.catname);
		TextView cattotal = (TextView) convertView.findViewById(R.id.cattotal);
		
		catname.setText(c.getName());
		// Converted to a String because TextView.setText with an int would look it up as a
		// resource id.
		cattotal.setText(String.valueOf(c.getTotal()));
		
		return convertView;
	}

}
