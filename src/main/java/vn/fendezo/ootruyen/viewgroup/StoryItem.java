/*
 * A list row for one story that shows its title, author and chapter count. On click it opens a
 * single-choice dialog of actions. The menu entries and the text colour both depend on the story's
 * status (2, 3 or any other value), and the menu also depends on Setup.pageCurrent. A chosen entry
 * is matched by its text against labels loaded in initData and sent to reading, downloading,
 * author or delete handling. These handlers update shared static state in Setup and the story's
 * database row, and they rebuild the dialog through initDisplay when the status changes.
 */
package vn.fendezo.ootruyen.viewgroup;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.sql.SQLException;

import vn.fendezo.ootruyen.R;
import vn.fendezo.ootruyen.activity.OoAuthor;
import vn.fendezo.ootruyen.activity.OoChap;
import vn.fendezo.ootruyen.entity.Story;
import vn.fendezo.ootruyen.util.DatabaseUtil;
import vn.fendezo.ootruyen.util.Setup;
import vn.fendezo.ootruyen.util.Util;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class StoryItem extends RelativeLayout
implements View.OnClickListener {

	public StoryItem(Context context, Story story) {
		super(context);
        mContext=context;
        this.story=story;
        View.inflate(mContext, R.layout.bookdetail, this);  
        // initData must come first, because processAnAction matches menu text against these
        // labels; initControl must come before initDisplay, which writes to the bound TextViews.
        initData();
        initControl();
        initDisplay();
        initEvent();
        
    }
	private void initData() {
		action_read=mContext.getText(R.string.action_read).toString();
		action_download=mContext.getText(R.string.action_download).toString();
		action_download_conn=mContext.getText(R.string.action_download_conn).toString();
		action_author=mContext.getText(R.string.action_author).toString();
		action_del=mContext.getText(R.string.action_del).toString();
	}
	private void initEvent() {
		
		
	}
	
	/**
	 * Dispatch is by the entry's text, not its position, so a menu item whose text equals none of
	 * the labels only dismisses the dialog.
	 */
	private void processAnAction(String textMenu)
	{
		if(textMenu.equals(action_read))
		{
			// The story is stored in Setup.ReadStory before the file check, so it is set even when
			// the chapter screen is not opened.
			Setup.ReadStory=story;
			// The chapter screen opens only when this story's intro.txt exists under its id
			// folder; otherwise a short notice is shown.
			File introFile = new File("data/data/vn.fendezo.ootruyen/Story/" + story.getId() + "/intro.txt");
			if (!introFile.exists()) {
				Toast.makeText(mContext, "chua co thong tin truyen", Toast.LENGTH_SHORT).show();
				
			} else {
				
				Intent intent=new Intent(mContext, OoChap.class);
				intent.putExtra("SID", story.getId());
				mContext.startActivity(intent);
			}
		}
		else if(textMenu.equals(action_download) || textMenu.equals(action_download_conn))
		{
			dialog.dismiss();
			DownloadBook();
		}
		else if(textMenu.equals(action_author))
		{
			Intent intent =new Intent(mContext,OoAuthor.class);
			// Assumes the story's author object is non-null, as initDisplay also does when it sets
			// the author text.
			intent.putExtra("AID", story.getAid().getId());
			mContext.startActivity(intent);
		}
		else if(textMenu.equals(action_del))
		{
			DeleteBook();
		}
		// Runs after every branch, so the dialog closes for every choice.
		dialog.dismiss();
	}
	private void initDisplay() {
		//set data on widget
		tvBookName.setText(story.getTitle());
		tvAuthor.setText(story.getAid().getName());
		tvChapCount.setText(String.valueOf(story.getChapcount()));
		// On page 2 the author menu arrays are used; statuses 2 and 3 each have their own array,
		// and every other status falls to the status_1 array.
		if(Setup.pageCurrent==2)
			switch (story.getStatus()) {
			case 2: myitems = mContext.getResources().getTextArray(R.array.story_menu_author_status_2);break;
			case 3: myitems = mContext.getResources().getTextArray(R.array.story_menu_author_status_3);break;
			default:
				myitems = mContext.getResources().getTextArray(R.array.story_menu_author_status_1);break;
			}
		else
			switch (story.getStatus()) {
			case 2: myitems = mContext.getResources().getTextArray(R.array.story_menu_status_2);break;
			case 3: myitems = mContext.getResources().getTextArray(R.array.story_menu_status_3);break;
			default:
				myitems = mContext.getResources().getTextArray(R.array.story_menu_status_1);break;
			}
			// Passing -1 means no item is pre-checked; a new builder and dialog replace the old
			// ones on every call, so the menu reflects the current status.
			builder = new AlertDialog.Builder(mContext)
			.setSingleChoiceItems(myitems, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {							
					// Reads the myitems field at click time, which holds the array set by the most
					// recent initDisplay.
					processAnAction(myitems[item].toString());
				}
			});
			ChangeBackgroundLinear();
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
	        setOnClickListener(this);
		
	}
	/**
	 * Also records this story's docid in Setup.DocId; every row does this on construction, so the
	 * most recently built row's value wins.
	 */
	private void initControl() {
		tvBookName = (TextView) findViewById(R.id.nameBook);
		tvAuthor=(TextView) findViewById(R.id.Author);
		tvChapCount=(TextView) findViewById(R.id.bookchap);
		//remember the DocId of this story
		Setup.DocId = story.getDocid();
		
	}
	public TextView tvBookName;
	public TextView tvAuthor;
	public TextView tvChapCount;
	private CharSequence[] myitems;
	private AlertDialog dialog;
	private Story story;
	private String action_author;
	private String action_del;
	private String action_read;
	private String action_download;
	private String action_download_conn;
	private AlertDialog.Builder builder=null;
	private Context mContext;
	
	
	@Override
	public void onClick(View v) {
		// Shows the dialog most recently built by initDisplay.
		dialog.show();
	}
	//change color story that downloaded
	public void ChangeBackgroundLinear(){
		// Status 3 is blue, status 2 green, and any other status black, matching the menu groups
		// chosen in initDisplay.
		switch(story.getStatus()){
		case 3:
			tvBookName.setTextColor(mContext.getResources().getColor(R.color.BLUE));
			tvAuthor.setTextColor(mContext.getResources().getColor(R.color.BLUE));
			break;
		case 2:
			tvBookName.setTextColor(mContext.getResources().getColor(R.color.GREEN));
			tvAuthor.setTextColor(mContext.getResources().getColor(R.color.GREEN));
			break;
		default:
			tvBookName.setTextColor(mContext.getResources().getColor(R.color.BLACK));
			tvAuthor.setTextColor(mContext.getResources().getColor(R.color.BLACK));
			break;
		}
	}
	/**
	 * With no network, only a notice is shown and the story is neither marked nor queued. Status 3
	 * is kept as it is, and any other status becomes 2, is saved and gets the new menu. The story
	 * is added to the download list in both cases, even if it is already there or the save fails.
	 */
	private void DownloadBook() {
		if(!Util.isNetworkAvailable(mContext)){
			Toast.makeText(mContext, mContext.getString(R.string.notify_add_to_like_and_not_download_story, story.getTitle()), Toast.LENGTH_LONG).show();
		}
		else {
			try {
				
				if(story.getStatus()!=3)
				{
					story.setStatus(2);
					initDisplay();
					ChangeBackgroundLinear();
					// The database is written after the display changes, so a failed update is
					// only printed while the row already shows status 2.
					DatabaseUtil.getStoryDao().update(story);
				}
			} catch (Exception e) {e.printStackTrace();}
			Setup.listStoryNeedDownload.add(story);
		}
	}
	/**
	 * On confirmation the story goes back to status 1 and its last-read chapter is cleared. Its
	 * docid is dropped from Setup.listDocIsDownloaded even if the database update fails.
	 * initDisplay then rebuilds the menu and colours for status 1.
	 */
	private void DeleteBook() {
		//ask delete story
		new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_info).setTitle(mContext.getResources().getString(R.string.answer_remove_story_title))
		.setMessage(mContext.getResources().getString(R.string.answer_remove_story_message, story.getTitle()))
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			// do something "OK"
			public void onClick(DialogInterface dialog, int whichButton) {
				//change status of story
				story.setStatus(1);
				//xoa chapter da doc
				story.setReadlast(null);
				
				try {
					DatabaseUtil.getStoryDao().update(story);
				} catch (SQLException e) {
					e.printStackTrace();
				}			
				
				Setup.listDocIsDownloaded.remove(story.getDocid());
			
				Toast.makeText(mContext,mContext.getString(R.string.notify_story_is_removed, story.getTitle()),Toast.LENGTH_LONG).show();
				initDisplay();
			}
		})
		.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			// do something "Cancel"
			public void onClick(DialogInterface dialog, int whichButton) {}
		}).show();
	}
	/**
	 * Returns the same Story object that the handlers update in place.
	 */
	public Story getStory() {
		return story;
	}

	public void setStory(Story story) {
		this.story = story;
	}


}
