/*
 * Shows a two-tab screen whose tabs run the OoFavorites and OoReadLasted activities, with the app
 * menu drawn on top. onCreate sets Setup.pageCurrent to 3 and then calls initControl before
 * initDisplay, because initDisplay uses the tab host, layouts and menu fetched there and passes
 * pageCurrent to appmenu.setSelected. If any step throws, the activity closes itself and opens
 * OoTruyen instead. Pressing back also opens OoTruyen.
 */
package vn.fendezo.ootruyen.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TabHost;

import vn.fendezo.ootruyen.R;
import vn.fendezo.ootruyen.util.Setup;
import vn.fendezo.ootruyen.viewgroup.AppMenu;

public class OoLove extends TabActivity {

	private AppMenu appmenu;
	private TabHost tabhost;
	private TabHost.TabSpec tabspec;
	private LinearLayout lnReadLasted;
	private LinearLayout lnLike;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_oolove);
			mContext = this;
			// Must be set before initDisplay, which passes this value to appmenu.setSelected to
			// mark the current menu entry.
			Setup.pageCurrent = 3;
			
			initControl();
			initDisplay();
			
			appmenu.initDisplay();
		}
		catch (Exception e) {
			// Any failure while building the screen closes this activity and falls back to the
			// OoTruyen list.
			finish();
			Log.e( "Error", "Error love");
			Intent truyen = new Intent().setClass(mContext, OoTruyen.class);
			mContext.startActivity(truyen);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("Huy", "activity love");
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent truyen = new Intent().setClass(mContext, OoTruyen.class);
        mContext.startActivity(truyen);
        finish();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cleared when the window goes away, so anything reading Setup.AllowLoadCount sees false
		// once this screen is gone.
		Setup.AllowLoadCount = false;
	}
	
	private void initControl() 
	{
		this.appmenu = (AppMenu) findViewById(R.id.love_appmenu);
		this.tabhost = getTabHost();
		
		this.lnLike = new LinearLayout(mContext);
		this.lnReadLasted = new LinearLayout(mContext);
	}
	
	private void initDisplay()
	{
		lnLike.setOrientation(LinearLayout.HORIZONTAL);
		
		Intent intent = new Intent().setClass(mContext, OoFavorites.class);
		// Each tab's content is an Intent, so the TabActivity starts OoFavorites inside the tab;
		// the tag "Like" identifies the tab in the host.
		tabspec = tabhost.newTabSpec("Like").setIndicator(getResources().getString(R.string.Oolove_header_tab_like), getResources().getDrawable(R.drawable.save)).setContent(intent);
		tabhost.addTab(tabspec);
		
		intent = new Intent().setClass( mContext, OoReadLasted.class);
		tabspec = tabhost.newTabSpec("Lasted").setIndicator(mContext.getResources().getString(R.string.OoLove_header_tab_read_lasted), mContext.getResources().getDrawable(R.drawable.readlasted)).setContent(intent);
		tabhost.addTab(tabspec);
		
		// Tab 0 is the favorites tab, because it was added first.
		tabhost.setCurrentTab(0);
		appmenu.setSelected(Setup.pageCurrent);
	}
}
