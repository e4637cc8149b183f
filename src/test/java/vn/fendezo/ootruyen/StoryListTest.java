/*
 * Checks the main screen against the stored test data: ten stories per page over two pages for
 * thirteen stories, title order, name and author colours, the category filter, accent-insensitive
 * search, the accent-stripping helper and a row's download, delete, read and author actions. Each
 * test starts the app through the base class and drives it with clicks, dialog picks and editor
 * actions, calling idle() after each so the posted work has run before the screen is checked.
 */
package vn.fendezo.ootruyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vn.fendezo.ootruyen.activity.OoAuthor;
import vn.fendezo.ootruyen.activity.OoTruyen;
import vn.fendezo.ootruyen.adapter.CategoryAdapter;
import vn.fendezo.ootruyen.entity.Story;
import vn.fendezo.ootruyen.util.DatabaseUtil;
import vn.fendezo.ootruyen.util.Setup;
import vn.fendezo.ootruyen.util.Util;
import vn.fendezo.ootruyen.viewgroup.StoryItem;

/** Jobs 1 to 4: the story list, the category filter, the search and a story's actions. */
public class StoryListTest extends AppTestBase {

	/**
	 * Reads the title shown by the row at a position of the current page.
	 */
	private static String title(OoTruyen app, int position) {
		return ((StoryItem) row(storyList(app), position)).tvBookName.getText().toString();
	}

	private static int count(OoTruyen app) {
		return storyList(app).getAdapter().getCount();
	}

	@Test
	public void listShowsPagesOfStoriesInTitleOrderColouredByStatus() throws Exception {
		// Gives story 1 status 2, the value the download action sets below, before the app starts,
		// so the list is built with that status.
		Story queued = story(1);
		queued.setStatus(2);
		DatabaseUtil.getStoryDao().update(queued);
		storeStory(3, "cay-khe-vang");
		OoTruyen app = startApp();

		StoryItem first = (StoryItem) row(storyList(app), 0);
		// Thirteen stories at ten per page leave ten rows on page one and three on page two,
		// matching the spinner labels "1 - 10" and "11 - 13".
		assertEquals(10, count(app));
		assertEquals("Ánh Trăng Bên Sông", first.tvBookName.getText().toString());
		assertEquals("Lê Thu Hà", first.tvAuthor.getText().toString());
		assertEquals("2", first.tvChapCount.getText().toString());
		assertEquals("Đảo Hoang Kỳ Bí", title(app, 4));
		int green = app.getResources().getColor(R.color.GREEN);
		assertEquals(green, first.tvBookName.getCurrentTextColor());
		assertEquals(app.getResources().getColor(R.color.BLACK),
				((StoryItem) row(storyList(app), 1)).tvBookName.getCurrentTextColor());
		assertEquals(app.getResources().getColor(R.color.BLUE),
				((StoryItem) row(storyList(app), 2)).tvAuthor.getCurrentTextColor());

		Spinner pages = (Spinner) app.findViewById(R.id.paging_bar_spinner);
		assertEquals(2, pages.getCount());
		assertEquals("1 - 10", pages.getItemAtPosition(0));
		assertEquals("11 - 13", pages.getItemAtPosition(1));
		// On the first page only next is enabled; on the last page only back.
		assertFalse(app.findViewById(R.id.paging_bar_back).isEnabled());
		// performClick returns true only when a click listener ran, so this also proves next has
		// one.
		assertTrue(app.findViewById(R.id.paging_bar_next).performClick());
		idle();
		assertEquals(3, count(app));
		assertEquals("Vụ Án Chiếc Đồng Hồ", title(app, 2));
		assertFalse(app.findViewById(R.id.paging_bar_next).isEnabled());
		assertTrue(app.findViewById(R.id.paging_bar_back).isEnabled());
		app.findViewById(R.id.paging_bar_back).performClick();
		idle();
		assertEquals(10, count(app));
		assertFalse(app.findViewById(R.id.paging_bar_back).isEnabled());
	}

	@Test
	public void categoryFiltersTheListAndEntryZeroShowsEveryStory() {
		OoTruyen app = startApp();
		app.findViewById(R.id.story_header_cat_chooser).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Entry 0 is the all-stories row; each label is the name, a tab-dash-tab separator and the
		// story count in brackets.
		assertEquals("Tất cả\t - \t(13)", dialog.getItems()[0].toString());
		assertEquals("Tình cảm\t - \t(4)", dialog.getItems()[3].toString());
		dialog.clickOnItem(3);
		idle();
		assertEquals(4, count(app));
		assertEquals("Dòng Sông Mùa Lũ", title(app, 1));
		// After a category is picked the search box holds S_HINT followed by the category name and
		// a colon.
		assertEquals(Setup.S_HINT + "Tình cảm: ", text(app, R.id.story_header_story_search));
		// Four stories fit on one page, so next stays disabled.
		assertFalse(app.findViewById(R.id.paging_bar_next).isEnabled());

		app.findViewById(R.id.story_header_cat_chooser).performClick();
		// Entry 0 drops the filter: the list returns to a full first page of ten and
		// Setup.totalStory back to 13.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals(10, count(app));
		assertEquals(13, Setup.totalStory);
		assertEquals("Truyện ", text(app, R.id.story_header_story_search));
	}

