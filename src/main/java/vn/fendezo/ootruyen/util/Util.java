package vn.fendezo.ootruyen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

import vn.fendezo.ootruyen.entity.Chapter;

/**
 * App-wide helpers: accent-free search text, network state, the app's folders and settings file,
 * the info page and a story's stored chapter list.
 */
public class Util {

	public static final String FOLDER_APP = "data/data/vn.fendezo.ootruyen/";
	public static final String FOLDER_STORY = FOLDER_APP + "Story/";
	public static final String FOLDER_PREFS = FOLDER_APP + "shared_prefs/";
	/** Connect and read timeout of the story server, in milliseconds. */
	public static final int TIMEOUT = 10000;

	private static Util util;
	private Context mContext;

	/**
	 * The first context passed is kept; later calls return the same instance.
	 */
	public static Util getUtil(Context context) {
		if (util == null) {
			util = new Util(context);
		}
		return util;
	}

	private Util(Context context) {
		mContext = context;
	}

	/**
	 * Lower case without Vietnamese diacritics: "Truyện Kiều" gives "truyen kieu".
	 */
	public static String convert(String text) {
		String lower = text.toLowerCase().replace('đ', 'd');
		return Normalizer.normalize(lower, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Makes the app's folders and, when it is missing, the reader's settings file with the
	 * reader's starting values.
	 */
	public void configMethod() {
		new File(FOLDER_STORY).mkdirs();
		new File(FOLDER_PREFS).mkdirs();
		new File(Setup.folderInfo).mkdirs();
		File setting = new File(FOLDER_PREFS + Setup.XmlSettingName);
		if (!setting.exists()) {
			try {
				FileUtils.writeStringToFile(setting, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
						+ "<setting><font>Arial</font><size>18</size><color>black</color>"
						+ "<background>while</background></setting>\n", "UTF-8");
			} catch (Exception e) {
				Log.e("Error config", String.valueOf(e.getMessage()));
			}
		}
	}

	/**
	 * Fetches the info page from the story server in the background when the network is up.
	 */
	public void updateinfo() {
		if (!isNetworkAvailable(mContext)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FileUtils.copyURLToFile(new URL(Setup.serverUrl + Setup.infoFileHtml),
							new File(Setup.folderInfo + Setup.infoFileHtml), TIMEOUT, TIMEOUT);
				} catch (Exception e) {
					Log.e("Error info", String.valueOf(e.getMessage()));
				}
			}
		}).start();
	}

	/**
	 * The chapters listed in the story's intro.txt, in file order; empty when it can't be read.
	 */
	public List<Chapter> GetAllChapterOfStory(int storyId) {
		List<Chapter> list = new ArrayList<Chapter>();
		try {
			String info = FileUtils.readFileToString(new File(FOLDER_STORY + storyId + "/intro.txt"), "UTF-8");
			list.addAll(Arrays.asList(new Gson().fromJson(info, Chapter[].class)));
		} catch (Exception e) {
			Log.e("Error chapter", String.valueOf(e.getMessage()));
		}
		return list;
	}
}
