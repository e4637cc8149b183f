/*
 * Base of the app's Robolectric tests. Before each test it wipes the app's data folder, clears
 * static singletons and shared Setup values, points Setup.serverUrl at a story server process
 * started once per JVM, reports a connected Wi-Fi network and moves AsyncTasks onto a real thread
 * pool that is shut down afterwards. The static helpers drive the UI as a user would and read or
 * change a story's database row.
 */
package vn.fendezo.ootruyen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import vn.fendezo.ootruyen.activity.OoTruyen;
import vn.fendezo.ootruyen.entity.Story;
import vn.fendezo.ootruyen.util.DatabaseHelper;
import vn.fendezo.ootruyen.util.DatabaseUtil;
import vn.fendezo.ootruyen.util.Setup;
import vn.fendezo.ootruyen.util.Util;
import vn.fendezo.ootruyen.viewgroup.StoryItem;

/**
 * Each test starts from a fresh app data folder and reset statics, online, with the story server
 * stand-in of stubs/ running (one per test run) and the app's AsyncTasks on a pool of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final String STORY = "data/data/vn.fendezo.ootruyen/Story/";
	/**
	 * Static, so one server process serves every test in the JVM; startServer creates it only
	 * once.
	 */
	private static Process server;
	private static String serverUrl;
	private ExecutorService pool;

	@Before
	public void resetApp() throws Exception {
		// Removing the data tree drops stored stories, the settings file and the info page, so no
		// test sees files an earlier one left.
		FileUtils.deleteDirectory(new File("data"));
		// Nulling DatabaseUtil's statics together with OpenHelperManager's helper and count makes
		// the next database call open a new helper instead of reusing one from the previous test.
		for (String name : new String[] {"databaseUtil", "databaseHelper", "categoryDao", "authorDao", "storyDao"}) {
			setStatic(DatabaseUtil.class, name, null);
		}
		setStatic(OpenHelperManager.class, "helper", null);
		setStatic(OpenHelperManager.class, "instanceCount", 0);
		setStatic(Util.class, "util", null);
		DatabaseHelper.usageCounter.set(0);
		Setup.offset = Setup.aOffset = 0;
		Setup.AuthorLimit = 10;
		Setup.pageCurrent = Setup.PageOld = 1;
		Setup.searchValue = Setup.searchAValue = null;
		Setup.ReadStory = null;
		Setup.listChapter = new ArrayList<>();
		Setup.listStoryNeedDownload.clear();
		Setup.listDocIsDownloaded.clear();
		// Setup.serverUrl keeps its value between tests, so it is set again each time; downloads
		// and the info fetch build their URLs from it.
		Setup.serverUrl = startServer();
		Context app = RuntimeEnvironment.getApplication();
		// Util.isNetworkAvailable reads this active network, and both the download loop and the
		// info fetch depend on it.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		pool = Executors.newCachedThreadPool();
		// StoryDownloadList loops until cancelled, so tasks get their own threads instead of
		// blocking the paused looper; shutdownNow in stopTasks interrupts its sleep, which ends
		// doInBackground.
		ShadowPausedAsyncTask.overrideExecutor(pool);
	}

	@After
	public void stopTasks() throws InterruptedException {
		pool.shutdownNow();
		pool.awaitTermination(10, TimeUnit.SECONDS);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField reaches private fields but throws NoSuchFieldException for a wrong
		// name; the null target in set marks a static field.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static synchronized String startServer() throws Exception {
		if (server == null) {
			int port;
			// Binding port 0 picks a free port, and the socket is closed so the server process can
			// bind that port.
			try (ServerSocket free = new ServerSocket(0)) {
				port = free.getLocalPort();
			}
			server = new ProcessBuilder("java", "stubs/StoryServer.java", String.valueOf(port))
					.inheritIO().start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			serverUrl = "http://localhost:" + port + "/";
			// Returns only once a connection to the port succeeds, or fails the test after
			// waitFor's 20 seconds.
			waitFor(() -> {
				try (Socket s = new Socket("localhost", port)) {
					return true;
				} catch (Exception e) {
					return false;
				}
			});
		}
		return serverUrl;
	}

	/** Runs the main looper until the condition holds, for 20 seconds at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 100 ms, which is 20 seconds; the looper is idled only on the main
		// thread, so posted work such as progress Toasts runs while waiting.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			if (Looper.myLooper() == Looper.getMainLooper()) {
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static OoTruyen startApp() {
		OoTruyen app = Robolectric.buildActivity(OoTruyen.class).setup().get();
		idle();
		return app;
	}

	/** Opens the activity that the given one started last, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started
		// activity can be opened only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + type.getSimpleName() + " started", intent != null
				&& type.getName().equals(intent.getComponent().getClassName()));
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Taps the view and opens the activity that its screen started. */
	static <T extends Activity> T tap(View view, Class<T> type) {
		view.performClick();
		return next((Activity) view.getContext(), type);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static ListView storyList(Activity activity) {
		return (ListView) activity.findViewById(R.id.truyen_content);
	}

	/** The row the list shows for the given position. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The story's status in the database, -1 when it can't be read. */
	static int status(int id) {
		try {
			// A missing row gives null and then a NullPointerException, which also ends as -1, so
			// waitFor keeps polling.
			return story(id).getStatus();
		} catch (Exception e) {
			return -1;
		}
	}

	static Story story(int id) throws Exception {
		DatabaseUtil.getDatabaseUtil(RuntimeEnvironment.getApplication());
		return DatabaseUtil.getStoryDao().queryForId(id);
	}

	/** Leaves a story as a finished download leaves it: its files stored and status 3. */
	static void storeStory(int id, String docid) throws Exception {
		// The server's files for the docid are copied as they are, in the layout the download task
		// writes.
		FileUtils.copyDirectory(new File("stubs/story-server/" + docid), new File(STORY + id));
		Story story = story(id);
		story.setStatus(3);
		DatabaseUtil.getStoryDao().update(story);
	}

	/** Opens the row's action dialog and picks the item with the given text. */
	static void act(StoryItem row, int action) {
		row.performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		String wanted = row.getContext().getString(action);
		CharSequence[] items = dialog.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(wanted)) {
				dialog.clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError(wanted + " is not in the menu");
	}
}
