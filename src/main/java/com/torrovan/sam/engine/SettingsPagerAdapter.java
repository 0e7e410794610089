/*
 * Feeds a ViewPager with settings pages drawn from a SettingLayout and lets the user step forward
 * and back through them. instantiateItem reuses any view the SettingLayout already caches at a
 * position. Otherwise it builds a page from a header bar, a separator and the layout's content
 * view for that position. The page count lives in pageNum: callers raise it through setPageNum,
 * and the Back button lowers it before calling notifyDataSetChanged. getItemPosition asks the
 * pager to rebuild page 1 in one narrow case. A SettingLayout must be supplied, through a
 * constructor or setSettingLayout, before pages are created.
 */
package com.torrovan.sam.engine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovan.sam.system.UnitUtils;

import java.util.ArrayList;

public class SettingsPagerAdapter extends PagerAdapter{

	public static enum StateSetting {
		Main,
		Traffic,
		Tools,
		Settings,
		Language,
	};
	
    private SettingLayout settingLayout = null;
    /**
     * Dialog dismissed by the Close button on page 0; only the second constructor sets it.
     */
    private SettingsDialog dialoq = null;
    private Context context = null;
    private ViewPager viewPager = null;
    private StateSetting stateSetting = StateSetting.Main;
    /**
     * Number of pages reported to the pager through getCount; starts at one, the root page.
     */
    private int pageNum = 1;
	
	public SettingsPagerAdapter(Context context, ViewPager viewPager, SettingLayout settingLayout){
		this.context = context;
		this.viewPager = viewPager;
		this.settingLayout = settingLayout;
	}
	
	/**
	 * Takes the dialog the Close button dismisses; settingLayout must then be given through
	 * setSettingLayout before the first page is built.
	 */
	public SettingsPagerAdapter(Context context, ViewPager viewPager, SettingsDialog dialoq){
		this.context = context;
		this.viewPager = viewPager;
		this.dialoq = dialoq;	
	}

	public void setSettingLayout(SettingLayout settingLayout){
		this.settingLayout = settingLayout;
	}

	public SettingLayout getSettingLayout(){
		return settingLayout;
	}

    public void setStateSetting(StateSetting state){
    	stateSetting = state;
    }
    
	@Override
	public int getCount() {
		return pageNum;
	}
	
	public void setPageNum(int pageNum){
		this.pageNum = pageNum;
	}
	
	public int getPageNum(){
		return pageNum;
	}
	
	/**
	 * Returning POSITION_NONE makes the pager destroy and re-instantiate that page. That happens
	 * only when three conditions hold: the pager shows page 0, the page's tag is the Integer 1 set
	 * in instantiateItem, and exactly two pages are counted. In every other case the page keeps
	 * its place.
	 */
	@Override
	public int getItemPosition(Object object) {
		if(viewPager.getCurrentItem()==0){
            if(((ViewGroup) object).getTag().equals(1)) {
            	if(getPageNum()==2){
            		return POSITION_NONE;
            	}
            }
		}
        return POSITION_UNCHANGED;
    }
	
	@Override
	public Object instantiateItem(View collection, final int position) {
		LinearLayout layout = null;

		// Without a SettingLayout a stack trace is printed and the method returns null, since
		// layout is still null.
		if(settingLayout==null){
			try {
				throw new Exception("SettingLayout is null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(position<settingLayout.getViews().size()){
			((ViewPager) collection).addView(settingLayout.getViews().get(position));
			// A view already cached in the SettingLayout at this position is reused as is, with no
			// header added by this adapter.
			return settingLayout.getViews().get(position);
		}else{
	        // Otherwise a fresh vertical page is built: header, a 2-pixel separator, then the
	        // layout's content view for this position.
	        layout = new LinearLayout(context);
	        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	        layout.setOrientation(LinearLayout.VERTICAL);
	        
	        RelativeLayout headLayout = new RelativeLayout(context);
	        headLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, UnitUtils.dipToPixel(context, 40)));
	        // Padding is in raw pixels, unlike the header height and button sizes, which go
	        // through dipToPixel.
	        headLayout.setPadding(10, 5, 10, 5);
	        
	        GradientDrawable gradientHead = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFF2C3437, 0xFF00080B});
	        gradientHead.setShape(GradientDrawable.RECTANGLE);
	        headLayout.setBackgroundDrawable(gradientHead);
	              
