/*
 * Lists the stories returned by DatabaseUtil.getDownloadStory in a ListView built in code rather
 * than from a layout. onBackPressed uses Setup.PageOld to reopen the screen the user came from.
 * onDestroy sets PageOld to 3 as this screen's own number.
 */
package vn.fendezo.ootruyen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import vn.fendezo.ootruyen.adapter.StoryAdapter;
import vn.fendezo.ootruyen.util.DatabaseUtil;
import vn.fendezo.ootruyen.util.Setup;

public class OoFavorites extends Activity {
	private Context mContext;
	private ListView listYeuThich;
	private StoryAdapter storyadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Setup.LoveTabCurrent = 1;
		// initControl must come first because initData and initDisplay both use the ListView it
		// creates.
		initControl();
		initData();
		initDisplay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Setup.PageOld = 3;
		Log.i("Kaelo", "activity love");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// PageOld 1 reopens OoTruyen, 2 reopens OoAuthor with AID -1 so it lists all authors, and
		// 4 reopens OoInfo. Any other value only takes the default back action.
		if (Setup.PageOld == 1) {
			Intent truyen = new Intent().setClass(mContext, OoTruyen.class);
			mContext.startActivity(truyen);
		}else if(Setup.PageOld==2){
			Intent tacgia = new Intent().setClass(mContext,OoAuthor.class);
			tacgia.putExtra("AID", -1);
			mContext.startActivity(tacgia);
		}else if (Setup.PageOld == 4) {
			Intent truyen = new Intent().setClass(mContext, OoInfo.class);
			mContext.startActivity(truyen);
		}
		Log.e("back", "Run");
	}

	private void initDisplay() {
		setContentView(listYeuThich);
	}

	private void initControl() {
		listYeuThich = new ListView(mContext);

	}

	private void initData() {
		storyadapter = new StoryAdapter(mContext,
				DatabaseUtil.getDownloadStory());
		listYeuThich.setAdapter(storyadapter);
	}
}