	@Test
	public void categoryAdapterRowsShowEachCategorysNameAndTotal() {
		OoTruyen app = startApp();
		CategoryAdapter adapter = new CategoryAdapter(app, DatabaseUtil.getAllCategory());
		View row = adapter.getView(0, null, storyList(app));
		assertEquals("Tất cả", ((TextView) row.findViewById(R.id.catname)).getText().toString());
		assertEquals("13", ((TextView) row.findViewById(R.id.cattotal)).getText().toString());
		// Passing the old row as convertView must return that same view, refilled with entry 3's
		// name and total.
		assertSame(row, adapter.getView(3, row, storyList(app)));
		assertEquals("Tình cảm", ((TextView) row.findViewById(R.id.catname)).getText().toString());
		assertEquals("4", ((TextView) row.findViewById(R.id.cattotal)).getText().toString());
	}

	/**
	 * Types the words into the search box and fires the keyboard's search action, then idles so
	 * the new list is in place.
	 */
	private static void search(OoTruyen app, String words) {
		EditText box = (EditText) app.findViewById(R.id.story_header_story_search);
		box.performClick();
		box.setText(words);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
	}

	@Test
	public void searchFromALaterPageListsMatchesIgnoringAccentsFromTheFirstPage() {
		OoTruyen app = startApp();
		app.findViewById(R.id.paging_bar_next).performClick();
		idle();
		// Searching from page two must restart at the first page; "KHE vàng" still finds "Cây Khế
		// Vàng" since case and accents are ignored, while the box keeps the words as typed after
		// "Truyện ".
		search(app, "KHE vàng");
		assertEquals(1, count(app));
		assertEquals("Cây Khế Vàng", title(app, 0));
		assertEquals("Truyện KHE vàng", text(app, R.id.story_header_story_search));
		// A single match fills one page, so both paging buttons are disabled.
		assertFalse(app.findViewById(R.id.paging_bar_back).isEnabled());
		assertFalse(app.findViewById(R.id.paging_bar_next).isEnabled());
	}

	@Test
	public void searchWithNoResultLeavesNextAndBackDisabled() {
		OoTruyen app = startApp();
		search(app, "không có truyện này");
		// No match leaves both the list and the page spinner empty, with neither paging button
		// enabled.
		assertEquals(0, count(app));
		assertEquals(0, ((Spinner) app.findViewById(R.id.paging_bar_spinner)).getCount());
		assertFalse(app.findViewById(R.id.paging_bar_next).isEnabled());
		assertFalse(app.findViewById(R.id.paging_bar_back).isEnabled());
	}

	@Test
	public void convertLowersAndDropsVietnameseAccents() {
		// Each case is lowercased and stripped of diacritics, including the stroke of Đ, which
		// becomes d.
		assertEquals("truyen kieu", Util.convert("Truyện Kiều"));
		assertEquals("do quang huy", Util.convert("ĐỖ QUANG Huy"));
		assertEquals("ngon hai dang cuoi troi", Util.convert("Ngọn Hải Đăng Cuối Trời"));
	}

	@Test
	public void storyActionsDownloadDeleteAuthorAndRead() throws Exception {
		OoTruyen app = startApp();
		// Row 9, the last of the first page, holds story 10, whose stored status the checks below
		// read.
		StoryItem row = (StoryItem) row(storyList(app), 9);
		assertEquals("Lời Hứa Của Rồng", row.tvBookName.getText().toString());

		// Download sets the stored status to 2, and the same row object now shows its title in
		// green.
		act(row, R.string.action_download);
		assertEquals(2, story(10).getStatus());
		assertEquals(app.getResources().getColor(R.color.GREEN), row.tvBookName.getCurrentTextColor());

		act(row, R.string.action_del);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Delete asks for confirmation; only after the positive button does the status fall to 1
		// and the toast show.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, story(10).getStatus());
		assertTrue(ShadowToast.showedToast("Đã xóa truyện Lời Hứa Của Rồng"));

		// With no stored content for this story, reading shows a toast and starts no activity.
		act(row, R.string.action_read);
		assertTrue(ShadowToast.showedToast("chua co thong tin truyen"));
		assertNull(shadowOf(app).getNextStartedActivity());

		act(row, R.string.action_author);
		OoAuthor author = next(app, OoAuthor.class);
		// The author screen opens with the author's name in its accent-stripped, lowercased form
		// as search text and lists one group.
		assertEquals("tran minh duc", text(author, R.id.tacgia_header_search));
		assertEquals(1, ((ExpandableListView) author.findViewById(R.id.tacgia_content))
				.getExpandableListAdapter().getGroupCount());
	}
}
