/*
 * Two-page reader: tab 0 shows a book chapter (bid, cid) in a BaibolyWebListView, and tab 1 shows
 * a fihirana entry (fid, hid) in a FihiranaWebListView, both inside a ReadViewPager. Position and
 * tab are restored from default SharedPreferences in onCreate and written back in onDestroy. Jump
 * activities return through onActivityResult, and other launches arrive through onNewIntent; both
 * go through the smartLoad methods. Long presses open a context menu for starring or error
 * reporting, and the static handler changes the shared font size.
 */
package org.dralelia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.dralelia.android.bridge.FihiranaInfo;
import org.dralelia.base.baiboly.model.BibleInfo;
import org.dralelia.error.ErrorReportManager;
import org.dralelia.error.ErrorReportUi;
import org.dralelia.fragments.ReadFragment;
import org.dralelia.fragments.ReadViewPager;
import org.dralelia.ui.view.BaibolyWebListView;
import org.dralelia.ui.view.FihiranaWebListView;
import org.dralelia.ui.view.WebListView;
import org.dralelia.user.RecentStarredManager;
import org.dralelia.user.UiUtil;

public class ReadActivity extends FragmentActivity {

	/**
	 * Request codes that onActivityResult uses to tell a book jump from a fihirana jump.
	 */
	private static final int BNAV_REQ = 1;
	private static final int FNAV_REQ = 2;
	/**
	 * Values of Message.what that the handler reads to step the font size by 2.
	 */
	public static final int FONT_BIGGER = 100;
	public static final int FONT_SMALLER = 101;
	/**
	 * Screen diagonal in inches above which the xlarge CSS is added and the default font size is
	 * 30 instead of 20.
	 */
	public static final double SCREEN_SIZE_DISC = 6.8;

	/**
	 * Public and static, so any class can post font messages; each onCreate replaces it with a
	 * handler bound to that activity's views.
	 */
	public static Handler handler;

	/**
	 * Zero-based book and chapter indices; nextB compares cid with the book's nb.
	 */
	private int bid;
	private int cid;
	/**
	 * 0 for the book page, 1 for the fihirana page; it matches the pager position and the view
	 * tags.
	 */
	private int tabid;
	private int fid;
	private int hid;
	private ReadViewPager switcher;
	private BaibolyWebListView bview;
	private FihiranaWebListView fview;
	private BUtil butil;
	private Button title;
	private View btabbutton;
	private View ftabbutton;
	/**
	 * Verse number taken from the last long-pressed item; used by the menu title, starring and
	 * error reports.
	 */
	public int selectedVid;
	private String currentBChapter;
	private String currentF;
	private RecentStarredManager rsm;
	private double screenSize;

	public static TextView getContextMenuTitle(String title,Context c) {
		TextView tvTitle = new TextView(c);
		tvTitle.setBackgroundResource(R.drawable.bar_top);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tvTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		tvTitle.setPadding(1, 1, 1, 1);
		tvTitle.setText(title);
		return tvTitle;
	}
	
	/**
	 * Reads the stored "fontSize", whose default depends on screen size; a 7-inch screen with
	 * nothing stored gets 30.
	 */
	public static int getCurrentFontSize(DraleLiaApplication c, WindowManager wm) {						
		SharedPreferences userdata = PreferenceManager.getDefaultSharedPreferences(c);
		int size;
		if (c.getScreenSize(wm) > ReadActivity.SCREEN_SIZE_DISC) {
			size = userdata.getInt("fontSize", 30);
		} else {
			size = userdata.getInt("fontSize", 20);			
		}
		return size;
	}

	/**
	 * The chosen position comes back in onActivityResult under the request code for the current
	 * tab.
	 */
	public void nav(View v) {
		if (tabid==0) 
			startActivityForResult(Intents.getJumpIntent(bid,cid),BNAV_REQ);
		else
			startActivityForResult(Intents.getFJumpIntent(fid,hid),FNAV_REQ);
	}

	public void next(View v) {

		if (tabid==0) 
			nextB();
		else
			nextF();
	}

