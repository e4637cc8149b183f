package vn.fendezo.ootruyen.entity;

/**
 * Holds chapter fields read from JSON.
 */
public class Chapter {

	public String idonsite;
	public String title;
	public String titlex;
	public String url;
	public int index;

	public String getTitle() {
		return title;
	}

	public String getTitlex() {
		return titlex;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Position of the chapter in its story's list.
	 */
	public int getIndex() {
		return index;
	}
}
