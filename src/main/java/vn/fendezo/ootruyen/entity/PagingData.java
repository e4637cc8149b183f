package vn.fendezo.ootruyen.entity;

/**
 * One page of the page spinner: its index and its label.
 */
public class PagingData {

	private int index;
	private String value;

	public void setIndex(int index) {
		this.index = index;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
