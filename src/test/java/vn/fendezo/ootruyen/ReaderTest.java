package vn.fendezo.ootruyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import vn.fendezo.ootruyen.activity.OoChap;
import vn.fendezo.ootruyen.activity.OoRead;
import vn.fendezo.ootruyen.activity.OoTruyen;
import vn.fendezo.ootruyen.util.Setup;
import vn.fendezo.ootruyen.viewgroup.StoryItem;

/** Job 8: the reader, its chapters, paging, settings panel and the reading place. */
public class ReaderTest extends AppTestBase {

	/**
	 * The tests read this settings file as plain text from the working folder and check the saved
	 * XML, not the preferences API.
	 */
	private static final File SETTING = new File("data/data/vn.fendezo.ootruyen/shared_prefs/setting.xml");

	/** Stores "Cây Khế Vàng" and opens its first chapter through the story list and chapter list. */
	private static OoRead openReader() throws Exception {
		storeStory(3, "cay-khe-vang");
		OoTruyen app = startApp();
		// Row 2 is "Cây Khế Vàng" in the list's title order, so it is the story stored above.
		act((StoryItem) row(storyList(app), 2), R.string.action_read);
		OoChap chapters = next(app, OoChap.class);
		ListView list = (ListView) chapters.findViewById(R.id.book_detail_list_chap);
		row(list, 0).performClick();
		OoRead reader = next(chapters, OoRead.class);
		settle(reader);
		return reader;
	}

	/** Waits for the scroll that follows a page load; the reader reloads no page before it ends. */
	private static void settle(OoRead reader) throws Exception {
		Field allowRefresh = OoRead.class.getDeclaredField("allowRefreshPage");
		allowRefresh.setAccessible(true);
		// The pause gives the scroll time to begin, so the wait below doesn't pass on the flag's
		// value from before the scroll.
		Thread.sleep(900);
		waitFor(() -> {
			try {
				return (Boolean) allowRefresh.get(reader);
			} catch (IllegalAccessException e) {
				// A reflection failure fails the test rather than being read as a false flag.
				throw new AssertionError(e);
			}
		});
	}

	private static String page(OoRead reader) {
		// The shadow records the HTML last given to loadDataWithBaseURL instead of rendering it,
		// so this is the text the reader shows.
		return shadowOf((WebView) reader.findViewById(R.id.WvTruyen)).getLastLoadDataWithBaseURL().data;
	}

