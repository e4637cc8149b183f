/*
 * Paging bar for the author list: a back button, a next button, and a spinner whose entries name
 * the author range of each page. refreshSpin rebuilds the entries from Setup.totalAuthor and
 * Setup.AuthorLimit. It then calls checkPageBtn, which enables the buttons from the shared offset
 * Setup.aOffset. No listeners are set here; the buttons and spinner are exposed through getters.
 */
package vn.fendezo.ootruyen.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import vn.fendezo.ootruyen.R;
import vn.fendezo.ootruyen.util.Setup;

/**
 * @see PagingBarAuthor.java
 * @description Paging cho phân trang
 */
public class PagingBarAuthor extends LinearLayout {

	private Context mContext; // Context
	private Button backBtn; // Back button
	private Button nextBtn; // Next button
	private Spinner pageSpinner; // Spinner chọn trang
	private ArrayAdapter<String> pageSpinnerAdapter;
	private List<String> pagingList; // Danh sách các trang
	/**
	 * Page count from the last refreshSpin; it is 0 before that runs.
	 */
	private int totalPage;

	public PagingBarAuthor(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		pagingList = new ArrayList<String>();

		View.inflate(mContext, R.layout.paging_bar_author, this);

		initControl();
		initDisplay();
		initEvent();
	}

	// Khởi tạo dữ liệu

	private void initControl() {
		backBtn = (Button) findViewById(R.id.paging_bar_back_author);
		nextBtn = (Button) findViewById(R.id.paging_bar_next_author);
		pageSpinner = (Spinner) findViewById(R.id.paging_bar_spinner_author);
	}

	public void refreshSpin() {
		pagingList = new ArrayList<String>();

		// Ceiling division, which needs AuthorLimit above zero. With 45 authors and a limit of 20,
		// 45 / 20 is 2 and the remainder of 5 adds a third page.
		totalPage = Setup.totalAuthor / Setup.AuthorLimit;
		if (Setup.totalAuthor % Setup.AuthorLimit != 0)
			totalPage++;

		for (int i = 0; i < totalPage; i++) {
			int start = i * Setup.AuthorLimit + 1;
			// The last page is cut at the total, so in the same example the pages are labelled "1
			// - 20", "21 - 40" and "41 - 45".
			int end = Math.min(start + Setup.AuthorLimit - 1, Setup.totalAuthor);

			pagingList.add(start + " - " + end);
		}

		pageSpinnerAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, pagingList);
		pageSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pageSpinner.setAdapter(pageSpinnerAdapter);

		checkPageBtn();
	}

	/**
	 * Back is disabled when aOffset is 0. Next is disabled when aOffset / AuthorLimit reaches the
	 * last page index, or when there are no authors.
	 */
	public void checkPageBtn() {
		// Both buttons are re-enabled first, so a call after the offset moves clears any earlier
		// disabled state.
		backBtn.setEnabled(true);
		nextBtn.setEnabled(true);
		
		Log.e("total PAGE", String.valueOf(totalPage));
		Log.e("OFFSET",String.valueOf(Setup.aOffset));

		if (Setup.aOffset == 0)
			backBtn.setEnabled(false);

		// With no authors, totalPage - 1 is -1, so next is disabled too.
		if (Setup.aOffset / Setup.AuthorLimit >= totalPage - 1)
			nextBtn.setEnabled(false);
	}

	/**
	 * At construction the list is still empty, so the spinner shows no entries until refreshSpin
	 * runs.
	 */
	private void initDisplay() {
		pageSpinnerAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, pagingList);
		pageSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pageSpinner.setAdapter(pageSpinnerAdapter);
	}

	private void initEvent() {

	}

	// Getters, Setters

	public Button getBackBtn() {
		return backBtn;
	}

	public void setBackBtn(Button backBtn) {
		this.backBtn = backBtn;
	}

	public Button getNextBtn() {
		return nextBtn;
	}

	public void setNextBtn(Button nextBtn) {
		this.nextBtn = nextBtn;
	}

	public Spinner getPageSpinner() {
		return pageSpinner;
	}

	public void setPageSpinner(Spinner pageSpinner) {
		this.pageSpinner = pageSpinner;
	}

	public ArrayAdapter<String> getPageSpinnerAdapter() {
		return pageSpinnerAdapter;
	}

	public void setPageSpinnerAdapter(ArrayAdapter<String> pageSpinnerAdapter) {
		this.pageSpinnerAdapter = pageSpinnerAdapter;
	}

}
