/*
 * Runs the tuner screen: onCreate keeps the display awake, restores the stored bagpipe A,
 * initialises and starts the TunnerView, and adds a banner ad when a network is active. The
 * options menu switches the view between standard A=440 Hz notes and bagpipe notes. The bagpipe
 * choice goes through BagpipesDlg, whose callback bagPipesASet retunes the view and saves the new
 * A. onPause finishes the activity, so onDestroy then runs and releases the wake lock, stops the
 * view and destroys the ad.
 */
package com.velmevel.tunnerbagpipespro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AudioTune extends Activity implements View.OnClickListener, BagpipesDlg.OnBagpipesASetListener {
	private static final String AD_UNIT_STANDARD_BANNER = "ca-app-pub-0000000000000000/0000000000";
	
	protected PowerManager.WakeLock _WakeLock = null;
	private static final String IS_BAGPIPES = "IsBagpipes";
	private static final String BAGPIPES_A = "BagpipesA";
	private Menu _menu = null;
	/**
	 * Bagpipe reference pitch in Hz; 475 is also the default when no preference is stored.
	 */
	private float _bagPipeA = 475.0f;
	private boolean _isBagpipes = false;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_tunner);
		screenON();
		
		// Loads _bagPipeA so the bagpipe dialog opens with the last saved value.
		loadPrefs();

		TunnerView tunnerView = tunner();
		tunnerView.init(this);
		tunnerView.start(this);
		
		createAd();
	}
	
	private void screenON(){
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on at full brightness while tuning; the lock is held
		// until screenOff runs from onDestroy.
		_WakeLock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "ExampleTunner");
		_WakeLock.acquire();
	}
	
	private void screenOff(){
		// The null check makes a second call harmless.
		if (_WakeLock != null) {
			_WakeLock.release();
			_WakeLock = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		try {
			// Finishing on every pause means leaving the screen closes the tuner, and all cleanup
			// happens in onDestroy.
			finish();
		} catch (Throwable t) {
		}

		super.onPause();
	}
	
	public boolean isTablet(){
		boolean result = false;
		
		try{
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		  // Physical size in inches is pixels divided by dots per inch: 1080x1920 at 440 dpi gives
		  // about 2.45 by 4.36 inches, a 5.0 inch diagonal, so the result is false.
		  float screenWidth  = dm.widthPixels / dm.xdpi;
		  float screenHeight = dm.heightPixels / dm.ydpi;
		  double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
		  result = ( size >= 6  );
		}catch(Throwable t){
		}
		
	  return result;
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		_menu = menu;
		return true;
	}
	
	@Override
	protected void onDestroy() {
		
		screenOff();
		
		TunnerView tunnerView = tunner();
		tunnerView.stop();
		
		if (_adView != null) {
			_adView.destroy();
			_adView = null;
		}
				
		super.onDestroy();
	}

	
	public TunnerView tunner() {
		return findViewById(R.id.tunner);
	}

	private void gotoVelmeVel() {
		try{
			Uri homeUri = Uri.parse("http://tuner.example/");
			Intent intent = new Intent(Intent.ACTION_VIEW, homeUri);
			startActivity(intent);
		}catch(Throwable t){
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem i) {
		switch (i.getItemId()) {
		case R.id.menu_a440: {		
			_isBagpipes = false;
			TunnerView tunnerView = tunner();
			// Standard tuning: notes are rebuilt around A=440 Hz and redrawn at once.
			tunnerView.initNotes(440.0);
			tunnerView.invalidate();
		}
			break;
			
		case R.id.menu_bagpipe: {
			bagPipesMode();
			tunner().invalidate();
		}
			break;
			
		case R.id.menu_about: {
			showAbout();
		}
			break;
		}
		
		return true;
	}
	
	private void bagPipesMode() {
		BagpipesDlg.show(this, this, _bagPipeA);				
	}
	
	private void showAbout(){
		try{			
			AboutDlg about = new AboutDlg(this);
			about.setTitle(R.string.abouttitle);
			about.show();
		}catch(Throwable t){
		}
	}
	
	private void loadPrefs() {
		try{
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			_bagPipeA = prefs.getFloat(BAGPIPES_A, 475.0f);
			_isBagpipes = prefs.getBoolean(IS_BAGPIPES, false);
		}catch(Throwable t){
		}
	}
	
	private void savePrefs() {
		try{
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();

			ed.putFloat(BAGPIPES_A, _bagPipeA);
			ed.putBoolean(IS_BAGPIPES, false);

			ed.commit();
		}catch(Throwable t){
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {		
			// Returning false for a null menu keeps the menu from being shown.
			return menu != null;
	}
	

	protected void updateMenu(){
		try{
			// The menu is refreshed through onPrepareOptionsMenu only from Honeycomb (API 11) on.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				onPrepareOptionsMenu(_menu);				
			}
		}catch(Throwable t){
		}		
	}

	@Override
	public void bagPipesASet(double a) {	
		// Called by the bagpipe dialog's Ok button with the entered A in Hz; the view is retuned
		// around it and the value is persisted.
		_bagPipeA = (float)a;
		_isBagpipes = true;
		
		tunner().initNotesBagpipes(_bagPipeA);
		
		savePrefs();		
	}	
		
	
	private AdView _adView = null;
	
	public LinearLayout admobParentView(){			
								
		return findViewById(R.id.banner_adview);
	}
	
	protected void createAd(){
		try{
			// No banner is created offline, so _adView can stay null, which onDestroy checks for.
			if(hasConnection() == false){
				return;
			}
			
			_adView = new AdView(this);
		    _adView.setAdUnitId(AD_UNIT_STANDARD_BANNER);
		    _adView.setAdSize(AdSize.BANNER);
		    _adView.setAdListener(new MyAdListener());
		    
			LinearLayout admobParent = admobParentView();
			
		    // The banner goes into the layout's banner_adview container before the first request
		    // is loaded.
		    admobParent.addView(_adView);
		    AdRequest request = new AdRequest.Builder().build();
		    _adView.loadAd(request);         
		}catch(final Throwable t){
			t.printStackTrace();
		}
	}
	
	protected boolean hasConnection(){
		boolean result = false;
		
		try{
		    final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			    // Any active network counts, without checking whether it is actually connected.
			    if (activeNetwork != null) {
			        result = true;
			    }
		}catch(Throwable t){
			
		}

	    return result;
	}
	
	/**
	 * All callbacks are empty, so ad load failures and clicks have no effect on the tuner.
	 */
	protected static class MyAdListener extends AdListener{
		public MyAdListener() {
			super();
		}

		@Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdLeftApplication() {
        }
	};	
	
	
}
