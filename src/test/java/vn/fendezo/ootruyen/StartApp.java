/*
 * Starts the launcher activity OoTruyen under Robolectric on a connected Wi-Fi network and prints
 * its first screen: the search box and category chooser texts, each story row's name, author and
 * chapter count, and the selected page over the number of pages. It asserts nothing.
 */
package vn.fendezo.ootruyen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import vn.fendezo.ootruyen.activity.OoTruyen;
import vn.fendezo.ootruyen.viewgroup.StoryItem;

/**
 * The app's start: Robolectric hosts it. Puts the device online, starts the launcher activity
 * OoTruyen and prints its first screen. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Context app = RuntimeEnvironment.getApplication();
		// The network is marked connected before the activity is built, so the screen is created
		// while the device reports itself online.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		OoTruyen screen = Robolectric.buildActivity(OoTruyen.class).setup().get();
		// Runs the tasks queued on the main looper during setup, so the list and paging bar are
		// filled before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("[" + text(screen, R.id.story_header_story_search) + "]  ["
				+ text(screen, R.id.story_header_cat_chooser) + "]");
		ListView list = (ListView) screen.findViewById(R.id.truyen_content);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			StoryItem row = (StoryItem) list.getAdapter().getView(i, null, list);
			System.out.println(row.tvBookName.getText() + " | " + row.tvAuthor.getText() + " | "
					+ row.tvChapCount.getText());
		}
		Spinner pages = (Spinner) screen.findViewById(R.id.paging_bar_spinner);
		System.out.println("Trang " + pages.getSelectedItem() + " / " + pages.getCount());
	}

	private static String text(OoTruyen screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
