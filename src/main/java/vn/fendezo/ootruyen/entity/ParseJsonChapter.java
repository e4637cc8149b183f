package vn.fendezo.ootruyen.entity;

/**
 * Holds chapter fields read from JSON.
 */
public class ParseJsonChapter {

	public String idonsite;
	public String title;
	public String titlex;
	public String url;
	public int index;
}