	/**
	 * Ids 0 and 1 match the items added in onCreateContextMenu; true is returned for every id.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			addStarred();
			break;
		case 1:
			reportError();
			break;
		default:
			break;
		}
		return true;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means no saved fragment state is restored;
		// position comes only from preferences.
		super.onCreate(null);

		DraleLiaApplication application = (DraleLiaApplication) getApplication();
		setContentView(R.layout.read);
		
		btabbutton = findViewById(R.id.btab_button);
		ftabbutton = findViewById(R.id.ftab_button);
		
		title = (Button) findViewById(R.id.title);
		FrameLayout flBottom = (FrameLayout) findViewById(R.id.flBottom);
		
		if (Build.VERSION.SDK_INT==4) flBottom.setVisibility(View.GONE);
		
		switcher  = (ReadViewPager)findViewById(R.id.switcher);

		bview = new BaibolyWebListView(getApplicationContext());
		bview.addWebListViewListener(new WebListView.WebListViewListener() {

			@Override
			public void onPageFinished() {
			}

			@Override
			public void onItemLongClicked(String elementId, String tagName,String extra) {
				// The extra is parsed as the verse number, so a non-numeric extra throws
				// NumberFormatException.
				selectedVid = Integer.valueOf(extra);
				bview.showContextMenu(); 
			}

			@Override
			public void onItemClicked(String elementId, String tagName,String extra) {

			}
		});
		bview.setBackgroundColor(BUtil.GRAY_BG);
		bview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		fview = new FihiranaWebListView(this);
		fview.addWebListViewListener(new WebListView.WebListViewListener() {
			@Override
			public void onPageFinished() {
			}

			@Override
			public void onItemLongClicked(String elementId, String tagName, String extra) {
				fview.showContextMenu(); 
			}

			@Override
			public void onItemClicked(String elementId, String tagName,String extra) {

			}
		});
		fview.setBackgroundColor(BUtil.GRAY_BG);
		fview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		//Use larger fonts for larger screen
		if (application.getScreenSize(getWindowManager()) > SCREEN_SIZE_DISC) {
			bview.addCss("sb_xlarge.css");
			fview.addCss("sb_xlarge.css");
		}	
		
		int size = getCurrentFontSize(application,getWindowManager());		
		bview.setFontSize(size);
		fview.setFontSize(size);

		butil = new BUtil(application);
		rsm = RecentStarredManager.get(application);

		// Position 0 wraps bview and position 1 wraps fview, so pager positions line up with
		// tabid.
		switcher.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				Fragment f = null;
				switch (position) {
				case 0:
					f = new ReadFragment(bview);

					break;
				case 1:
					f= new ReadFragment(fview);

					break;
				}
				return f;
			}
		});


		// User data must load before the two content loads, which read bid/cid/fid/hid. selectTab
		// runs last so the title can use both currentBChapter and currentF.
		loadUserData();
		loadB(null);
		loadFcontent();
		selectTab(tabid);

		switcher.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swiping keeps tabid in step with the visible page.
				tabid = position;
				updateTitleAndTabs();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Any scroll, and the end of any touch, cancels pending long presses so a swipe
				// doesn't open the context menu.
				cancelOngoingLongPress();
			}
		});
		
		switcher.setCallback(new ReadViewPager.TouchEndCallback() {
			
			@Override
			public void onTouchEnd() {
				cancelOngoingLongPress();
			}
		});
		switcher.setEnabled(true);
		// onCreateContextMenu reads these tags to choose the menu title.
		bview.setTag(0);
		registerForContextMenu(bview);
		fview.setTag(1);
		registerForContextMenu(fview);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				// The size is read from preferences, not from the views. Starting from 20,
				// FONT_BIGGER gives 22. Even sizes stay within 10..60; any other message still
				// reapplies and saves the unchanged size.
				int currentSize = getCurrentFontSize((DraleLiaApplication) getApplication(),getWindowManager());
				
				switch (msg.what) {
				case FONT_BIGGER:
					  if (currentSize<60) {
					    currentSize+=2;
					  }
					break;
				case FONT_SMALLER:
					 if (currentSize>10) {
						  currentSize-=2;
						}					
					break;
				}

				bview.setFontSize(currentSize);
				fview.setFontSize(currentSize);

				SharedPreferences userdata = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				userdata.edit().putInt("fontSize", currentSize).commit();
			}
		};
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		String title = null;
		// Book page titles look like currentBChapter + ":" + verse.
		switch((Integer)v.getTag()) {			
		case 0:
			title=currentBChapter +":"+selectedVid;	
			break;
		case 1:
			title=currentF;	
			break;			
		}

		menu.setHeaderView(getContextMenuTitle(title,this));

		// Item ids 0 and 1 lead to addStarred and reportError.
		menu.add(0, 0, 0, "Ajouter aux favoris");
		menu.add(0, 1, 1, "Signaler une erreur");
	}

	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) { 
		boolean handled;

		switch (keyCode) { 
		// The search key opens the search for the current tab.
		case KeyEvent.KEYCODE_SEARCH: 
			if (tabid==0) 
				startActivity(Intents.getBSearchIntent());
			else 
				startActivity(Intents.getFSearchIntent());
			handled=true; 
			break; 
		default: 
			handled = super.onKeyUp(keyCode, event); 
			break; 
		} 

		return handled; 
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Opens the menu activity instead; returning false keeps the system options menu from
		// showing.
		showMenu(null);
		return false;
	}

	public void prev(View v) {
		if (tabid==0) 
			prevB();
		else
			prevF();
	}

	public void selectB(View v) {
		selectTab(0);
	}

	public void selectF(View v) {
		selectTab(1);
	}

	public void showMenu(View v) {
		startActivity(Intents.getMenuIntent(tabid));
	}
	
	protected void cancelOngoingLongPress() {
		bview.cancelOngoingPress();
		fview.cancelOngoingPress();		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// smartLoad runs before addRecent, so the recent entry uses the updated indices; "v" is
		// the target verse.
		if (resultCode == RESULT_OK) {
			int v = data.getIntExtra("v", 0);
			switch (requestCode) { 
			case BNAV_REQ:
				smartLoadB(data);
				rsm.addRecent(bid, cid, v);
				break;
			case FNAV_REQ:
				smartLoadF(data);
				rsm.addRecent(fid, hid);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The only place the position is saved.
		saveUserData();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Intents that only bring the activity to the front are ignored. The "tab" extra picks the
		// loader but does not switch the visible tab.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
			int tab = intent.getIntExtra("tab", 0);	
			switch (tab) {
			case 0:
				smartLoadB(intent);
				break;
			case 1:
				smartLoadF(intent);
				break;
			}	
		}
	}

	private void addStarred() {
		switch (tabid) {
		case 0:			
			rsm.addStarred(bid, cid, selectedVid);			
			break;
		case 1:
			rsm.addStarred(fid, hid);			
			break;
		}
	}

	private void loadB(Integer v) {
		// A null verse loads the chapter without a target verse.
		bview.setVid(v);
		loadBcontent();
	}

	private void loadBcontent() {
		// The title is set before the body loads, then copied to the title bar by
		// updateTitleAndTabs.
		currentBChapter = butil.getChapterTitle(bid,cid);
		bview.loadBody(butil.loadChapter(bid,cid));
		updateTitleAndTabs();
	}

	private void loadFcontent() {
		currentF= butil.getFihiranaRef(fid,hid);
		fview.loadBody(butil.loadFihirana(fid,hid));	
		updateTitleAndTabs();
	}

	private void loadUserData() {
		// Missing keys give 0: first chapter of the first book, first fihirana entry, book tab.
		SharedPreferences userdata = PreferenceManager.getDefaultSharedPreferences(this);
		bid = userdata.getInt("bid", 0);
		cid = userdata.getInt("cid", 0);
		fid = userdata.getInt("fid", 0);
		hid = userdata.getInt("hid", 0);
		tabid = userdata.getInt("tabid", 0);
	}

	private void nextB() {
		BibleInfo index = butil.getBibleInfo();

		// Wraps at each end: if nb is 50 and cid is 49, cid becomes 50 == nb, so cid resets to 0
		// and bid advances. Past the last book, bid returns to 0.
		cid++;
		if (cid == index.get(bid).nb) {
			cid = 0;
			bid++;
			if (bid == index.size()) {
				bid = 0;
			}
		}
		loadB(null);
	}

	private void nextF() {
		ArrayList<FihiranaInfo> index = butil.getFindex();
		// Same wrap as nextB, over findex sizes and each entry's nb.
		hid++;
		if (hid == index.get(fid).nb) {
			hid = 0;
			fid++;
			if (fid == index.size()) {
				fid = 0;
			}
		}
		loadFcontent();
	}

	private void prevB() {
		BibleInfo index = butil.getBibleInfo();

		// When cid drops below 0, the previous book (or the last book, from book 0) opens at its
		// final chapter, nb-1.
		cid--;
		if (cid < 0) {

			bid--;
			if (bid < 0) {
				bid = index.size()-1;
			}

			cid = index.get(bid).nb -1;
		}
		loadB(null);
	}

	private void prevF() {
		ArrayList<FihiranaInfo> index = butil.getFindex();
		// Mirrors prevB over findex.
		hid--;
		if (hid < 0) {
			fid--;
			if (fid < 0) {
				fid = index.size()-1;
			}
			hid = index.get(fid).nb-1;
		}
		loadFcontent();
	}

	private void reportError() {
		switch (tabid) {
		case 0:
			// ref is fixed now, but bid, cid and selectedVid are read again when the user
			// confirms.
			final String ref = currentBChapter+":"+selectedVid;
			UiUtil.confirmDialog(this,ref, "Signaler une erreur sur ce verset ?", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ErrorReportUi errorNotif = new ErrorReportUi(ReadActivity.this, ref);
					errorNotif.show();
					ErrorReportManager.get().sendReport(bid, cid, selectedVid, errorNotif);
				}						
			});	
			break;
		case 1:
			UiUtil.confirmDialog(this,currentF, "Signaler une erreur sur ce chant ?", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// currentF is read when the user confirms, not when the dialog opens.
					ErrorReportUi errorNotif = new ErrorReportUi(ReadActivity.this, currentF);
					errorNotif.show();
					ErrorReportManager.get().sendReport(fid, hid, errorNotif);
				}						
			});	
			break;
		}
	}

	private void saveUserData() {
		SharedPreferences userdata = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = userdata.edit();
		edit.putInt("bid", bid);
		edit.putInt("cid", cid);
		edit.putInt("fid", fid);
		edit.putInt("hid", hid);
		edit.putInt("tabid", tabid);		
		// commit writes synchronously before destruction continues.
		edit.commit();
	}

	private void selectTab(int t) {
		tabid = t;
		switcher.setCurrentItem(tabid);
		updateTitleAndTabs();
	}

	private void smartLoadB(Intent data) {
		// Intents relaunched from history leave the position unchanged. For the same chapter, only
		// the view scrolls to verse v; otherwise the new chapter loads at v.
		if ((data.getFlags()&Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)==0) {
			int nbid = data.getIntExtra("bid", 0);
			int ncid = data.getIntExtra("cid", 0);
			int v = data.getIntExtra("v", 0);
			if (ncid == cid && nbid== bid) {
				bview.scrollToVerse(v);
			} else {
				bid = nbid;
				cid = ncid;
				loadB(v);
			}
		}
	}

	private void smartLoadF(Intent data) {
		if ((data.getFlags()&Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)==0) {
			int nfid = data.getIntExtra("fid", 0);
			int nhid = data.getIntExtra("hid", 0);
			// Reloads only when fid or hid differs from the current one.
			if (nfid!=fid || nhid!= hid) {
				fid = nfid;
				hid = nhid;
				loadFcontent();
			}
		}
	}

	private void updateTitleAndTabs() {
		// Exactly one tab button is selected, and the title shows the current tab's reference.
		ftabbutton.setSelected(tabid == 1);
		btabbutton.setSelected(tabid == 0);

		if (tabid==0) {
			title.setText(currentBChapter);
		} else {
			title.setText(currentF);
		}
	}

}
