/*
 * Drives the author screen, the favourites and recently read tabs and the menu bar through the UI,
 * and checks what they show against the catalog data loaded into a fresh database. Authors are
 * read through the ExpandableListView's adapter, tabs are started by hand from their TabHost
 * specs, and stories are prepared by writing their status and last-read date before the app
 * starts.
 */
package vn.fendezo.ootruyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.fendezo.ootruyen.activity.OoAuthor;
import vn.fendezo.ootruyen.activity.OoFavorites;
import vn.fendezo.ootruyen.activity.OoInfo;
import vn.fendezo.ootruyen.activity.OoLove;
import vn.fendezo.ootruyen.activity.OoReadLasted;
import vn.fendezo.ootruyen.activity.OoTruyen;
import vn.fendezo.ootruyen.entity.Author;
import vn.fendezo.ootruyen.entity.Story;
import vn.fendezo.ootruyen.util.DatabaseUtil;
import vn.fendezo.ootruyen.util.Setup;
import vn.fendezo.ootruyen.viewgroup.StoryItem;

/** Jobs 6, 9 and 11: the author screen, favourites and recently read, and the app menu. */
public class AuthorMenuTest extends AppTestBase {

	private static ExpandableListAdapter authors(OoAuthor screen) {
		return ((ExpandableListView) screen.findViewById(R.id.tacgia_content)).getExpandableListAdapter();
	}

	/** Types the words into the author search box and presses the keyboard's search action. */
	private static void search(OoAuthor screen, String words) {
		EditText box = (EditText) screen.findViewById(R.id.tacgia_header_search);
		box.setText(words);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
	}

	@Test
	public void authorScreenListsAuthorsWithTheirStoriesAndSearchesByName() {
		OoAuthor screen = tap(startApp().findViewById(R.id.menu_tacgia), OoAuthor.class);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.tacgia_content);
		// The catalog gives five authors; the first has three stories, and the second of these is
		// checked by title.
		assertEquals(5, authors(screen).getGroupCount());
		assertEquals(3, authors(screen).getChildrenCount(0));
		assertEquals("Hạt Gạo Thần", ((Story) authors(screen).getChild(0, 1)).getTitle());
		assertFalse(list.isGroupExpanded(0));
		// isExpanded is passed as true while the group is closed, showing that the arrow follows
		// the argument, not the list's state.
		ViewGroup group = (ViewGroup) authors(screen).getGroupView(0, true, null, list);
		assertEquals("Trần Minh Đức", ((TextView) group.findViewById(R.id.authorName)).getText().toString());
		assertEquals(R.drawable.group_up, shadowOf(((ImageView) group.findViewById(R.id.gr_Img)).getDrawable()).getCreatedFromResId());
		// Five authors with a limit of 10 fit on one page, so the spinner offers "1 - 5" and next
		// is disabled.
		assertEquals("1 - 5", ((Spinner) screen.findViewById(R.id.paging_bar_spinner_author)).getItemAtPosition(0));
		assertFalse(screen.findViewById(R.id.paging_bar_next_author).isEnabled());

		// Extra spaces, capitals and the đ with its accents are all in the query, yet it matches
		// exactly one author.
		search(screen, "  ĐỖ quang ");
		assertEquals(1, authors(screen).getGroupCount());
		assertEquals("Đỗ Quang Huy", ((Author) authors(screen).getGroup(0)).getName());

