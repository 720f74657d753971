/*
 * Lets the user pick a place in three steps, one GridView per ViewPager page: a book grid, a
 * chapter grid and a third grid sized by chapterSize[cid], each wrapped in a JumpFragment. The
 * fields bid and cid hold the current indexes into the BibleInfo list. A book click resets cid to
 * 0, refreshes the two later grids and moves to page 1. A chapter click refreshes the third grid
 * and moves to page 2. A click there returns the place as the activity result and finishes. The
 * tab views and the bokyTip label follow the current page through updateTabs.
 */
package org.dralelia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import org.dralelia.base.baiboly.model.BibleInfo;
import org.dralelia.fragments.JumpFragment;
import org.dralelia.fragments.ReadViewPager;

public class JumpActivity extends FragmentActivity {
    private TextView bokyTip;
    private GridView gvBoky;
    private GridView gvToko;
    private GridView gvAnd;
    /**
     * Page the pager shows, 0 to 2, kept by the page listener; the options menu and selectTabBoky
     * branch on it.
     */
    private int index;

    /**
     * Book list from BUtil: name labels the book grid, nb sizes the chapter grid, and
     * chapterSize[cid] sizes the third grid.
     */
    private BibleInfo bindex;

    /**
     * True for a one-column book grid; persisted under the preference key oneColumn, default true.
     */
    private boolean oneColumn;
    
    private ReadViewPager animator;
    private SharedPreferences userdata;

    private int bid; // book id
    private int cid; // chapter id
    /**
     * True while the book grid's first visible item is position 0, kept by its scroll listener.
     */
    private boolean top;
    private View tabBoky;
    private View tabToko;
    private View tabAnd;
    /**
     * Click work is posted here so it runs on a later pass of the main thread's message queue,
     * after the click callback has returned.
     */
    private Handler handler;

    private BUtil butil;

    /**
     * Any item toggles the layout, since onPrepareOptionsMenu adds only one; the choice is
     * committed before the grid is laid out again.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        oneColumn = !oneColumn;
        
        userdata.edit().putBoolean("oneColumn", oneColumn).commit();
        updateColumns();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu exists only on the book page; returning false keeps it from showing on the
        // other two pages.
        if (index != 0) return false;

        menu.clear();
        // The label offers the other layout: with oneColumn true it offers two columns.
        menu.add("Afficher sur "+(oneColumn? "2 colonnes" : "1 colonne"));
        
        return true;
    }
    
    public void selectTabAnd(View view) {
        displayTab(2);
    }
    
    public void selectTabBoky(View view) {
        // From another page the book tab just shows the book page; only on the book page does it
        // jump the list.
        if (index != 0) displayTab(0);
        else {
            // toggle between the top of the book list and position 39
            if (top) gvBoky.setSelection(39);
            else gvBoky.setSelection(0);
        }
    }
    
    public void selectTabToko(View view) {
        displayTab(1);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means no saved fragments are restored: the pages' grids live in this
        // activity's fields and are rebuilt below.
        super.onCreate(null);
        setContentView(R.layout.jump);

        animator = (ReadViewPager) findViewById(R.id.animator);
        animator.setCurrentItem(2);

        tabBoky = findViewById(R.id.tabBoky);
        tabToko = findViewById(R.id.tabToko);
        tabAnd = findViewById(R.id.tabAnd);
        
        userdata = PreferenceManager.getDefaultSharedPreferences(this);

        // Grids are inflated without a parent and kept in fields so the adapters, listeners and
        // pager pages below all reach the same instances.
        gvBoky = (GridView) View.inflate(getApplicationContext(), R.layout.jumpbokyfragment, null);
        // Columns are applied before the adapter exists, since updateColumns only touches layout
        // settings.
        oneColumn = userdata.getBoolean("oneColumn", true);
        updateColumns();


        gvToko = (GridView) View.inflate(getApplicationContext(), R.layout.jumptokofragment, null);
        gvAnd = (GridView) View.inflate(getApplicationContext(), R.layout.jumpandininyfragment, null);

        bokyTip = (TextView) findViewById(R.id.bokyTip);

        butil = new BUtil((DraleLiaApplication) getApplication());
        bindex = butil.getBibleInfo();
        
        Intent intent = getIntent();
        // Start position from the caller, both defaulting to 0; they index bindex and chapterSize,
        // so they must be in range.
        bid = intent.getIntExtra("bid", 0);
        cid = intent.getIntExtra("cid", 0);

        handler = new Handler();
        
        populateBoky();
        populateToko();
        populateAnd();
        
        // setTokoTip runs last, so the label ends up holding the chapter title; updateTabs(0)
        // below hides it again.
        setBokyTip();
        setTokoTip();
        
        // Restores the book grid's first visible item saved by selectV.
        gvBoky.setSelection(userdata.getInt("boky", 0));

        // Fixed three pages, 0 books, 1 chapters, 2 the third grid; each getItem call wraps the
        // same stored grid in a new fragment.
        animator.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                GridView view;
                if (position == 0) view = gvBoky;
                else if (position == 1) view = gvToko;
                else view = gvAnd;
                return new JumpFragment(view);
            }
        });

        animator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            public void onPageScrollStateChanged(int state) {}
            public void onPageSelected(int position) {
                // index follows the page so the menu and the book tab know which page is shown.
                index = position;
                updateTabs(position);
            }
        });
        
        animator.setEnabled(true);
        // updateTabs is called directly so the first tab is highlighted and the label hidden from
        // the start, without relying on the page listener.
        displayTab(0);
        updateTabs(0);

    }
	
    private void displayTab(int i) {
        animator.setCurrentItem(i);
    }
    
    /**
     * New item view: 20sp text in the given color, 15px vertical padding and at least two lines
     * tall.
     */
    private TextView getItemButton(int color) {
        TextView view = new TextView(this);
        view.setBackgroundResource(R.drawable.sb_item_normal);

        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setPadding(0,15,0,15);
        view.setMinLines(2);

        return view;

    }