	        LayoutParams separateHeadparams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
	        
	        View separateHead = new View(context);
	        separateHead.setLayoutParams(separateHeadparams);
	        separateHead.setBackgroundColor(0XFFAAAAAA);
		      
	        // Pages after the first get a Back button on the left; page 0 gets a Close button on
	        // the right instead.
	        if(position>0){
	        	TextView backButton = new TextView(context);
	            GradientDrawable gradientButton = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0XFF546064, 0XFF3E4C51});
	            gradientButton.setShape(GradientDrawable.RECTANGLE);
	            gradientButton.setCornerRadius(5);
	            
	            backButton.setBackgroundDrawable(gradientButton);
	            RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
        			UnitUtils.dipToPixel(context, 60), UnitUtils.dipToPixel(context, 25));
	            backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	            backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
	            backButton.setLayoutParams(backButtonParams);
	            backButton.setText(" Back ");
	            backButton.setTextColor(Color.WHITE);
	            backButton.setGravity(Gravity.CENTER);
	            
	            backButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back trims the cached views down to the first one, restores the previous
						// topic, drops one page and scrolls left. For example, with three pages
						// and the user on page 2, pageNum becomes 2 and the pager moves to page 1.
						// setPageNum must come before notifyDataSetChanged so getCount already
						// reports the lower number when the pager re-reads it.
						ArrayList<View> views = settingLayout.getViews();
						for(int i=views.size()-1;i>=1;i--){
							views.remove(i);
						}
						settingLayout.setSettingTopic(settingLayout.getLastBackTopics());
						SettingsPagerAdapter settingPager = (SettingsPagerAdapter) viewPager.getAdapter();
						settingPager.setPageNum(settingPager.getCount()-1);
						settingPager.notifyDataSetChanged();
						viewPager.setCurrentItem(position-1,true);
					}
				});
	            
	            headLayout.addView(backButton);
	        }else{
		        // Building page 0 resets the stack: cached views beyond the first are dropped and
		        // the count returns to one on the pager's own adapter, without a
		        // notifyDataSetChanged call here.
		        ArrayList<View> views = settingLayout.getViews();
		        for(int i=views.size()-1;i>=1;i--){
		        	views.remove(i);
		        }
		        
		        ((SettingsPagerAdapter)viewPager.getAdapter()).setPageNum(1);
		        
	            TextView closeButton = new TextView(context);
	            
	            GradientDrawable gradientButton = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0XFF546064, 0XFF3E4C51});
	            gradientButton.setShape(GradientDrawable.RECTANGLE);
	            gradientButton.setCornerRadius(5);
	            
	            closeButton.setBackgroundDrawable(gradientButton);
	            RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
	    			UnitUtils.dipToPixel(context, 60), UnitUtils.dipToPixel(context, 25));
	            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
	            closeButton.setLayoutParams(closeButtonParams);
	            closeButton.setText(" Close ");
	            closeButton.setTextColor(Color.WHITE);
	            closeButton.setGravity(Gravity.CENTER);
	            
	            closeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
		    	        dialoq.dismiss();				
					}
				});
	            
	            headLayout.addView(closeButton);
	        }
	        
	        // The title is read from settingLayout when the page is built, so it shows whatever
	        // title the layout holds at that moment.
	        TextView titleText = new TextView(context);
	        titleText.setText(settingLayout.getTitle());
	        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	        titleText.setTypeface(null, Typeface.BOLD);
	        titleText.setTextColor(Color.parseColor("#B5B5B5"));
	
	        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        titleText.setLayoutParams(titleParams);	        
	        headLayout.addView(titleText);
	 
	        layout.addView(headLayout);
	        layout.addView(separateHead);
	        layout.addView(settingLayout.getSettingView(position)); 
		    ((ViewPager) collection).addView(layout);
		    // This Integer tag is what getItemPosition compares with 1.
		    layout.setTag(position);
		}
 
        return layout;
	}
	
	/**
	 * Removes the exact view that instantiateItem returned, since that view doubles as the page
	 * key.
	 */
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}	
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
}
