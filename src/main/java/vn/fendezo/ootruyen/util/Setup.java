package vn.fendezo.ootruyen.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.fendezo.ootruyen.entity.Category;
import vn.fendezo.ootruyen.entity.Chapter;
import vn.fendezo.ootruyen.entity.Story;

/**
 * Static state shared by the screens: paging, search and filter values, the story being read,
 * the download queue and the app's file names.
 */
public class Setup {

	public static int BookLimit = 10;
	public static int AuthorLimit = 10;
	public static int offset = 0;
	public static int aOffset = 0;
	public static int totalStory = 0;
	public static int totalAuthor = 0;

	/**
	 * 1 stories, 2 authors, 3 favourites, 4 info.
	 */
	public static int pageCurrent = 1;
	public static int PageOld = 1;
	public static int LoveTabCurrent = 0;
	public static boolean isREADING = false;
	public static boolean AllowLoadCount = false;
	public static boolean hideInfo = false;

	public static Category selectedCat;
	public static String searchValue;
	public static String searchAValue;
	/**
	 * Words put before a category's name in the search box.
	 */
	public static String S_HINT = "Tìm trong ";

	public static Story ReadStory;
	public static Chapter ReadChap;
	public static String DocId;
	public static List<Chapter> listChapter = new ArrayList<Chapter>();
	/**
	 * Filled on the main thread and emptied by StoryDownloadList in the background.
	 */
	public static List<Story> listStoryNeedDownload = Collections.synchronizedList(new ArrayList<Story>());
	public static List<String> listDocIsDownloaded = Collections.synchronizedList(new ArrayList<String>());

	public static String XmlSettingName = "setting.xml";
	public static String XmlStatusRead = "status.xml";
	public static String folderInfo = "data/data/vn.fendezo.ootruyen/Info/";
	public static String infoFileHtml = "info.html";

	/**
	 * Base URL of the story server, ending with a slash; the system property ootruyen.server
	 * overrides it.
	 */
	public static String serverUrl = System.getProperty("ootruyen.server", "http://localhost:8080/");
}
