/*
 * Shows the chapters, title and author name of the story held in Setup.ReadStory. initDisplay
 * loads the chapter list through Util into Setup.listChapter and binds it to a ChapterAdapter. It
 * runs after initControl in onCreate and again when the window is attached, so the list is rebuilt
 * each time. If creation throws, the activity closes and opens OoTruyen.
 */
package vn.fendezo.ootruyen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;

import org.apache.commons.io.FileUtils;

import vn.fendezo.ootruyen.R;
import vn.fendezo.ootruyen.adapter.ChapterAdapter;
import vn.fendezo.ootruyen.entity.Chapter;
import vn.fendezo.ootruyen.util.Setup;
import vn.fendezo.ootruyen.util.Util;

public class OoChap extends Activity {
	private Context mContext;
	private ListView lvchap;
	private ChapterAdapter chapteradapter;
	private TextView tvBook;
	private TextView tvAuthor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_oodetailtruyen);
			mContext = this;
			
			initControl();
			initDisplay();
		}catch(Exception e){
			finish();
			Log.e("Error", "Error love");
			Intent truyen = new Intent().setClass(mContext, OoTruyen.class);
			mContext.startActivity(truyen);
		
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		initDisplay();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initControl() {
		lvchap = (ListView) findViewById(R.id.book_detail_list_chap);
		tvBook = (TextView) findViewById(R.id.book_detail_name_book);
		tvAuthor = (TextView) findViewById(R.id.book_detail_name_author);
	}

	private void initDisplay() {
		Setup.listChapter.clear();
		// Replaces the shared Setup.listChapter with the chapters fetched for the current story's
		// id, so other code reading that field sees this story's list.
		Setup.listChapter=Util.getUtil(mContext).GetAllChapterOfStory(Setup.ReadStory.getId());
		chapteradapter = new ChapterAdapter(mContext,Setup.listChapter);
		lvchap.setAdapter(chapteradapter);
		chapteradapter.notifyDataSetChanged();
		tvAuthor.setText(Setup.ReadStory.getAid().getName());
		tvBook.setText(Setup.ReadStory.getTitle());
	}

	/**
	 * Reads the story id from the SID extra, loads Story/<id>/intro.txt under the app's data
	 * folder and parses its JSON as a Chapter array with Gson; returns null if any step fails.
	 */
	private Chapter[] getStoryIntro() {
		Chapter[] chaps = null;
		try {
			Intent prevIntent = getIntent();
			Integer storyid = (Integer) prevIntent.getExtras().get("SID");

			Gson gson = new Gson();

			File introFile = new File("data/data/vn.fendezo.ootruyen/Story/"
					+ storyid + "/intro.txt");
			String info = FileUtils.readFileToString(introFile);
			chaps = gson.fromJson(info, Chapter[].class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return chaps;
	}
}
