/*
 * On API 18 and later, wraps every content view the activity sets inside the shared
 * asus_colorful_main layout, and sizes that layout's textViewColorful to the status bar height
 * plus the action bar height. Each setContentView overload installs the base layout first, then
 * adds the caller's view to its content_view LinearLayout, then resizes the colored strip. A
 * configuration change resizes the strip again. Below API 18, each overload passes straight to the
 * default Activity implementation.
 */
package com.teltario.socialnetwork.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltario.socialnetwork.R;

public class AsusColorfulActivity extends Activity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
    }
    
    @Override
    public void setContentView(int layoutResID){
    	// Only API 18 and later get the wrapper layout and colored strip.
    	if (Build.VERSION.SDK_INT < 18) {
    		super.setContentView(layoutResID);
    	}else{
    		setBaseContentView();             
    		// The layout is inflated with a null parent, so its root layout_ attributes are not
    		// applied before addView attaches it.
    		View childLayout = LayoutInflater.from(this).inflate(layoutResID, null);
    		// This lookup works only after setBaseContentView has installed the base layout;
    		// called earlier, content_view would not be found.
    		LinearLayout baseLayout = (LinearLayout)this.findViewById(R.id.content_view);
    		baseLayout.addView(childLayout);//開始連接
    		updateColorfulTextView();
    	}
    }
    
    public void setContentView(View view) {
    	if (Build.VERSION.SDK_INT < 18) {
    		super.setContentView(view);
    	}else{
    		setBaseContentView();
    		LinearLayout baseLayout = (LinearLayout)this.findViewById(R.id.content_view); 
    		baseLayout.addView(view);//開始連接
    		updateColorfulTextView();
    	}
    }
   
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    	if (Build.VERSION.SDK_INT < 18) {
    		super.setContentView(view);
    	}else{
    		// The caller's params go to the base layout, and the caller's view is added to
    		// content_view with the LinearLayout's defaults.
    		setBaseContentView(params);
    		LinearLayout baseLayout = (LinearLayout)this.findViewById(R.id.content_view); 
    		baseLayout.addView(view);//開始連接
    		updateColorfulTextView();
    	}
    }
    
    private void setBaseContentView(){
    	getWindow().setContentView(R.layout.asus_colorful_main);
    	getActionBar();
    }
    
    private void setBaseContentView(ViewGroup.LayoutParams params){
    	final View view = LayoutInflater.from(this).inflate(R.layout.asus_colorful_main, null);
    	getWindow().setContentView(view, params);
    	getActionBar();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Status bar and action bar heights can change with orientation, so the strip height is
        // recomputed on every configuration change.
        updateColorfulTextView();
    }
    
    private void updateColorfulTextView(){
    	TextView textViewColorful = (TextView)findViewById(R.id.textViewColorful);
    	int statusBarHeight = getStatusBarHeight();
    	int actionbarHeight = getActionBarHeight();
    	// For example, a 72 px status bar plus a 168 px action bar gives a 240 px strip.
    	textViewColorful.setHeight(statusBarHeight+actionbarHeight);
    	textViewColorful.setBackgroundResource(R.color.actionbar_color);
    }
    
    /**
     * Reads the platform's status_bar_height dimension, and returns 0 when the platform defines no
     * such resource.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    
    @SuppressLint("InlinedApi")
	private int getActionBarHeight() {
    	   TypedValue tv = new TypedValue();
    	   // The theme's actionBarSize attribute is resolved to a dimension resource, which is
    	   // then converted to pixels for the current display.
    	   getBaseContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
    	   return getResources().getDimensionPixelSize(tv.resourceId);
    }
}
