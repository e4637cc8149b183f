/*
 * Bottom navigation bar with four entries: stories, authors, favourites and info. Each entry is
 * reached through a layout row and an image button that share one click listener. On construction
 * it inflates its layout, finds the rows and buttons, highlights and disables the entry named by
 * the shared Setup.pageCurrent value, and wires the listeners, in that order, since the later
 * steps use the views found first. A click finishes the hosting activity and starts the chosen
 * entry's activity, so each screen builds a fresh menu that reads Setup.pageCurrent again. The
 * numbers 1 to 4 name the same entries in pageCurrent, selected and every switch below.
 */
package vn.fendezo.ootruyen.viewgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import vn.fendezo.ootruyen.R;
import vn.fendezo.ootruyen.activity.OoAuthor;
import vn.fendezo.ootruyen.activity.OoInfo;
import vn.fendezo.ootruyen.activity.OoLove;
import vn.fendezo.ootruyen.activity.OoTruyen;
import vn.fendezo.ootruyen.util.Setup;

/**
 * @see AppMenu.java
 * @description Hiển thị menu điều hướng của ứng dụng
 */
public class AppMenu extends LinearLayout {

	private Context mContext; // Context
	private LinearLayout menu_app, menu_thongtin, menu_truyen, menu_tacgia, menu_yeuthich; // Menu
	private ImageButton tagBook, tagAuthor, tagLike, tagInfo; // Menu
	/**
	 * Entry number set through setSelected, 1 to 4 as in Setup.pageCurrent. It is 0 until then,
	 * which matches no case, so it highlights nothing.
	 */
	private int selected= 0; // Đánh dấu menu nào được chọn
	private static int OldCurrentPage = 1;

	public AppMenu(Context context) {
		this(context, null);
	}

