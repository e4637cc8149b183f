/*
 * Shows one downloaded chapter of the current story in a WebView and lets the reader move through
 * it. The chapter text is wrapped in an HTML page styled with the user's font, size, colour and
 * background. The reader can page by touch zones, arrow buttons or volume keys, slide to the
 * neighbouring chapter, and open a settings menu. Settings come from an XML file under
 * shared_prefs and are written back when the menu closes or Back is pressed. The reading position
 * is kept as a percentage of the scaled content height in a per-story status XML and restored
 * after rendering by a thread that waits, then scrolls on the UI thread. Setup.ReadStory,
 * Setup.ReadChap and Setup.listChapter are shared state that choose what is shown, and onCreate
 * must call the init steps in order because each uses fields the previous one filled.
 */
package vn.fendezo.ootruyen.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vn.fendezo.ootruyen.R;
import vn.fendezo.ootruyen.util.DatabaseUtil;
import vn.fendezo.ootruyen.util.Setup;
import vn.fendezo.ootruyen.viewgroup.SettingMenu;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("ClickableViewAccessibility")
public class OoRead extends Activity {

	private WebView wvTruyen;
	private Context mContext;
	/**
	 * Raw chapter text, inserted into the HTML body without escaping; holds the not-downloaded
	 * message when the chapter file cannot be read.
	 */
	private String ContentStory;
	private LinearLayout lnPageDown, lnPageUp, lnNextChap, lnPevChap;
	private ImageButton ibtPageDown, ibtPageUp;
	private Button btSetting;
	private SettingMenu settingMenu;

	// Setting
	private String fontcolor = "black", fontsize = "18", fontType = "Arial",
			background = "while";
	/**
	 * Index into settingMenu.fontSize of the size in use; initData sets it and the zoom buttons
	 * move it, keeping it within 0 to lenghtArrayFontSize - 1.
	 */
	private int locationArrayFontSize = 0;

	/**
	 * Number of entries in settingMenu.fontSize, cached by initData as the upper bound for the
	 * zoom buttons.
	 */
	private int lenghtArrayFontSize = 0;
	/**
	 * allowChangePage is cleared when a ChangeChapter starts and set again in its onPostExecute,
	 * so taps during the slide cannot start a second change. allowShowSetting and hasShowSetting
	 * coordinate the tap check done by ShowSetting.
	 */
	private Boolean allowChangePage = true, allowShowSetting = true,
			hasShowSetting = false;
	/**
	 * Counts ACTION_MOVE events since the last tap check. Paging handlers set it to 16 so that it
	 * exceeds ShowSetting's limit of 15, and a tap used for paging does not also reveal the
	 * chapter bar.
	 */
	private int countActionMove = 0;
	private ImageButton ibtNextChap, ibtPevChap;

	/**
	 * Scroll position as a percentage of the scaled content height; refreshPage and onCreate set
	 * it, and EndgotoScroll consumes it. Being static, one value is shared by every instance.
	 */
	private static float percent = 0;
	/**
	 * False while a delayed scroll is pending, so refreshPage ignores further setting changes
	 * until EndgotoScroll has restored the position. Otherwise percent would be recomputed from a
	 * page that has not been scrolled yet.
	 */
	private Boolean allowRefreshPage = true;

	/**
	 * Runs on a plain thread and waits 700 ms so the freshly loaded HTML can lay out and report
	 * its content height. It then hands off to the UI thread, because the WebView may only be
	 * touched there.
	 */
	private Runnable gotoScroll = new Runnable() {

		@Override
		public void run() {
			allowRefreshPage = false;
			try {
				Thread.sleep(700);
			} catch (Exception e) {
			}
			OoRead.this.runOnUiThread(EndgotoScroll);
		}
	};

	private Runnable EndgotoScroll = new Runnable() {

		@SuppressLint("NewApi")
		@Override
		public void run() {
			Log.e("Run", "thread go to scroll");
			// Converts the stored percentage back to pixels, for example content height 4000 at
			// scale 1.5 and percent 25 gives 1500.
			wvTruyen.scrollTo(0, calculatePositionToScroll(wvTruyen, percent));
			// refreshPage hid the view while the page reloaded, so the jump from the top to the
			// saved position is not seen.
			wvTruyen.setVisibility(View.VISIBLE);
			allowRefreshPage = true;
		}
	};

