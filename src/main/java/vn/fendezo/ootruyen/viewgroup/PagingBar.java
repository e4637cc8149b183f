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
 * @see PagingBar.java
 * @description Paging cho phân trang
 */
public class PagingBar extends LinearLayout {

	private Context mContext; // Context
	private Button backBtn; // Back button
	private Button nextBtn; // Next button
	private Spinner pageSpinner; // Spinner chọn trang
	private ArrayAdapter<String> pageSpinnerAdapter;
	private List<String> pagingList; // Danh sách các trang
	private int totalPage;

	public PagingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		pagingList = new ArrayList<String>();

		View.inflate(mContext, R.layout.paging_bar, this);

		initControl();
		initDisplay();
		initEvent();
	}

	// Khởi tạo dữ liệu

	private void initControl() {
		backBtn = (Button) findViewById(R.id.paging_bar_back);
		nextBtn = (Button) findViewById(R.id.paging_bar_next);
		pageSpinner = (Spinner) findViewById(R.id.paging_bar_spinner);
	}

	/**
	 * Rebuilds the range labels and resets button states. Call it after Setup.totalStory changes.
	 * BookLimit must not be 0.
	 */
	public void refreshSpin() {
		pagingList = new ArrayList<String>();

		// Ceiling division: 45 stories at 20 per page give 2 + 1 = 3 pages.
		totalPage = Setup.totalStory / Setup.BookLimit;
		if (Setup.totalStory % Setup.BookLimit != 0)
			totalPage++;

		for (int i = 0; i < totalPage; i++) {
			int start = i * Setup.BookLimit + 1;
			// The last page is cut at the total, so with 45 and 20 the labels read "1 - 20", "21 -
			// 40", "41 - 45".
			int end = Math.min(start + Setup.BookLimit - 1, Setup.totalStory);

			pagingList.add(start + " - " + end);
		}

		pageSpinnerAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, pagingList);
		pageSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pageSpinner.setAdapter(pageSpinnerAdapter);

		checkPageBtn();
	}

	/**
	 * Back is disabled on the first page and next on the last or with no results. Setup.offset is
	 * taken to be a multiple of BookLimit.
	 */
	public void checkPageBtn() {
		backBtn.setEnabled(true);
		nextBtn.setEnabled(true);
		
		Log.e("total PAGE", String.valueOf(totalPage));
		Log.e("OFFSET",String.valueOf(Setup.offset));

		if (Setup.offset == 0)
			backBtn.setEnabled(false);

		// With no results totalPage is 0 and the last index -1, so next is disabled too.
		if (Setup.offset / Setup.BookLimit >= totalPage - 1)
			nextBtn.setEnabled(false);
	}

	private void initDisplay() {
		// The spinner starts empty until refreshSpin fills it.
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