		StoryItem story = (StoryItem) authors(screen).getChildView(0, 0, false, null, list);
		// A story row under an author opens a dialog with two actions.
		story.performClick();
		assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
	}

	@Test
	public void authorSearchFromALaterPageListsMatchesFromTheFirstPage() {
		// A limit of 2 splits the five authors into pages of 2, 2 and 1, so two taps on next reach
		// the last page with one author.
		Setup.AuthorLimit = 2;
		OoAuthor screen = tap(startApp().findViewById(R.id.menu_tacgia), OoAuthor.class);
		screen.findViewById(R.id.paging_bar_next_author).performClick();
		screen.findViewById(R.id.paging_bar_next_author).performClick();
		idle();
		assertEquals(1, authors(screen).getGroupCount());
		// Searching from page three still finds the author and back is disabled, so the search
		// starts over from the first page.
		search(screen, "lê thu");
		assertEquals(1, authors(screen).getGroupCount());
		assertEquals("Lê Thu Hà", ((Author) authors(screen).getGroup(0)).getName());
		assertFalse(screen.findViewById(R.id.paging_bar_back_author).isEnabled());
	}

	/** Starts the activity of the tab as the tab host would; Robolectric's host starts none. */
	private static <T extends Activity> T tab(OoLove love, String tag, Class<T> type) {
		// The tab's content intent is read from Robolectric's shadow of the spec and must name the
		// expected activity.
		Intent intent = shadowOf(shadowOf(love.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static ListAdapter list(Activity tab) {
		// Takes the first child of the content frame as the tab's list.
		return ((ListView) ((ViewGroup) tab.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
	}

	@Test
	public void favouritesAndRecentlyReadTabs() throws Exception {
		// Story 3 is made downloaded (status 3) and story 10 queued (status 2); the favourites tab
		// lists exactly these two, 3 before 10.
		storeStory(3, "cay-khe-vang");
		Story queued = story(10);
		queued.setStatus(2);
		DatabaseUtil.getStoryDao().update(queued);
		Story older = story(1);
		// Two last-read times, story 5's being the later, so the recent tab lists 5 before 1.
		older.setReadlast(new Date(1000000L));
		DatabaseUtil.getStoryDao().update(older);
		Story newer = story(5);
		newer.setReadlast(new Date(2000000L));
		DatabaseUtil.getStoryDao().update(newer);

		OoLove love = tap(startApp().findViewById(R.id.menu_yeuthich), OoLove.class);
		assertEquals("Yêu thích", shadowOf(shadowOf(love.getTabHost()).getSpecByTag("Like")).getIndicatorLabel());
		ListAdapter favourites = list(tab(love, "Like", OoFavorites.class));
		assertEquals(2, favourites.getCount());
		assertEquals(3, ((Story) favourites.getItem(0)).getId());
		assertEquals(10, ((Story) favourites.getItem(1)).getId());

		ListAdapter lasted = list(tab(love, "Lasted", OoReadLasted.class));
		assertEquals(2, lasted.getCount());
		assertEquals(5, ((Story) lasted.getItem(0)).getId());
		assertEquals(1, ((Story) lasted.getItem(1)).getId());

		Setup.pageCurrent = 1;
		// The direct query runs with pageCurrent at 1 and is expected to return 13 stories.
		assertEquals(13, DatabaseUtil.getStoryReadLast().size());
	}

	@Test
	public void appMenuOpensEachScreenMarksTheCurrentOneAndBackKeysGoWhereTheCodeSays() {
		OoTruyen app = startApp();
		// On the main screen its own menu item and the story tag button are disabled, and the menu
		// item has the bgmenu2 background.
		assertFalse(app.findViewById(R.id.menu_truyen).isEnabled());
		assertFalse(app.findViewById(R.id.btnTagbook).isEnabled());
		assertTrue(app.findViewById(R.id.menu_tacgia).isEnabled());
		assertEquals(R.drawable.bgmenu2, shadowOf(app.findViewById(R.id.menu_truyen).getBackground()).getCreatedFromResId());

		OoAuthor author = tap(app.findViewById(R.id.btnTagAuthor), OoAuthor.class);
		// Moving to another screen finishes the one left behind.
		assertTrue(app.isFinishing());
		assertFalse(author.findViewById(R.id.menu_tacgia).isEnabled());
		assertTrue(author.findViewById(R.id.menu_truyen).isEnabled());
		OoLove love = tap(author.findViewById(R.id.menu_yeuthich), OoLove.class);
		assertFalse(love.findViewById(R.id.menu_yeuthich).isEnabled());
		OoInfo info = tap(love.findViewById(R.id.menu_thongtin), OoInfo.class);
		assertFalse(info.findViewById(R.id.menu_thongtin).isEnabled());
		// Going to the story screen through the menu clears the saved story search.
		Setup.searchValue = "khe";
		tap(info.findViewById(R.id.menu_truyen), OoTruyen.class);
		assertEquals(null, Setup.searchValue);

		// Back on the info and author screens starts the story screen.
		info.onBackPressed();
		next(info, OoTruyen.class);
		author.onBackPressed();
		next(author, OoTruyen.class);
		OoFavorites favourites = tab(love, "Like", OoFavorites.class);
		// With PageOld at 2, back on the favourites tab opens the author screen with AID -1 in its
		// extras.
		Setup.PageOld = 2;
		favourites.onBackPressed();
		assertEquals(-1, next(favourites, OoAuthor.class).getIntent().getExtras().get("AID"));
	}
}
