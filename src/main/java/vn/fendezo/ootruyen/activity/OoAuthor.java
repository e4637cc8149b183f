/*
 * Shows a pageable, searchable list of authors in an expandable list, or opens on a single author.
 * onCreate runs initControl, initDisplay and initEvent in that order, because the later steps use
 * the views found first. Paging and search state lives in the static Setup fields aOffset and
 * searchAValue. The handlers update those fields before calling refreshDataListview. Any exception
 * during creation closes the screen and opens OoTruyen instead.
 */
package vn.fendezo.ootruyen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import vn.fendezo.ootruyen.R;
import vn.fendezo.ootruyen.adapter.AuthorAdapter;
import vn.fendezo.ootruyen.util.DatabaseUtil;
import vn.fendezo.ootruyen.util.Setup;
import vn.fendezo.ootruyen.viewgroup.AppMenu;
import vn.fendezo.ootruyen.viewgroup.PagingBarAuthor;

/**
 * The activity manages author list
 * 
 */
public class OoAuthor extends Activity {
	public static int totalItem;
	private Context mContext;

	private AppMenu appmenu;
	private PagingBarAuthor pagingBar;
	private EditText search;
	private ExpandableListView authorList;
	private AuthorAdapter authorAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_ooauthor);
			mContext = this;
			// Marks the author tab as the current page; initDisplay passes this value to the app
			// menu to highlight it.
			Setup.pageCurrent = 2;
			Setup.isREADING = false;
			initControl();
			initDisplay();
			initEvent();
		} catch (Exception e) {
			finish();
			Log.e("Error", "Error author");
			Intent truyen = new Intent().setClass(mContext, OoTruyen.class);
			mContext.startActivity(truyen);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * add event on Back button
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent truyen = new Intent().setClass(mContext, OoTruyen.class);
		mContext.startActivity(truyen);
		finish();
	}

	/**
	 * the function initialize view elements
	 */
	private void initControl() {
		appmenu = (AppMenu) findViewById(R.id.tacgia_appmenu);
		pagingBar = (PagingBarAuthor) findViewById(R.id.tacgia_paging_bar);
		authorList = (ExpandableListView) findViewById(R.id.tacgia_content);
		authorList.requestFocus();
		search = (EditText) findViewById(R.id.tacgia_header_search);

	}

	/**
	 * the function sets event handle
	 */
	private void initEvent() {
		// Tapping the search box clears its text so a new query can be typed.
		search.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				((EditText) v).setText("");
			}
		});
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			// Returns true for every editor action, so the event is always consumed, but only the
			// search action runs a query.
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Setup.searchAValue = search.getText().toString().trim()
							.toLowerCase();
					// Searching always restarts paging at the first page, before the reload, and
					// the spinner is then rebuilt.
					Setup.aOffset = 0;
					refreshDataListview();
					pagingBar.refreshSpin();

				}
				return true;

			}
		});
		pagingBar.getNextBtn().setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {

						// Advances one page: with AuthorLimit 10 and aOffset 20, the offset
						// becomes 30 and the spinner moves to entry 3.
						Setup.aOffset += Setup.AuthorLimit;
						int pagepos = Setup.aOffset / Setup.AuthorLimit;

						pagingBar.getPageSpinner().setSelection(pagepos);
						refreshDataListview();
						pagingBar.checkPageBtn();
					}
				});

		pagingBar.getBackBtn().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Steps back one page by the same arithmetic, e.g. offset 30 becomes 20 and the
				// spinner moves to entry 2; checkPageBtn then updates the buttons for the new
				// page.
				Setup.aOffset -= Setup.AuthorLimit;
				int pagepos = Setup.aOffset / Setup.AuthorLimit;

				pagingBar.getPageSpinner().setSelection(pagepos);
				refreshDataListview();
				pagingBar.checkPageBtn();

			}
		});
		pagingBar.getPageSpinner().setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {

						// When the Next or Back handlers set the spinner, aOffset already equals
						// pos * AuthorLimit, so this check skips a second reload of the same page.
						int newOffSet = pos * Setup.AuthorLimit;
						if (Setup.aOffset != newOffSet) {
							Setup.aOffset = newOffSet;
							refreshDataListview();
						}
						pagingBar.checkPageBtn();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

	}

	/**
	 * the function initialize layout
	 */
	private void initDisplay() {
		appmenu.initDisplay();
		authorAdapter = new AuthorAdapter(mContext);

		Intent prevIntent = getIntent();
		// AID -1 means all authors; any other value loads just that author. A launching intent
		// without extras or without AID makes this line throw, and onCreate then falls back to
		// OoTruyen.
		Integer authorid = (Integer) prevIntent.getExtras().get("AID");

		if (authorid != -1) {
			authorAdapter.setItems(DatabaseUtil.getOneAuthor(authorid));
			// Fills the search box with the single author's names; after the adapter is attached,
			// that author's group is expanded.
			search.setText(authorAdapter.getGroup(0).getNames());
		} else {
			authorAdapter.setItems(DatabaseUtil.getAuthor());
		}
		authorList.setAdapter(authorAdapter);
		if (authorid != -1) {
			authorList.expandGroup(0);
		}
		
		pagingBar.refreshSpin();
		appmenu.setSelected(Setup.pageCurrent);
		authorList.setFocusable(true);

	}

	/**
	 * Replaces the adapter with a new one built from a fresh DatabaseUtil.getAuthor() result. The
	 * call takes no arguments, so callers set Setup.aOffset and Setup.searchAValue beforehand.
	 */
	private void refreshDataListview() {

		authorAdapter = new AuthorAdapter(mContext);
		authorAdapter.setItems(DatabaseUtil.getAuthor());
		authorList.setAdapter(authorAdapter);

	}
}
