package vn.fendezo.ootruyen.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;

import org.apache.commons.io.FileUtils;

import vn.fendezo.ootruyen.R;
import vn.fendezo.ootruyen.entity.Chapter;
import vn.fendezo.ootruyen.entity.Story;

/**
 * Background task that downloads the queued stories (Setup.listStoryNeedDownload) from the story
 * server, one at a time, until it is cancelled; results show as Toasts.
 */
public class StoryDownloadList extends AsyncTask<Void, String, Void> {

	/** Wait between two looks at an empty queue, in milliseconds. */
	private static final int WAIT = 1000;

	private Context mContext;

	public StoryDownloadList(Context context) {
		mContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		while (!isCancelled()) {
			if (!Setup.listStoryNeedDownload.isEmpty() && Util.isNetworkAvailable(mContext)) {
				Story story = Setup.listStoryNeedDownload.remove(0);
				if (Setup.listDocIsDownloaded.contains(story.getDocid())) {
					publishProgress(mContext.getString(R.string.notify_story_has_downloaded, story.getTitle()));
				} else {
					download(story);
				}
			} else {
				try {
					Thread.sleep(WAIT);
				} catch (InterruptedException e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Fetches intro.txt and every chapter it lists into Story/<id>/, then marks the story
	 * downloaded (status 3). A failed fetch stops the story and leaves its status as it is.
	 */
	private void download(Story story) {
		publishProgress(mContext.getString(R.string.downloading_story, story.getTitle()));
		String url = Setup.serverUrl + story.getDocid() + "/";
		String folder = Util.FOLDER_STORY + story.getId() + "/";
		try {
			FileUtils.copyURLToFile(new URL(url + "intro.txt"), new File(folder + "intro.txt"),
					Util.TIMEOUT, Util.TIMEOUT);
			for (Chapter chapter : Util.getUtil(mContext).GetAllChapterOfStory(story.getId())) {
				FileUtils.copyURLToFile(new URL(url + chapter.getUrl() + ".txt"),
						new File(folder + chapter.getUrl() + ".txt"), Util.TIMEOUT, Util.TIMEOUT);
			}
			story.setStatus(3);
			DatabaseUtil.getStoryDao().update(story);
			Setup.listDocIsDownloaded.add(story.getDocid());
			publishProgress(mContext.getString(R.string.downloaded_story, story.getTitle()));
		} catch (IOException | SQLException e) {
			Log.e("Error download", String.valueOf(e.getMessage()));
			publishProgress(mContext.getString(R.string.notify_download_stop, story.getTitle()));
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		Toast.makeText(mContext, values[0], Toast.LENGTH_SHORT).show();
	}
}
