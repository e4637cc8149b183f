/*
 * Shows an HTML information page from local storage in a WebView. onCreate sets Setup.pageCurrent
 * to 4, then reads the file into contentInfo before initDisplay loads it into the view. Back opens
 * OoTruyen and closes this screen.
 */
package vn.fendezo.ootruyen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import vn.fendezo.ootruyen.R;
import vn.fendezo.ootruyen.util.Setup;
import vn.fendezo.ootruyen.viewgroup.AppMenu;

public class OoInfo extends Activity {
	private Context mContext;
	private AppMenu appmenu;
	private WebView wvInfo;
	private String contentInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ooinfo);
		mContext = this;
		Setup.pageCurrent = 4;
		initControl();
		initData();
		initDisplay();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent truyen = new Intent().setClass(mContext, OoTruyen.class);
		mContext.startActivity(truyen);
		finish();
	}

	private void initControl() {
		wvInfo = (WebView) findViewById(R.id.WvInfo);
		appmenu = (AppMenu) findViewById(R.id.info_appmenu);
	}

	private void initData() {
		try {
			// The path joins Setup.folderInfo and Setup.infoFileHtml. The buffer is sized from
			// available() and filled by one read, and new String(buffer) decodes with the platform
			// default charset. On an IOException the error is logged and contentInfo stays null.
			File file = new File(Setup.folderInfo + Setup.infoFileHtml);
			InputStream content = new FileInputStream(file);
			int size = content.available();
			byte[] buffer = new byte[size];
			content.read(buffer);
			content.close();
			contentInfo = new String(buffer);
		} catch (IOException e) {
			Log.e("Error read", e.getMessage());
		}
	}

	private void initDisplay() {
		wvInfo.getSettings().setAllowFileAccess(true);
		wvInfo.getSettings().setBuiltInZoomControls(false);
		wvInfo.setVerticalScrollBarEnabled(true);
		// Passes contentInfo as the page body, with its MIME type and encoding given explicitly
		// and empty base and history URLs.
		wvInfo.loadDataWithBaseURL("", contentInfo, "text/html", "UTF-8", "");
		appmenu.initDisplay();
	}
}
