/*
 * A settings panel, inflated from the setting_menu layout into this LinearLayout, that lets a
 * reader pick a background and text colour pair and a font. The panel keeps the current choices as
 * plain strings, and callers read them through the getters. The constructor binds the child views
 * first, then sizes and highlights them in initDisplay, fills the font-size list and attaches
 * touch listeners. Each theme or font touch rewrites the shared current-choice fields on
 * ACTION_DOWN and reruns initDisplay so the highlighted button follows the choice. setCurrent and
 * refreshButtonBg do the same from outside.
 */
package vn.fendezo.ootruyen.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.fendezo.ootruyen.R;
import vn.fendezo.ootruyen.util.DisplayInfo;

public class SettingMenu extends LinearLayout {
    
    /**
     * Used for every resource lookup in initDisplay and the listeners; setmContext can replace the
     * constructor's value, and later lookups then use the new one.
     */
    private Context mContext;
    public TextView tvFonSize;
    /**
     * Stays null until the constructor's initData runs, then holds 11 sizes in ascending order as
     * strings.
     */
    public String[] fontSize = null;
 
    /*
     * Type setting display view
     */
    
    private String FontSizeCurrent  ="18";
    
    /**
     * Rewritten together with BackgroundCurrent by the theme buttons, always as the contrasting
     * colour string, such as black text for a white background.
     */
    private String FontColorCurrent = "#000000";
    
    /**
     * initDisplay compares this against string resources by equals, so a value that matches none
     * of them leaves all three theme buttons unhighlighted.
     */
    private String BackgroundCurrent = "#ffffff";
    
    /**
     * Highlighting only happens when this equals one of the font_arial, font_times or font_georgia
     * string resources.
     */
    private String FontTypeCurrent = "Arial";
    
    public  LinearLayout lnSetting ;
    
    public ImageButton ibtBlack, ibtSedia, ibtWhite, ibtZoomOut, ibtZoomIn, ibtfontArial, ibtfontTimes, ibtfontGeorgia;
    
    public String getBackgroundCurrent() {
        return BackgroundCurrent;
    }

    public void setBackgroundCurrent(String backgroundCurrent) {
        BackgroundCurrent = backgroundCurrent;
    }

    public String getFontSizeCurrent() {
        return FontSizeCurrent;
    }

    public void setFontSizeCurrent(String fontSizeCurrent) {
        FontSizeCurrent = fontSizeCurrent;
    }

    public String getFontColorCurrent() {
        return FontColorCurrent;
    }

    public void setFontColorCurrent(String fontColorCurrent) {
        FontColorCurrent = fontColorCurrent;
    }

    public String getFontTypeCurrent() {
        return FontTypeCurrent;
    }

    /**
     * initDisplay reads only the background and font type, so the size and colour arguments are
     * stored for the getters but change nothing drawn here.
     */
    public void setCurrent( String fontTypeCurrent, String fontSizeCurrent,String fontColorCurrent,String background) {
        FontTypeCurrent = fontTypeCurrent;
        FontSizeCurrent = fontSizeCurrent;
        FontColorCurrent = fontColorCurrent;
        BackgroundCurrent = background;
        initDisplay();
    }
        
    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
    
    
    public SettingMenu(Context context)
    {
        // Delegates with null attributes so both constructors share one setup path.
        this(context, null);
    }
    
    public SettingMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        mContext = context;
                 