    /**
     * Reuses convertView when the grid recycles a TextView, otherwise builds a new one in
     * BLUE_FONT.
     */
    private TextView getItemButton(View convertView) {
        TextView view;

        if (convertView instanceof TextView) view = (TextView) convertView;
        else view = getItemButton(BUtil.BLUE_FONT);

        // Gravity and padding are reset on every call so a recycled view from the one-column
        // layout is centered again after switching to two columns.
        view.setGravity(Gravity.CENTER);
        view.setPadding(0,15,0,15);
        
        return view;
    }


    private void populateAnd() {
        gvAnd.setAdapter(new BaseAdapter() {

            public int getCount() {
                // One cell per entry of the current chapter: with chapterSize[cid] equal to 31 the
                // grid shows 1 to 31.
                return bindex.get(bid).chapterSize[cid];
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = getItemButton(convertView);
                // Labels are 1-based: position 0 shows 1.
                view.setText(String.valueOf(position+1));

                return view;
            }

        });

        gvAnd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectV(position);
            }
        });
    }

    private void populateBoky() {
        gvBoky.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return bindex.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = getItemButton(convertView);
                
                // Only the one-column layout left-aligns names with a 40px left inset; two columns
                // keep the centered defaults from getItemButton.
                if (oneColumn){
                    view.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                    view.setPadding(40,0,10,0);
                }
                view.setText(bindex.get(position).name);

                return view;
            }

        });
         
        gvBoky.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                handler.post(new Runnable() {
                    public void run() {
                        bid = position;
                        // A new book always starts at its first chapter; cid is reset before the
                        // refresh so it cannot exceed the new book's nb.
                        cid = 0;
                        ((BaseAdapter) gvToko.getAdapter()).notifyDataSetChanged();
                        ((BaseAdapter) gvAnd.getAdapter()).notifyDataSetChanged();
                        selectTabToko(null);
                        gvToko.scrollTo(0, 0); // force refresh
                        gvAnd.scrollTo(0, 0); // force refresh
                    }
                });
            }
        });
         
        gvBoky.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Updated on every scroll so selectTabBoky knows whether to jump down or back to
                // the top.
                top = firstVisibleItem == 0;
            }
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
        });
        
        // Initial value until the scroll listener first reports.
        top = true;
    }
    
    private void populateToko() {
        gvToko.setAdapter(new BaseAdapter() {

            public int getCount() {
                // One cell per chapter of the current book, numbered from 1.
                return bindex.get(bid).nb;
            }

            public Object getItem(int position) {
                return position;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = getItemButton(convertView);
                
                view.setText(String.valueOf(position+1));

                return view;
            }
        });
         
        gvToko.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                handler.post(new Runnable() {
                    public void run() {
                        // Only cid changes and bid stays, so the third grid is refreshed for the
                        // new chapter before its page is shown.
                        cid = position;
                        ((BaseAdapter) gvAnd.getAdapter()).notifyDataSetChanged();
                        selectTabAnd(null);
                        gvAnd.scrollTo(0, 0); // force refresh
                    }
                });
            }
        });
    }

    private void selectV(int position) {
        // Returns bid, cid and the 1-based cell number to the caller; tapping the first cell
        // passes 1.
        setResult(RESULT_OK, Intents.getReadIntent(bid, cid, position+1));

        SharedPreferences.Editor ed = userdata.edit();
        // Saves the book grid's scroll position for the next onCreate to restore.
        ed.putInt("boky", gvBoky.getFirstVisiblePosition());
        ed.commit();
        
        finish();
    }

    private void setBokyTip() {
        bokyTip.setVisibility(View.VISIBLE);
        bokyTip.setText(bindex.get(bid).name);
    }

    private void setTokoTip() {
        bokyTip.setVisibility(View.VISIBLE);
        bokyTip.setText(butil.getChapterTitle(bid, cid));
    }
    
    private void unselectTabs() {
        tabBoky.setSelected(false);
        tabToko.setSelected(false);
        tabAnd.setSelected(false);
    }
    
    /**
     * One column also turns on fast scroll and 10px padding; two columns drop both.
     */
    private void updateColumns() {
        gvBoky.setNumColumns(oneColumn? 1 : 2);
        gvBoky.setFastScrollEnabled(oneColumn);
        if (oneColumn) gvBoky.setPadding(10,10,10,10);
        else gvBoky.setPadding(0, 0, 0, 0);

    }
    
    /**
     * Page 0 hides the label, page 1 shows the book name and page 2 the chapter title; any other
     * value leaves every tab unselected.
     */
    private void updateTabs(int position) {
        unselectTabs();
        
        switch (position){
            case 0:
                tabBoky.setSelected(true);
                bokyTip.setVisibility(View.GONE);
                break;
            case 1:
                tabToko.setSelected(true);
                setBokyTip();
                break;
            case 2:
                tabAnd.setSelected(true);
                setTokoTip();
                break;
        }
    }
}