	/**
	 * The context is kept for resources and for starting activities. The click handlers cast it to
	 * Activity, so this view must be created with an Activity context or a click throws
	 * ClassCastException.
	 */
	public AppMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View.inflate(mContext, R.layout.app_menu, this);
		initControl(); // Khởi tao control ứng dụng
		initDisplay(); // Khởi tạo hiển thị
		initEvent(); // Khởi tạo sự kiện
	}

	// Getters, Setters

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	// Initial

	// Khởi tạo menu
	private void initControl() {
		menu_app = (LinearLayout) findViewById(R.id.app_menu);
		menu_thongtin = (LinearLayout) findViewById(R.id.menu_thongtin);
		menu_truyen = (LinearLayout) findViewById(R.id.menu_truyen);
		menu_tacgia = (LinearLayout) findViewById(R.id.menu_tacgia);
		menu_yeuthich = (LinearLayout) findViewById(R.id.menu_yeuthich);
		tagBook = (ImageButton) findViewById(R.id.btnTagbook);
		tagAuthor = (ImageButton) findViewById(R.id.btnTagAuthor);
		tagLike = (ImageButton) findViewById(R.id.btnTagLike);
		tagInfo = (ImageButton) findViewById(R.id.btnTaginfo);
	}

	/**
	 * Resets every entry to transparent and enabled, then marks only the current page, so it can
	 * be called again to redraw after Setup.pageCurrent changes. At construction selected is still
	 * 0, so the setSelectedButton call at the top only clears backgrounds that are cleared again
	 * just below.
	 */
	public void initDisplay() {
		setSelectedButton();
		menu_thongtin.setBackgroundColor(mContext.getResources().getColor(R.color.TRANSPARENT));
		menu_tacgia.setBackgroundColor(mContext.getResources().getColor(R.color.TRANSPARENT));
		menu_truyen.setBackgroundColor(mContext.getResources().getColor(R.color.TRANSPARENT));
		menu_yeuthich.setBackgroundColor(mContext.getResources().getColor(R.color.TRANSPARENT));
		menu_truyen.setEnabled(true);
		menu_tacgia.setEnabled(true);
		menu_yeuthich.setEnabled(true);
		menu_thongtin.setEnabled(true);
		
		tagBook.setEnabled(true);
		tagAuthor.setEnabled(true);
		tagLike.setEnabled(true);
		tagInfo.setEnabled(true);	
		
		// Setup.hideInfo removes the info row and its button with View.GONE, so they take no space
		// in the bar.
		if (Setup.hideInfo) {
			tagInfo.setVisibility(View.GONE);
			menu_thongtin.setVisibility(View.GONE);
		}
		else {
			tagInfo.setVisibility(View.VISIBLE);
			menu_thongtin.setVisibility(View.VISIBLE);
		}
		
		// The current page gets the highlight drawable, and both its row and its button are
		// disabled, so tapping it cannot restart the screen already shown. For example,
		// pageCurrent 2 marks the author entry. A value outside 1 to 4 leaves every entry enabled
		// and transparent.
		switch (Setup.pageCurrent) {
			case 1: //Book
			{
				menu_truyen.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bgmenu2));
				menu_truyen.setEnabled(false);
				tagBook.setEnabled(false);
				break;
			}
			case 2: {
				menu_tacgia.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bgmenu2));
				menu_tacgia.setEnabled(false);
				tagAuthor.setEnabled(false);
				break;
			}
			case 3: {
				menu_yeuthich.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bgmenu2));
				menu_yeuthich.setEnabled(false);			
				tagLike.setEnabled(false);
				break;
			}
			case 4: {
				menu_thongtin.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bgmenu2));
				menu_thongtin.setEnabled(false);
				tagInfo.setEnabled(false);
				break;
			}
		}
	}

	/**
	 * Each row and its button get the same listener object, so both targets of one entry act
	 * identically.
	 */
	private void initEvent() {
		menu_thongtin.setOnClickListener(menuInfoOnClick);
		menu_truyen.setOnClickListener(menuTruyenOnClick);
		menu_tacgia.setOnClickListener(menuTacGiaOnClick);
		menu_yeuthich.setOnClickListener(menuLoveOnClick);
		
		tagInfo.setOnClickListener(menuInfoOnClick);
		tagBook.setOnClickListener(menuTruyenOnClick);
		tagAuthor.setOnClickListener(menuTacGiaOnClick);
		tagLike.setOnClickListener(menuLoveOnClick);
	}

	/**
	 * Hàm xử lí sự kiện click vào menu Truyen
	 */
	protected OnClickListener menuTruyenOnClick= new OnClickListener() {
		// Finishes the current screen and clears Setup.searchValue, so the story list opens
		// without an earlier search value.
		public void onClick(View v) {
			((Activity)mContext).finish();
			Setup.searchValue = null;
			Intent truyen = new Intent().setClass(mContext, OoTruyen.class);
			mContext.startActivity(truyen);			
			setSelected(1);
		}
	};

	/**
	 * Hàm xử lí sự kiện click vào menu Tac Gia
	 */
	protected OnClickListener menuTacGiaOnClick= new OnClickListener() {
		public void onClick(View v) {
			((Activity)mContext).finish();
			
			Intent tacgia= new Intent().setClass(mContext, OoAuthor.class);
			// The author screen is started with an AID extra of -1.
			tacgia.putExtra("AID", -1);
			mContext.startActivity(tacgia);			
			setSelected(2);
		}
	};

	/**
	 * Hàm xử lí sự kiện click vào menu YEU THICH
	 */
	protected OnClickListener menuLoveOnClick= new OnClickListener() {
		@Override
		public void onClick(View v) {
			((Activity)mContext).finish();
			Intent love= new Intent().setClass(mContext, OoLove.class);
			mContext.startActivity(love);
			setSelected(3);
		}
	};
	
	// Hàm xử lí sự kiện click vào menu Thong Tin
	protected OnClickListener menuInfoOnClick= new OnClickListener() {
		// Starts the info screen and then finishes the current one, the reverse of the order the
		// other three handlers use.
		public void onClick(View v) {
			Intent info= new Intent().setClass(mContext, OoInfo.class);
			mContext.startActivity(info);		
			((Activity)mContext).finish();
			setSelected(4);
		}
	};

	// Getters, Setters

	public int getSelected() {
		return selected;
	}

	/**
	 * Stores the entry number and redraws the highlight at once. Here only the row is disabled,
	 * not its image button as in initDisplay.
	 */
	public void setSelected(int selected) {
		this.selected= selected;
		this.setSelectedButton();
	}

	// Đánh dấu nền cho menu đang được chọn
	private void setSelectedButton() {
		// Đặt nền trong suốt cho tất cả menu
		menu_thongtin.setBackgroundColor(mContext.getResources().getColor(R.color.TRANSPARENT));
		menu_tacgia.setBackgroundColor(mContext.getResources().getColor(R.color.TRANSPARENT));
		menu_truyen.setBackgroundColor(mContext.getResources().getColor(R.color.TRANSPARENT));
		menu_yeuthich.setBackgroundColor(mContext.getResources().getColor(R.color.TRANSPARENT));
		switch (this.selected) { // ẨN MENU ĐÃ ĐƯỢC CHỌN (TẮT FUNCTION ĐỂ K BỊ CHỌN LẦN 2)
		case 1:
			menu_truyen.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bgmenu2));
			menu_truyen.setEnabled(false);
			break;
		case 2:
			menu_tacgia.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bgmenu2));
			menu_tacgia.setEnabled(false);
			break;
		case 3:
			menu_yeuthich.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bgmenu2));
			menu_yeuthich.setEnabled(false);
			break;
		case 4:
			menu_thongtin.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bgmenu2));
			menu_thongtin.setEnabled(false);
			break;
		}
	}

}
