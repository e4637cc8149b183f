/*
 * Lists recently read stories in a ListView built in code rather than from a layout, backed by a
 * StoryAdapter over DatabaseUtil.getStoryReadLast(). On creation it also records 1 in
 * Setup.LoveTabCurrent.
 */
package vn.fendezo.ootruyen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import vn.fendezo.ootruyen.adapter.StoryAdapter;
import vn.fendezo.ootruyen.util.DatabaseUtil;
import vn.fendezo.ootruyen.util.Setup;

public class OoReadLasted extends Activity {
	
	private Context mContext;
	private ListView listMoidoc;
	private StoryAdapter storyadapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Setup.LoveTabCurrent = 1;
		
		initControl();
		initDisplay();
	}
	
	private void initDisplay(){
		// The list view is created in initControl, so initControl must run before this call or the
		// content view would be null.
		setContentView(listMoidoc);
	}
	
	private void initControl(){
		listMoidoc = new ListView(mContext);
		storyadapter = new StoryAdapter(mContext,
				DatabaseUtil.getStoryReadLast());
		listMoidoc.setAdapter(storyadapter);
	}
}