        // Inflating with this as the root attaches the layout's children to this view, which lets
        // initControl find them; initControl must run before initDisplay and initEvent, because
        // both dereference the fields it sets.
        View.inflate(mContext, R.layout.setting_menu, this);
        initControl();
        initDisplay();
        initData();
        initEvent();
       
    }
    
    private void initData(){
        // Index i holds the size at step i, e.g. index 3 is "18", the same as the default
        // FontSizeCurrent.
        fontSize  = new String[11];
        fontSize[0] ="12";
        fontSize[1] ="14";
        fontSize[2] ="16";
        fontSize[3] ="18";
        fontSize[4] ="20";
        fontSize[5] ="22";
        fontSize[6] ="24";
        fontSize[7] ="28";
        fontSize[8] ="32";
        fontSize[9] ="36";
        fontSize[10] ="42";
        
    }
    
    private void initControl(){
        
        // Every lookup assumes the id exists in setting_menu; a missing id leaves the field null
        // and the later calls in initDisplay would throw.
        lnSetting = (LinearLayout)findViewById(R.id.lnSetting);
        ibtZoomIn = (ImageButton) findViewById(R.id.btnZoomIn);
        ibtZoomOut = (ImageButton ) findViewById(R.id.btnZoomOut);
        ibtWhite = (ImageButton)findViewById(R.id.IbtFontWhite);
        ibtBlack = (ImageButton)findViewById(R.id.IbtFontBlack);
        ibtSedia = (ImageButton)findViewById(R.id.IbtFontSpedia);
        tvFonSize = (TextView) findViewById(R.id.tvFontSize);
        ibtfontArial =  (ImageButton) findViewById(R.id.btnfont_arial);
        ibtfontTimes = (ImageButton) findViewById(R.id.btnfont_times);
        ibtfontGeorgia = (ImageButton) findViewById(R.id.btnfont_georgia);

    }
    
    /**
     * All three are replaced with new objects on every initDisplay call.
     */
    public LayoutParams layoutparam;

	public LayoutParams layoutparam2;

	public LayoutParams layoutparam3;
    
    /*
     * init object used in setting menu
     */
    private void initDisplay() {

    	// All three theme buttons are reset to their plain drawable before at most one gets the
    	// clicked drawable; without the reset, an earlier highlight would stay after the choice
    	// changes.
    	ibtSedia.setBackgroundResource(R.drawable.sedia);
    	ibtWhite.setBackgroundResource(R.drawable.white);
    	ibtBlack.setBackgroundResource(R.drawable.black);
		// The white and black checks compare against the font_white and font_black strings, which
		// are the same strings the white and black touch listeners store in BackgroundCurrent.
		if(BackgroundCurrent.equals(mContext.getResources().getString(R.string.background_sedia))){
			ibtSedia.setBackgroundResource(R.drawable.sedia_click);
		}
		else 
		if(BackgroundCurrent.equals(mContext.getResources().getString(R.string.font_white))){
			ibtWhite.setBackgroundResource(R.drawable.while_click);
		}
		else
		if(BackgroundCurrent.equals(mContext.getResources().getString(R.string.font_black))){
			ibtBlack.setBackgroundResource(R.drawable.black_click);
		}
	
		// The font buttons use the same reset-then-highlight pattern; the Times button is drawn
		// with the bgfontcourier drawables.
		ibtfontArial.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bgfontarial));
		ibtfontTimes.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bgfontcourier));
		ibtfontGeorgia.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bgfontgeorgia));
			
		if (FontTypeCurrent .equals(mContext.getResources().getString(R.string.font_arial))){
			ibtfontArial.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bgfontarial_click));
		}
		else if (FontTypeCurrent .equals(mContext.getResources().getString(R.string.font_times))){
			ibtfontTimes.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bgfontcourier_click));
		}
		else if (FontTypeCurrent .equals(mContext.getResources().getString(R.string.font_georgia))){
			ibtfontGeorgia.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bgfontgeorgia_click));
		}
	    // Called before DisplayInfo's static screen sizes are read below.
	    DisplayInfo.getDisplayInfo(mContext);
		int sizeImgBt;
		// Button side is a quarter of the smaller screen dimension minus 10; e.g. 720x1280 gives
		// 720/4-10 = 170.
		if(DisplayInfo.screenHeightSize< DisplayInfo.screenWidthSize){
			sizeImgBt = (DisplayInfo.screenHeightSize/4)-10;
		}
		else{
			sizeImgBt = (DisplayInfo.screenWidthSize/4)-10;
		}
	    
	    // With 170: theme and font buttons are 170x85, zoom buttons 85x85, and layoutparam3 is
	    // 340x226, since 170*2*2/3 is evaluated left to right.
	    layoutparam = new  LayoutParams(sizeImgBt, sizeImgBt/2);
	    layoutparam2 = new  LayoutParams(sizeImgBt/2, sizeImgBt/2);
	    layoutparam3 = new  LayoutParams(sizeImgBt*2, sizeImgBt*2/3);
	    
	    ibtWhite.setLayoutParams(layoutparam);
	    ibtBlack.setLayoutParams(layoutparam);
	    ibtSedia.setLayoutParams(layoutparam);
	    
	    // Integer division happens first, so 170 gives 42, which setTextSize treats as scaled
	    // pixels.
	    tvFonSize.setTextSize(sizeImgBt/4);
	    
	    ibtZoomOut.setLayoutParams(layoutparam2);
	    ibtZoomIn.setLayoutParams(layoutparam2);
	    
	    ibtfontArial.setLayoutParams(layoutparam);
	    ibtfontTimes.setLayoutParams(layoutparam);
	    ibtfontGeorgia.setLayoutParams(layoutparam);
	    
	    // The panel width fits three buttons plus 30 for spacing; with 170 it is 540.
	    lnSetting.setLayoutParams(new LayoutParams(sizeImgBt*3+30,LayoutParams.WRAP_CONTENT));

	}

	/**
	 * Only the background is replaced; FontColorCurrent keeps its previous value.
	 */
	public void refreshButtonBg(String mBackground) {

		BackgroundCurrent =  mBackground;
		initDisplay();


	}
        
    private void initEvent()
    {
        
        /*
         * long click on lnSetting
         */
        
        lnSetting.setOnLongClickListener(new OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                
                // Returning false reports the long click as not consumed, so the view's other
                // click handling can still run.
                lnSetting.setVisibility(View.VISIBLE);
                
                return false;
            }
        });
        
        /*
         * ibtWhite OnClick Actions
         */
        
        ibtWhite.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // State changes only on ACTION_DOWN; returning false leaves the event unconsumed,
                // so the button's own touch handling still sees it.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                // A white background is paired with black text.
                BackgroundCurrent = mContext.getResources().getString(R.string.font_white);
                FontColorCurrent = mContext.getResources().getString(R.string.font_black);
                initDisplay();
                }
                return false;
            }
        });
        
        /* 
         * ibtBlack OnClick Actions
         */
        
        ibtBlack.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    // The inverse pair: black background, white text.
                    BackgroundCurrent = mContext.getResources().getString(R.string.font_black);
                    FontColorCurrent = mContext.getResources().getString(R.string.font_white);
                    initDisplay();
                    
                }
                return false;
            }
        });
        
        
        /* 
         * ibtSedia OnClick Actions
         */
        
        
        ibtSedia.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                // The sedia background uses its own font_sedia text colour string.
                BackgroundCurrent = mContext.getResources().getString(R.string.background_sedia);
                FontColorCurrent = mContext.getResources().getString(R.string.font_sedia);
                initDisplay();
                }
                return false;
            }
        });
        
        /** 
         * ibtFontArial  Actions
         */
        
        
        ibtfontArial.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                 // Only the font changes; the colour fields keep their values.
                 FontTypeCurrent = mContext.getResources().getString(R.string.font_arial);
                 initDisplay();
                }
                return false;
            }
        });
        
        /*
         * ibtFontTimes Actions
         */
        
        ibtfontTimes.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                
                     FontTypeCurrent = mContext.getResources().getString(R.string.font_times);
                     initDisplay();
                }
                return false;
            }
        });
       

        /*
         * ibtFontGeorgia Actions
         */
        
        ibtfontGeorgia.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    FontTypeCurrent = mContext.getResources().getString(R.string.font_georgia);
                    initDisplay();
                }
                return false;
            }
        });
        
        /*
         * Zoom Out event
         */
        
        
        ibtZoomOut.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
            	 // The zoom buttons only swap between a pressed drawable on ACTION_DOWN and the
            	 // normal one on ACTION_UP; the other actions leave the drawable as it is.
            	 if(event.getAction() == MotionEvent.ACTION_DOWN){
            		 ibtZoomOut.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zoom_out_click));
            	 }
            	 else if(event.getAction() == MotionEvent.ACTION_UP){
            		 ibtZoomOut.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zoom_out));
            	 }
            
                return false;
            }
        });
        
        /*
         * Zoom In Event
         */
        
        ibtZoomIn.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	 if(event.getAction() == MotionEvent.ACTION_DOWN){
            		 ibtZoomIn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zoom_in_click));
            	 }
            	 else if(event.getAction() == MotionEvent.ACTION_UP){
            		 ibtZoomIn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zoom_in));
            	 }
                return false;
            }
        });
    }
    
    
}
