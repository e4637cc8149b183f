/*
 * Main story list screen, with a category chooser, a search box and page controls. onCreate loads
 * categories, finds the views, shows the first page and only then wires the listeners, because the
 * category dialog needs catInfo from initData. Category, search and paging state live in static
 * Setup fields (selectedCat, offset, searchValue). Each change updates those fields and then
 * rebuilds the list through refreshDatalistview; pagingBar.refreshSpin or checkPageBtn then
 * refresh the paging controls.
 */
package vn.fendezo.ootruyen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.List;

import vn.fendezo.ootruyen.R;
import vn.fendezo.ootruyen.adapter.StoryAdapter;
import vn.fendezo.ootruyen.entity.Category;
import vn.fendezo.ootruyen.util.DatabaseUtil;
import vn.fendezo.ootruyen.util.Setup;
import vn.fendezo.ootruyen.util.StoryDownloadList;
import vn.fendezo.ootruyen.util.Util;
import vn.fendezo.ootruyen.viewgroup.AppMenu;
import vn.fendezo.ootruyen.viewgroup.PagingBar;

public class OoTruyen extends Activity {

	private ListView listviewBook;
	private InputMethodManager imm;
	private Context mContext;
	private AppMenu appmenu;
	private StoryAdapter storyAdapter;
	private EditText search;
	private TextView story_header_cat_chooser;
	private List<Category> listCat;
	private String[] catInfo;
	/**
	 * Index of the checked entry in the category dialog; 0 is the first category from the
	 * database.
	 */
	private int selectedCatIndex = 0;
	private AlertDialog catAlert;
	/**
	 * Text shown before the user's search words in the search box, for example the story label for
	 * category 0 or Setup.S_HINT plus the category name and ": " otherwise.
	 */
	private String prefix;
	/**
	 * Search words typed by the user, kept without the prefix.
	 */
	private String searchValue = "";
	public static int totalItem;
	private PagingBar pagingBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ootruyen);
		mContext = this;
		
		Util.getUtil(mContext).configMethod();
		Util.getUtil(mContext).updateinfo();
		
		try {
			// Called only for its side effect; a SQLException is printed and startup continues.
			DatabaseUtil.getDatabaseUtil(mContext);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		Setup.isREADING = false;
		Setup.pageCurrent = 1;
		
		StoryDownloadList stdown = new StoryDownloadList(mContext);
		stdown.execute();
		
		// Order matters: initEvent builds the dialog from catInfo (initData) and uses views found
		// in initControl.
		initData();
		initControl();
		initDisplay();
		initEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Setup.PageOld = 1;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private void initData() {
		listCat = DatabaseUtil.getAllCategory();
		// The first category is the default selection; an empty category list would throw here.
		Setup.selectedCat = listCat.get(0);
		Setup.offset = 0;

		catInfo = new String[listCat.size()];

		for (int i = 0; i < listCat.size(); i++) {
			Category cat = listCat.get(i);
			// Each dialog entry reads like "Name\t - \t(12)" for a category with a total of 12.
			catInfo[i] = cat.getName() + "\t - \t(" + cat.getTotal() + ")";
		}
	}

	private void initControl() {
		this.appmenu = (AppMenu) findViewById(R.id.truyen_appmenu);
		this.pagingBar = (PagingBar) findViewById(R.id.truyen_paging_bar);
		this.listviewBook = (ListView) findViewById(R.id.truyen_content);
		this.listviewBook.requestFocus();
		this.search = (EditText) findViewById(R.id.story_header_story_search);
		this.story_header_cat_chooser = (TextView) findViewById(R.id.story_header_cat_chooser);
	}

	private void initEvent() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(getString(R.string.category))
			.setSingleChoiceItems(catInfo, selectedCatIndex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					selectedCatIndex = item;
					Setup.selectedCat = listCat.get(item);
					Setup.offset = 0;
					// Entry 0 uses the plain story label as prefix; other entries add the category
					// name to the hint.
					if(item == 0){
						prefix = mContext.getResources().getString(R.string.story) + " ";
					}else{
						prefix = Setup.S_HINT + Setup.selectedCat.getName() + ": ";
					}
					// The previous search words are kept across a category change and shown after
					// the new prefix.
					search.setText(prefix + searchValue);
					refreshDatalistview();
					pagingBar.refreshSpin();
					Toast.makeText(mContext, Setup.selectedCat.getName(), Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			});
		catAlert = builder.create();
		catAlert.setCanceledOnTouchOutside(true);

		story_header_cat_chooser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catAlert.show();
			}
		});

		// Tapping the box clears it, so the user types search words without the prefix.
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((EditText) v).setText("");
			}
		});

		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that contains the prefix comes from the code's own setText calls, so it is
				// not saved; for example, after clearing, typing "abc" stores "abc".
				if (!s.toString().contains(prefix)) {
					searchValue = s.toString();
				}
			}
		});

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action runs a search; the listener returns true for
				// every action, so each one is consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Setup.searchValue = searchValue;
					OoTruyen.this.search.setText(prefix + Setup.searchValue);
					// A search starts again from the first page: offset is reset before the list
					// reloads, and refreshSpin then rebuilds the pages.
					Setup.offset = 0;
					OoTruyen.this.refreshDatalistview();
					pagingBar.refreshSpin();
				}
				return true;
			}
		});

		pagingBar.getNextBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves forward one page; with BookLimit 10 and offset 20, offset becomes 30 and
				// the spinner selects page index 3.
				Setup.offset += Setup.BookLimit;
				int pagepos = Setup.offset/Setup.BookLimit;
				pagingBar.getPageSpinner().setSelection(pagepos);
				refreshDatalistview();
				pagingBar.checkPageBtn();
			}
		});
		
		pagingBar.getBackBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the next button: steps back by BookLimit and selects the matching
				// spinner index.
				Setup.offset -= Setup.BookLimit;
				int pagepos = Setup.offset/Setup.BookLimit;
				pagingBar.getPageSpinner().setSelection(pagepos);
				refreshDatalistview();
				pagingBar.checkPageBtn();
			}
		});

		pagingBar.getPageSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, 
						View view, int pos, long id) {
					// Turns the spinner position into an offset, for example position 2 with
					// BookLimit 10 gives 20. The reload is skipped when offset already matches,
					// which is the case after the next and back buttons set the selection.
					int newOffSet = pos * Setup.BookLimit;
					if(Setup.offset != newOffSet){
						Setup.offset = newOffSet;
						refreshDatalistview();
					}
					pagingBar.checkPageBtn();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
	}

	private void initDisplay() {
		prefix = mContext.getResources().getString(R.string.story) + " ";
		search.setText(prefix);

		// getStory takes no arguments, so the offset and category set in initData decide what this
		// first list holds.
		storyAdapter = new StoryAdapter(mContext, DatabaseUtil.getStory());
		storyAdapter.notifyDataSetInvalidated();
		listviewBook.setAdapter(storyAdapter);
		
		pagingBar.refreshSpin();

		appmenu.initDisplay();
	}
	
	private void refreshDatalistview(){
		// A new adapter is built on every refresh instead of updating the old one; callers set the
		// Setup fields before calling.
		storyAdapter = new StoryAdapter(mContext,
				DatabaseUtil.getStory());
		listviewBook.setAdapter(storyAdapter);
	}
}
