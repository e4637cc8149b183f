/*
 * Exercises the background work against the story server: queuing a download from a story row, a
 * story the server lacks, the chapter list of a stored story with fetching one chapter, and the
 * info page fetched at start. Each check waits with waitFor, since StoryDownloadList and the info
 * fetch run on threads of their own.
 */
package vn.fendezo.ootruyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vn.fendezo.ootruyen.activity.OoChap;
import vn.fendezo.ootruyen.activity.OoInfo;
import vn.fendezo.ootruyen.activity.OoRead;
import vn.fendezo.ootruyen.activity.OoTruyen;
import vn.fendezo.ootruyen.util.Setup;
import vn.fendezo.ootruyen.viewgroup.ChapterItem;
import vn.fendezo.ootruyen.viewgroup.StoryItem;

/** Jobs 5, 7 and 10: downloads from the story server, the chapter list and the info page. */
public class DownloadTest extends AppTestBase {

	@Test
	public void queuedStoryIsDownloadedAndAStoryAlreadyDownloadedIsDropped() throws Exception {
		OoTruyen app = startApp();
		// Row 2 of the first page is story 3, whose files the server holds under the docid
		// cay-khe-vang.
		act((StoryItem) row(storyList(app), 2), R.string.action_download);
		// Status 3 is set only after intro.txt and every chapter have been copied, so the file
		// checks that follow cannot race the task.
		waitFor(() -> status(3) == 3);
		for (String file : new String[] {"intro.txt", "chuong-1.txt", "chuong-2.txt", "chuong-3.txt"}) {
			assertTrue(file, new File(STORY + "3/" + file).exists());
		}
		waitFor(() -> ShadowToast.showedToast("Đã tải xong truyện Cây Khế Vàng"));
		assertTrue(Setup.listDocIsDownloaded.contains("cay-khe-vang"));

		// Queued again, the story's docid is already in listDocIsDownloaded, so the task only
		// shows the already-downloaded notice.
		Setup.listStoryNeedDownload.add(story(3));
		waitFor(() -> ShadowToast.showedToast("Truyện Cây Khế Vàng đã được tải"));
	}

	@Test
	public void storyTheServerLacksStopsWithANoticeAndStaysQueued() throws Exception {
		OoTruyen app = startApp();
		// Row 2 of the second page is story 13; its intro.txt is never stored, the task stops with
		// a notice and the status stays at the 2 that queuing gave it.
		app.findViewById(R.id.paging_bar_next).performClick();
		idle();
		act((StoryItem) row(storyList(app), 2), R.string.action_download);
		waitFor(() -> ShadowToast.showedToast("Dừng tải truyện Vụ Án Chiếc Đồng Hồ"));
		assertEquals(2, status(13));
		assertFalse(new File(STORY + "13/intro.txt").exists());
	}

	@Test
	public void chapterListMarksStoredAndReadChaptersAndOpensOrQueues() throws Exception {
		storeStory(3, "cay-khe-vang");
		// Deleting the third chapter makes its row show download_false, and status.xml marks
		// chuong-2 as last read, which shows the read mark on row 1 only.
		new File(STORY + "3/chuong-3.txt").delete();
		FileUtils.writeStringToFile(new File(STORY + "3/status.xml"),
				"<status><chapter>chuong-2</chapter><location>0</location></status>", "UTF-8");
		OoTruyen app = startApp();
		act((StoryItem) row(storyList(app), 2), R.string.action_read);
		OoChap chapters = next(app, OoChap.class);
		assertEquals("Cây Khế Vàng", text(chapters, R.id.book_detail_name_book));
		assertEquals("Trần Minh Đức", text(chapters, R.id.book_detail_name_author));
		ListView list = (ListView) chapters.findViewById(R.id.book_detail_list_chap);
		assertEquals(3, list.getAdapter().getCount());

		ChapterItem first = (ChapterItem) row(list, 0);
		ChapterItem missing = (ChapterItem) row(list, 2);
		assertEquals("Quả khế chín", ((TextView) first.findViewById(R.id.chap_detail_titlex)).getText().toString());
		assertEquals(R.drawable.download_true, shadowOf(first.findViewById(R.id.chap_downloaded).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.download_false, shadowOf(missing.findViewById(R.id.chap_downloaded).getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.chap_read_status).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.chap_read_status).getVisibility());

		missing.performClick();
		// Confirming the dialog on a missing chapter fetches just that file.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> new File(STORY + "3/chuong-3.txt").exists());

		first.performClick();
		// A stored chapter reaches the reader through Setup.ReadChap, the same object the row
		// holds.
		assertSame(first.getChapter(), Setup.ReadChap);
		next(chapters, OoRead.class);
	}

	@Test
	public void infoPageShowsThePageFetchedFromTheServer() throws Exception {
		OoTruyen app = startApp();
		// The app fetches the info page at start when online; the test waits for the file before
		// opening the info screen.
		waitFor(() -> new File(Setup.folderInfo + Setup.infoFileHtml).length() > 0);
		app.findViewById(R.id.menu_thongtin).performClick();
		OoInfo info = next(app, OoInfo.class);
		String page = shadowOf((WebView) info.findViewById(R.id.WvInfo)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("Kho truyện đọc không cần mạng"));
	}
}