	/** Releases the key on the reader's text; Robolectric's WebView hands keys to no listener. */
	private static void key(WebView text, int code) {
		// Reads the listener that setOnKeyListener stored, through the framework's private field
		// names; a change to those names breaks this.
		View.OnKeyListener listener = ReflectionHelpers.getField(
				ReflectionHelpers.getField(text, "mListenerInfo"), "mOnKeyListener");
		// Only the release is sent, and the listener is called directly, so no key-down event
		// comes before it.
		listener.onKey(text, code, new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void readerShowsTheChapterStepsChaptersAndPagesAndKeepsThePlace() throws Exception {
		OoRead reader = openReader();
		assertTrue(page(reader).contains("Quả khế chín"));
		assertTrue(page(reader).contains("Người em chỉ được chia một cây khế nhỏ."));
		assertTrue(page(reader).contains("font-family:Arial;font-size:18"));
		assertNotNull(story(3).getReadlast());
		File place = new File(STORY + "3/status.xml");
		assertTrue(FileUtils.readFileToString(place, "UTF-8").contains("<chapter>chuong-1</chapter>"));

		reader.findViewById(R.id.ibtNextChap).performClick();
		// Chapter steps finish later; waiting on the index keeps the next check from seeing the
		// old chapter's page.
		waitFor(() -> Setup.ReadChap.getIndex() == 1);
		assertTrue(page(reader).contains("Con chim lạ"));
		reader.findViewById(R.id.ibtPevChap).performClick();
		waitFor(() -> Setup.ReadChap.getIndex() == 0);
		assertTrue(page(reader).contains("Quả khế chín"));

		WebView text = (WebView) reader.findViewById(R.id.WvTruyen);
		// Robolectric's WebView takes no frame from layout(): give it a screen's size directly.
		text.setRight(320);
		text.setBottom(400);
		int height = text.getHeight();
		text.scrollTo(0, 3 * height);
		reader.findViewById(R.id.ibtPageUp).performClick();
		assertEquals(2 * height, text.getScrollY());
		// The page's full height in pixels, e.g. content 500 at scale 2 gives 1000.
		int total = (int) (text.getContentHeight() * text.getScale());
		reader.findViewById(R.id.ibtPageDown).performClick();
		// Page down stops at the last screen: with height 400 and total 1000, 4 × 400 is not below
		// 1000, so the expected scroll is 1000 − 400 = 600.
		assertEquals(4 * height < total ? 3 * height : total - height, text.getScrollY());
		// The volume keys scroll a page as well: up from the fourth screen, then down to the end.
		text.scrollTo(0, 3 * height);
		key(text, KeyEvent.KEYCODE_VOLUME_UP);
		waitFor(() -> text.getScrollY() == 2 * height);
		key(text, KeyEvent.KEYCODE_VOLUME_DOWN);
		// Compared with <= because the scroll never goes past the last screen, at total minus one
		// height.
		waitFor(() -> text.getScrollY() <= total - height);

		reader.findViewById(R.id.ibtNextChap).performClick();
		waitFor(() -> Setup.ReadChap.getIndex() == 1);
		// Two quick taps on the second-to-last chapter step once, to the last chapter.
		reader.findViewById(R.id.ibtNextChap).performClick();
		reader.findViewById(R.id.ibtNextChap).performClick();
		waitFor(() -> Setup.ReadChap.getIndex() == 2);
		// A second step, had the tap started one, ends within this time; none can be waited for.
		Thread.sleep(600);
		idle();
		assertTrue(page(reader).contains("Túi ba gang"));
		reader.onBackPressed();
		// Leaving the reader saves the place, now the third chapter.
		assertTrue(FileUtils.readFileToString(place, "UTF-8").contains("<chapter>chuong-3</chapter>"));
		next(reader, OoChap.class);
	}

	@Test
	public void settingsAreSavedToTheSettingsFileAndUsedNextTime() throws Exception {
		OoRead reader = openReader();
		// Opening the reader alone writes the defaults Arial and 18.
		String written = FileUtils.readFileToString(SETTING, "UTF-8");
		assertTrue(written, written.contains("<font>Arial</font>") && written.contains("<size>18</size>"));

		reader.findViewById(R.id.btSetting).performClick();
		View panel = reader.findViewById(R.id.setting_menu);
		assertEquals(View.VISIBLE, panel.getVisibility());
		reader.findViewById(R.id.IbtFontSpedia).performClick();
		reader.findViewById(R.id.btnfont_georgia).performClick();
		reader.findViewById(R.id.btnZoomIn).performClick();
		reader.findViewById(R.id.btnZoomIn).performClick();
		// Changes made before the reader's scroll ends only set the values; the next one shows them.
		settle(reader);
		// 18 + 2 + 2 − 2 = 20, so each zoom step is 2 points.
		reader.findViewById(R.id.btnZoomOut).performClick();
		assertEquals("20", text(reader, R.id.tvFontSize));
		assertTrue(page(reader), page(reader).contains("color:#5b4636;font-family:Georgia;font-size:20; background-color:#f4ecd8"));

		long now = SystemClock.uptimeMillis();
		// Lifting a touch on the text hides the panel and writes the settings file.
		reader.findViewById(R.id.WvTruyen).dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.INVISIBLE, panel.getVisibility());
		written = FileUtils.readFileToString(SETTING, "UTF-8");
		assertTrue(written, written.contains("<font>Georgia</font>") && written.contains("<size>20</size>")
				&& written.contains("<background>#f4ecd8</background>"));

		// A new reader built without an intent must show the settings saved above.
		OoRead again = Robolectric.buildActivity(OoRead.class).setup().get();
		assertTrue(page(again).contains("color:#5b4636;font-family:Georgia;font-size:20; background-color:#f4ecd8"));
	}
}