	/**
	 * Hides the page arrows about 500 ms after ShowArrowUpWhenChangePage reveals them; the sleep
	 * runs off the UI thread and the hiding runs on it.
	 */
	private Runnable ThreadBeginShowArrow = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}

			OoRead.this.runOnUiThread(ThreadEndShowArrow);
		}
	};

	private Runnable ThreadEndShowArrow = new Runnable() {

		@Override
		public void run() {
			ibtPageDown.setVisibility(View.INVISIBLE);
			ibtPageUp.setVisibility(View.INVISIBLE);
			// Clears the darker background that the "both" mode of ShowArrowUpWhenChangePage puts
			// on the down arrow.
			ibtPageUp.setBackgroundResource(R.color.TRANSPARENT);
			ibtPageDown.setBackgroundResource(R.color.TRANSPARENT);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup closes this screen and opens OoTruyen instead, so a missing
		// story or chapter in Setup does not leave a broken reader.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_ooread);
			mContext = this;
			initControl();
			getSetting();
			initData();
			initDisplay();
			initEvent();
			// Read after initDisplay has started loading the page; the actual scroll happens
			// later, on the gotoScroll thread.
			percent = ReadStatusXML();
			Log.e("percent", String.valueOf(percent));
			new Thread(gotoScroll).start();
		} catch (Exception e) {
			this.finish();
			Log.e("Error", "Error love");
			Intent truyen = new Intent().setClass(mContext, OoTruyen.class);
			mContext.startActivity(truyen);
		}
	}

	@Override
	public void onBackPressed() {
		// Saves the reading position (update mode) and the current settings before leaving, then
		// finishes and opens the chapter list explicitly.
		super.onBackPressed();
		createandUpdataStatusRead(true);
		try {
			updateXML();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.finish();
		Intent chapterIntent = new Intent(mContext, OoChap.class);
		mContext.startActivity(chapterIntent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Both page arrows start hidden; they appear only briefly after a touch-zone page change.
	 */
	private void initControl() {
		btSetting = (Button) this.findViewById(R.id.btSetting);
		wvTruyen = (WebView) this.findViewById(R.id.WvTruyen);
		ibtPageUp = (ImageButton) this.findViewById(R.id.ibtPageUp);
		ibtPageDown = (ImageButton) this.findViewById(R.id.ibtPageDown);
		lnPageUp = (LinearLayout) this.findViewById(R.id.lnPageUp);
		lnPageDown = (LinearLayout) this.findViewById(R.id.lnPageDown);
		lnNextChap = (LinearLayout) this.findViewById(R.id.lnNextChapter);
		lnPevChap = (LinearLayout) this.findViewById(R.id.lnPevChapter);
		ibtPageDown.setVisibility(View.INVISIBLE);
		ibtPageUp.setVisibility(View.INVISIBLE);
		// Bottom Menu
		ibtNextChap = (ImageButton) this.findViewById(R.id.ibtNextChap);
		ibtPevChap = (ImageButton) this.findViewById(R.id.ibtPevChap);
		settingMenu = (SettingMenu) this.findViewById(R.id.setting_menu);
	}

	@SuppressLint("NewApi")
	private void initData() {
		// Finds which entry of the menu's size list matches the loaded fontsize. If none matches,
		// the index keeps its previous value, which is 0 on first entry.
		lenghtArrayFontSize = settingMenu.fontSize.length;
		for (int i = 0; i < lenghtArrayFontSize; i++) {
			if (settingMenu.fontSize[i].equals(fontsize)) {
				locationArrayFontSize = i;
			}
		}
		// Builds a new Date from the current time's fields, which drops the milliseconds, stores
		// it as the story's last-read time and saves the story. A SQLException is ignored so that
		// reading can go on.
		Date date = new Date();
		Setup.ReadStory.setReadlast(new Date(date.getYear(), date.getMonth(),
				date.getDate(), date.getHours(), date.getMinutes(), date
						.getSeconds()));
		try {
			DatabaseUtil.getStoryDao().update(Setup.ReadStory);
		} catch (SQLException e) {
		}
		// Chapter text lives at Story/<story id>/<chapter url>.txt under the app's data directory.
		String PathChapterFile = "data/data/vn.fendezo.ootruyen/Story/"
				+ Setup.ReadStory.getId() + "/" + Setup.ReadChap.getUrl()
				+ ".txt";
		try {
			File file = new File(PathChapterFile);
			InputStream content = new FileInputStream(file);
			// The whole file is read in one call into a buffer sized by available(), and decoded
			// with the platform default charset.
			int size = content.available();
			byte[] buffer = new byte[size];
			content.read(buffer);
			content.close();
			ContentStory = new String(buffer);
			// The false flag only creates the status file when it does not exist yet; an existing
			// saved position is not overwritten on load.
			createandUpdataStatusRead(false);
		} catch (IOException e) {
			Log.e("Error read", e.getMessage());
			ContentStory = mContext.getString(R.string.notify_chapter_not_download_title);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initDisplay() {
		wvTruyen.getSettings().setAllowFileAccess(true);
		wvTruyen.getSettings().setBuiltInZoomControls(false);
		wvTruyen.setVerticalScrollBarEnabled(true);
		// CSS for the body comes from the four setting strings. The div font rule forces the
		// chosen background onto inline font tags in the chapter text. The chapter title and
		// second title go in an h3, followed by the raw text.
		String text = "<html><head><style type=\"text/css\"> body{text-align:justify; color:"
				+ fontcolor
				+ ";font-family:"
				+ fontType
				+ ";font-size:"
				+ fontsize
				+ "; background-color:"
				+ background
				+ "; line-spacing: 40px; Padding: 40 3% 40 3%;} div font{ background-color:"
				+ background
				+ " !important }"
				+ "</style></head><body><p><h3>"
				+ Setup.ReadChap.getTitle()
				+ "<br/>"
				+ Setup.ReadChap.getTitlex()
				+ "</h3></p>"
				+ ContentStory + "</body></html>";
		wvTruyen.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");
		// Keeps the size label in the settings menu in step with the size just rendered.
		settingMenu.tvFonSize.setText(fontsize);
	}

	private void initEvent() {
		/* Page Up and down */
		// Click
		ibtPageUp.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Arrow buttons page without animation; the count is set above the tap limit so
				// this touch is not taken as a tap that shows the chapter bar.
				PageUp(true);
				countActionMove = 16;
			}
		});
		ibtPageDown.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageUp(false);
				countActionMove = 16;
			}
		});

		// Touch
		lnPageUp.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The upper zone only pages while the setting button is hidden, so it does not
				// react while the chapter bar is on screen. Returning false leaves the touch
				// unconsumed.
				if ((event.getAction() == MotionEvent.ACTION_DOWN)
						&& btSetting.getVisibility() == View.INVISIBLE) {
					PageUp(true);
					ShowArrowUpWhenChangePage(true, false);
					countActionMove = 16;
				}
				return false;
			}
		});

		lnPageDown.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					PageUp(false);
					ShowArrowUpWhenChangePage(false, false);
					countActionMove = 16;
				}
				return false;
			}
		});

		/*
		 * ==================== End Page Up and down ==========================
		 */

		/*
		 * ====================== Change Chapter ===============================
		 */

		lnNextChap.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Next chapter only when the current index is not the last one in listChapter. The
				// flag is cleared before the task starts, so repeated touches during the slide are
				// ignored. From Honeycomb on, the task runs on the thread pool instead of the
				// serial default executor.
				if ((Setup.ReadChap.getIndex() < Setup.listChapter.size() - 1)
						&& (event.getAction() == MotionEvent.ACTION_DOWN)
						&& allowChangePage) {
					allowChangePage = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new ChangeChapter(true).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, "");
					else
						new ChangeChapter(true).execute("");
				}
				return false;
			}
		});
		lnPevChap.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Previous chapter only when the current chapter is not the first one (index above
				// 0).
				if ((Setup.ReadChap.getIndex() > 0)
						&& (event.getAction() == MotionEvent.ACTION_DOWN)
						&& allowChangePage) {
					allowChangePage = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new ChangeChapter(false).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, "");
					else
						new ChangeChapter(false).execute("");
				}
				return false;
			}
		});
		// Click
		ibtNextChap.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (Setup.ReadChap.getIndex() < Setup.listChapter.size() - 1
						&& allowChangePage) {
					allowChangePage = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new ChangeChapter(true).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, "");
					else
						new ChangeChapter(true).execute("");
				}
			}
		});
		ibtPevChap.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (Setup.ReadChap.getIndex() > 0 && allowChangePage) {
					allowChangePage = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new ChangeChapter(false).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, "");
					else
						new ChangeChapter(false).execute("");
				}
			}
		});
		/*
		 * =========================== End Change Chapter
		 * =======================================
		 */

		/*
		 * ================= Web view event =======================
		 */
		wvTruyen.setOnKeyListener(new OnKeyListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A volume key release starts an animated scroll: up for volume up, down for
				// volume down. Presses of the same keys are consumed with no action, and any other
				// key returns false and passes on.
				boolean next = true;
				if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new ScrollPage(true).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, "");
					else
						new ScrollPage(true).execute("");
				} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new ScrollPage(false).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, "");
					else
						new ScrollPage(false).execute("");
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				} else {
					next = false;
				}
				return next;
			}
		});

		wvTruyen.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Consumes long presses so the WebView's own long-press behaviour does not run.
				return true;
			}
		});

		wvTruyen.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A drag counts moves and cancels any pending tap check in ShowSetting.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					countActionMove++;
					allowShowSetting = false;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// On finger up, the first matching case wins. An open settings menu is closed
					// and its values saved. Otherwise a visible chapter bar is hidden. Otherwise,
					// if no check is pending, ShowSetting decides whether this was a tap.
					if (settingMenu.getVisibility() == View.VISIBLE) {
						settingMenu.setVisibility(View.INVISIBLE);
						try {
							updateXML();

						} catch (Exception e) {
						}
					} else if (btSetting.getVisibility() == View.VISIBLE) {
						lnNextChap.setVisibility(View.INVISIBLE);
						lnPevChap.setVisibility(View.INVISIBLE);
						btSetting.setVisibility(View.INVISIBLE);
					} else if (!hasShowSetting) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							new ShowSetting().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
						else
							new ShowSetting().execute();
					}
					// The reading position is saved on every finger up, whichever case ran.
					createandUpdataStatusRead(true);
					Log.e("Action", "UP");
				}
				return false;
			}
		});
		/*
		 * ============ End Web View Event ==============
		 */

		/*
		 * =============== Setting Event ===================
		 */
		btSetting.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the chapter bar and opens the menu pre-set with the current values so it
				// shows what is in use.
				lnNextChap.setVisibility(View.INVISIBLE);
				lnPevChap.setVisibility(View.INVISIBLE);
				btSetting.setVisibility(View.INVISIBLE);
				settingMenu.setFontColorCurrent(fontcolor);
				settingMenu
						.setCurrent(fontType, fontsize, fontcolor, background);
				settingMenu.setVisibility(View.VISIBLE);
			}
		});
		/* Font Color */
		settingMenu.ibtWhite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each colour scheme sets the text and background from string resources;
				// refreshPage re-renders while keeping the reading position.
				fontcolor = mContext.getResources().getString(R.string.font_black);
				background = mContext.getResources().getString(R.string.font_white);
				refreshPage();
			}
		});
		settingMenu.ibtSedia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fontcolor = mContext.getResources().getString(R.string.font_sedia);
				background = mContext.getResources().getString(R.string.background_sedia);
				refreshPage();
			}
		});
		settingMenu.ibtBlack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fontcolor = mContext.getResources().getString(R.string.font_white);
				background = mContext.getResources().getString(R.string.font_black);
				refreshPage();
			}
		});
		/* Font Type */
		settingMenu.ibtfontArial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fontType = mContext.getResources().getString(R.string.font_arial);
				refreshPage();
			}
		});
		settingMenu.ibtfontTimes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fontType = mContext.getResources().getString(R.string.font_times);
				refreshPage();
			}
		});
		settingMenu.ibtfontGeorgia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fontType = mContext.getResources().getString(R.string.font_georgia);
				refreshPage();
			}
		});
		/* Font Size */
		settingMenu.ibtZoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps up through the size list and stops at the end; with five sizes and index
				// 4, nothing happens.
				if (locationArrayFontSize < lenghtArrayFontSize - 1) {
					locationArrayFontSize++;
					fontsize = settingMenu.fontSize[locationArrayFontSize];
					refreshPage();
				}
			}
		});
		settingMenu.ibtZoomOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps down and stops at index 0.
				if (locationArrayFontSize > 0) {
					locationArrayFontSize--;
					fontsize = settingMenu.fontSize[locationArrayFontSize];
					refreshPage();
				}
			}
		});
	}

	/**
	 * Scrolls one viewport height at once. Going up, it clamps at 0.
	 */
	private void PageUp(Boolean up) {
		if (up) {
			int scrollY = wvTruyen.getScrollY() - wvTruyen.getHeight();
			if (scrollY > 0)
				wvTruyen.scrollTo(wvTruyen.getScrollX(), scrollY);
			else
				wvTruyen.scrollTo(wvTruyen.getScrollX(), 0);
		} else {

			// Total scrollable height is contentHeight times scale. Going down, it moves one
			// viewport unless the next screen would pass the end, in which case it shows the last
			// screen. Example: height 800 and total 3000; from scrollY 1000 it goes to 1800 (800 +
			// 1800 < 3000), and from 1500 it goes to 2200 (3000 - 800).
			float GetTotalScrollY = (wvTruyen.getContentHeight() * wvTruyen
					.getScale());
			int scrollY = wvTruyen.getScrollY() + wvTruyen.getHeight();
			if (wvTruyen.getHeight() + scrollY < (int) GetTotalScrollY)
				wvTruyen.scrollTo(wvTruyen.getScrollX(), scrollY);
			else
				wvTruyen.scrollTo(wvTruyen.getScrollX(),
						(int) GetTotalScrollY - wvTruyen.getHeight());
		}
	}

	/**
	 * Shows the up arrow, the down arrow, or both (the down one darkened), then hides the chapter
	 * bar and setting button. A thread hides the arrows again after 500 ms.
	 */
	private void ShowArrowUpWhenChangePage(Boolean up, Boolean both) {
		if (up && !both) {
			ibtPageUp.setVisibility(View.VISIBLE);
		} else if (!up && !both) {
			ibtPageDown.setVisibility(View.VISIBLE);
		} else if (both) {
			ibtPageUp.setVisibility(View.VISIBLE);
			ibtPageDown.setVisibility(View.VISIBLE);
			ibtPageDown.setBackgroundResource(R.color.BLACK_TRANSPARENT);
		}
		lnNextChap.setVisibility(View.INVISIBLE);
		lnPevChap.setVisibility(View.INVISIBLE);
		btSetting.setVisibility(View.INVISIBLE);
		new Thread(ThreadBeginShowArrow).start();
	}

	/**
	 * Slides the WebView sideways, then swaps in the neighbouring chapter. toNext true slides left
	 * and moves to index + 1; false slides right and moves to index - 1. Callers must check the
	 * bounds first.
	 */
	public class ChangeChapter extends AsyncTask<String, String, String> {
		private int width = 0, Sleep = 0, move = 0;
		private Boolean toRight;

		public ChangeChapter(Boolean toNext) {
			toRight = toNext;
		}

		@Override
		protected String doInBackground(String... params) {
			// The step is the view height divided by 24, applied every 15 ms. For example, height
			// 1200 gives 50 px steps, so a 720 px wide view takes 15 steps, about 225 ms. The
			// background thread only changes move, and onProgressUpdate applies it.
			width = wvTruyen.getHeight() / 24;
			Sleep = 15;
			publishProgress("");
			if (toRight) {
				while (move < wvTruyen.getWidth()) {
					move += width;
					publishProgress("");
					try {
						Thread.sleep(Sleep);
					} catch (Exception e) {
					}
				}
			} else {
				while (move > 0 - wvTruyen.getWidth()) {
					move = move - width;
					publishProgress("");
					try {
						Thread.sleep(Sleep);
					} catch (Exception e) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			wvTruyen.setVisibility(View.INVISIBLE);
			wvTruyen.clearView();
			// ReadChap is replaced before initData and initDisplay, which load and render the
			// chapter it points to.
			if (toRight) {
				Setup.ReadChap = Setup.listChapter
						.get(Setup.ReadChap.getIndex() + 1);
			} else {
				Setup.ReadChap = Setup.listChapter
						.get(Setup.ReadChap.getIndex() - 1);
			}
			initData();
			initDisplay();
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
			wvTruyen.setVisibility(View.VISIBLE);
			allowChangePage = true;
			// The slide offset is undone: setX back to 0 from Honeycomb on, otherwise by scrolling
			// back to the origin.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				wvTruyen.setX(0);
			else
				wvTruyen.scrollTo(0, 0);
			lnNextChap.setVisibility(View.INVISIBLE);
			lnPevChap.setVisibility(View.INVISIBLE);
			btSetting.setVisibility(View.INVISIBLE);
			wvTruyen.setVerticalScrollBarEnabled(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The vertical scroll bar is hidden for the slide and turned on again in
			// onPostExecute.
			wvTruyen.setVerticalScrollBarEnabled(false);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

			wvTruyen.setHorizontalScrollBarEnabled(false);

			// From Honeycomb on, the view itself is translated (a positive move shifts it left);
			// older versions scroll the content horizontally instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				wvTruyen.setX(0 - move);
			else {
				wvTruyen.scrollTo(move, wvTruyen.getScrollY());
			}
		}
	}

	/**
	 * Animated form of PageUp, driven by the volume keys. Each frame moves height / 30 px every 16
	 * ms until the target is reached. When the page is already near the top or the end, the scroll
	 * overshoots by 300 px, pauses 200 ms, and then returns.
	 */
	public class ScrollPage extends AsyncTask<String, Integer, Integer> {

		private Boolean up;
		private int move = 0, height = 0, Sleep = 0;
		private float GetTotalScrollY;
		private int scrollY;

		public ScrollPage(Boolean pageUp) {
			up = pageUp;
		}

		@Override
		protected Integer doInBackground(String... params) {
			move = wvTruyen.getScrollY();
			height = wvTruyen.getHeight() / 30;
			Sleep = 16;
			if (up) {
				scrollY = wvTruyen.getScrollY() - wvTruyen.getHeight();
				// If one screen up stays above 0, it steps toward the target and clamps on the
				// last step so it lands exactly on it.
				if (scrollY > 0) {
					while (move > scrollY && move > 0) {
						move -= height;
						if (move < scrollY)
							move = scrollY;
						this.publishProgress(1);
						try {
							Thread.sleep(Sleep);
						} catch (Exception e) {
						}
					}
				} else {
					// Otherwise it bounces: it runs past the top to -300, waits, and then climbs
					// back to 0 or slightly beyond it because of the fixed step size.
					while (move > -300) {
						move -= height;
						this.publishProgress(1);
						try {
							Thread.sleep(Sleep);
						} catch (Exception e) {
						}
					}
					try {
						Thread.sleep(200);
					} catch (Exception e) {
					}
					while (move < 0) {
						move += height;
						this.publishProgress(1);
						try {
							Thread.sleep(Sleep);
						} catch (Exception e) {
						}
					}
				}
			} else {
				scrollY = wvTruyen.getScrollY() + wvTruyen.getHeight();
				// Going down uses the total height captured in onPreExecute, with the same clamped
				// step toward the target, or a bounce past the last screen.
				if (scrollY + wvTruyen.getHeight() < (int) GetTotalScrollY) {
					while (move < scrollY
							&& scrollY + wvTruyen.getHeight() < (int) GetTotalScrollY) {
						move += height;
						if (move > scrollY)
							move = scrollY;
						this.publishProgress(1);
						try {
							Thread.sleep(Sleep);
						} catch (Exception e) {
						}
					}
				} else {
					while (move < (int) GetTotalScrollY - wvTruyen.getHeight()
							+ 300) {
						move += height;
						this.publishProgress(1);
						try {
							Thread.sleep(Sleep);
						} catch (Exception e) {
						}
					}
					try {
						Thread.sleep(200);
					} catch (Exception e) {
					}
					while (move > (int) GetTotalScrollY - wvTruyen.getHeight()) {
						move -= height;
						this.publishProgress(1);
						try {
							Thread.sleep(Sleep);
						} catch (Exception e) {
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// WebView methods run on the UI thread only, so the page height is read here.
			GetTotalScrollY = (wvTruyen.getContentHeight() * wvTruyen
					.getScale());
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// The scroll bar is hidden while move is negative, during the top bounce, and shown in
			// every other frame.
			wvTruyen.setVerticalScrollBarEnabled(true);
			if (move < 0)
				wvTruyen.setVerticalScrollBarEnabled(false);
			wvTruyen.scrollTo(0, move);
		}
	}

	/**
	 * Tells a tap from a drag. It records the scroll position, waits 600 ms, and shows the chapter
	 * bar and setting button only if, in the meantime, no move cancelled allowShowSetting, no more
	 * than 15 moves were counted, and the page has not scrolled.
	 */
	private class ShowSetting extends AsyncTask<Void, Void, Void> {
		private int getPositionY;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			allowShowSetting = true;
			// hasShowSetting blocks another check from starting on later finger ups until
			// onPostExecute clears it.
			hasShowSetting = true;
			getPositionY = wvTruyen.getScrollY();
			Log.e("Run", "Asycn Show Setting");
			Log.e("Count action move", String.valueOf(countActionMove));
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(600);
			} catch (Exception e) {
			}
			this.publishProgress();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Resets the flags and the move count, so the next tap check starts from zero.
			allowShowSetting = false;
			hasShowSetting = false;
			countActionMove = 0;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

			if (allowShowSetting && countActionMove <= 15
					&& getPositionY == wvTruyen.getScrollY()) {
				lnNextChap.setVisibility(View.VISIBLE);
				lnPevChap.setVisibility(View.VISIBLE);
				btSetting.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reads the first setting element's font, size, color and background texts. If the file is
	 * missing, the field defaults stay. An exception is printed, and fields assigned before it
	 * keep their new values.
	 */
	private void getSetting() {
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			File file = new File("data/data/vn.fendezo.ootruyen/shared_prefs/",
					Setup.XmlSettingName);
			if (file.exists()) {
				Document doc = documentBuilder.parse(file);

				Node nodeSetting = doc.getElementsByTagName("setting").item(0);
				if (nodeSetting.getNodeType() == Node.ELEMENT_NODE) {
					Element ele = (Element) nodeSetting;
					Element efont = (Element) ele.getElementsByTagName("font")
							.item(0);
					fontType = efont.getChildNodes().item(0).getNodeValue()
							.trim();
					Element esize = (Element) ele.getElementsByTagName("size")
							.item(0);
					fontsize = esize.getChildNodes().item(0).getNodeValue()
							.trim();
					Element ecolor = (Element) ele
							.getElementsByTagName("color").item(0);
					fontcolor = ecolor.getChildNodes().item(0).getNodeValue()
							.trim();
					Element ebackground = (Element) ele
							.getElementsByTagName("background").item(0);
					background = ebackground.getChildNodes().item(0)
							.getNodeValue().trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the current four setting values into the matching child elements of the first setting
	 * element and writes the document back indented. Other children are left unchanged, nothing
	 * happens if the file is missing, and errors go to the caller.
	 */
	public void updateXML() throws Exception {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder documentBuilder = documentBuilderFactory
				.newDocumentBuilder();

		File file = new File("data/data/vn.fendezo.ootruyen/shared_prefs/"
				+ Setup.XmlSettingName);
		if (file.exists()) {
			Document docExist = documentBuilder.parse(file);
			Node settingupdate = docExist.getElementsByTagName("setting")
					.item(0);
			NodeList list = settingupdate.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if ("font".equals(node.getNodeName())) {
					node.setTextContent(fontType);
				} else if ("size".equals(node.getNodeName())) {
					node.setTextContent(fontsize);
				} else if ("color".equals(node.getNodeName())) {
					node.setTextContent(fontcolor);
				} else if ("background".equals(node.getNodeName())) {
					node.setTextContent(background);
				}
			}
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource source = new DOMSource(docExist);
			StreamResult result = new StreamResult(file);
			transformer.transform(source, result);
			Log.e("Run", "Update XML setting thanh cong");
		}
	}

	/**
	 * Keeps the per-story status file, shaped as a status element holding a chapter (the current
	 * chapter url) and a location (the percent from calculatePercentDisplay). A missing file is
	 * always created, whatever the flag. An existing file is rewritten only when update is true.
	 * Errors are logged and swallowed.
	 */
	private void createandUpdataStatusRead(Boolean update) {
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();

			File filexml = new File("data/data/vn.fendezo.ootruyen/Story/"
					+ Setup.ReadStory.getId() + "/" + Setup.XmlStatusRead);
			if (!filexml.exists()) {
				Document document = documentBuilder.newDocument();
				Element rootElement = document.createElement("status");
				document.appendChild(rootElement);

				// Create Chapter
				Element em1 = document.createElement("chapter");
				em1.setTextContent(Setup.ReadChap.getUrl());
				rootElement.appendChild(em1);
				// Create location
				Element em2 = document.createElement("location");
				em2.setTextContent(String.valueOf(calculatePercentDisplay(wvTruyen)));
				rootElement.appendChild(em2);

				TransformerFactory transformerFactory = TransformerFactory
						.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
						"no");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource source = new DOMSource(document);
				StreamResult result = new StreamResult(filexml);
				transformer.transform(source, result);
				Log.e("Create XML", "create xml status");

			} else if (update) {
				Document docExist = documentBuilder.parse(filexml);
				Node statusupdate = docExist.getElementsByTagName("status")
						.item(0);
				NodeList list = statusupdate.getChildNodes();
				for (int i = 0; i < list.getLength(); i++) {
					Node node = list.item(i);
					if ("chapter".equals(node.getNodeName())) {
						node.setTextContent(Setup.ReadChap.getUrl());
					} else if ("location".equals(node.getNodeName())) {
						node.setTextContent(String.valueOf(calculatePercentDisplay(wvTruyen)));
					}
				}
				TransformerFactory transformerFactory = TransformerFactory
						.newInstance();
				Transformer transformer = transformerFactory.newTransformer();

				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
						"no");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource source = new DOMSource(docExist);
				StreamResult result = new StreamResult(filexml);
				transformer.transform(source, result);
				Log.e("Run", "Update XML status thanh cong");
			}
		} catch (Exception e) {
			Log.e("ErrorCreateXmlRead", e.getMessage());
		}
	}

	/**
	 * The size label is updated at once, but the page is re-rendered only when no restore is
	 * pending. The percent is captured before reloading; the view is then hidden and gotoScroll
	 * restores the position once the new layout exists.
	 */
	private void refreshPage() {
		settingMenu.tvFonSize.setText(fontsize);
		if (allowRefreshPage) {
			percent = calculatePercentDisplay(wvTruyen);
			initDisplay();
			wvTruyen.setVisibility(View.INVISIBLE);
			new Thread(gotoScroll).start();
		}
	}

	/**
	 * Scroll offset as a percentage of the scaled content height, for example scrollY 1500,
	 * contentHeight 4000 and scale 1.5 give 25.0.
	 */
	private float calculatePercentDisplay(WebView content) {
		return (content.getScrollY() * 100 / (content.getContentHeight() * content.getScale()));
	}

	/**
	 * Inverse of calculatePercentDisplay, truncated to whole pixels.
	 */
	private int calculatePositionToScroll(WebView content, float percent) {
		return (int) ((content.getContentHeight() * content.getScale() * percent) / 100);
	}

	/**
	 * Returns the saved percent only when the stored chapter matches the current chapter url after
	 * trimming. A different chapter, a missing file or a parse error gives 0, which means the top
	 * of the page.
	 */
	private float ReadStatusXML() {
		Log.e("Location RUn", "");
		float lc = 0;
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();
			File file = new File("data/data/vn.fendezo.ootruyen/Story/"
					+ Setup.ReadStory.getId() + "/" + Setup.XmlStatusRead);
			if (file.exists()) {
				Document doc = documentBuilder.parse(file);

				Node nodeStatus = doc.getElementsByTagName("status").item(0);
				if (nodeStatus.getNodeType() == Node.ELEMENT_NODE) {
					Element ele = (Element) nodeStatus;
					Element echap = (Element) ele.getElementsByTagName("chapter").item(0);
					if (Setup.ReadChap.getUrl().trim().equals(echap.getChildNodes().item(0).getNodeValue().trim()) ) {
						Element elocation = (Element) ele.getElementsByTagName("location").item(0);
						lc = Float.parseFloat(elocation.getChildNodes().item(0).getNodeValue().trim());
					}
				}
			}
			Log.e("percent", String.valueOf(lc));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lc;
	}
}
