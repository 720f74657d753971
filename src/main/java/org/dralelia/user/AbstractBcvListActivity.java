/*
 * Shows a stored list of book/chapter/verse references with short text samples. Intent extras set
 * the title, the erase options and which list to show. The list is read from RecentStarredManager
 * only after it reports ready, and that work is posted to the main thread. Creating the adapter
 * starts a background fill that loads the sample text and asks the adapter to redraw through the
 * handler. Tapping an entry opens a reader and closes this screen. The context menu opens or
 * removes one entry, and clear-all empties the list after a confirmation.
 */
package org.dralelia.user;

import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

import org.dralelia.AndroidBaibolyLoader;
import org.dralelia.BUtil;
import org.dralelia.Intents;
import org.dralelia.R;
import org.dralelia.ReadActivity;
import org.dralelia.DraleLiaApplication;
import org.dralelia.base.baiboly.model.BibleInfo;

public class AbstractBcvListActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        bibleInfo = (new AndroidBaibolyLoader(getAssets())).loadBibleInfo("MG", "MG1865");

        super.onCreate(savedInstanceState);

        Intent config = getIntent();
        title = config.getStringExtra("title");
        canEraseAll = config.getBooleanExtra("canEraseAll", false);
        canEraseOne = config.getBooleanExtra("canEraseOne", true);
        // The caller must supply listId, since onListItemClick and the removal calls read it;
        // canEraseOne defaults to true and canEraseAll to false.
        listId = (RecentStarredManager.UserListEnum) config.getSerializableExtra("listId");

        setContentView(R.layout.bcvlist);

        final TextView tvTitle = (TextView) findViewById(R.id.tvTitleBcv);
        tvTitle.setText(title);

        final Button btnClearAll = (Button) findViewById(R.id.btnClearAll);
        btnClearAll.setVisibility(canEraseAll ? View.VISIBLE : View.GONE);

        // Created in onCreate, so its posted runnables run on the main thread.
        handler = new Handler();
        rsm = RecentStarredManager.get((DraleLiaApplication) getApplication());
        rsm.waitReady(new RecentStarredManager.ReadyListener() {
            @Override
            public void onDataReady() {
                // Posting makes list and the adapter be set on the main thread, whatever thread
                // delivers onDataReady.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        list = rsm.getList(listId);
                        setListAdapter(new AbstractBcvListAdapter());
                    }
                });
            }
        });

        // The per-entry menu exists only when single removal is allowed.
        if (canEraseOne) {
            registerForContextMenu(getListView());
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes list directly, matching the adapter's order.
        BcvSample bcvs = list.get(position);
        Intent i = null;
        // "B" lists open at the verse; "F" lists pass only the book and chapter ids. Any other
        // value leaves i null.
        switch (listId) {
            case B_RECENT:
            case B_STARRED:
                i = Intents.getReadIntent(bcvs.getBid(), bcvs.getCid(), bcvs.getVid());
                break;
            case F_RECENT:
            case F_STARRED:
                i = Intents.getFReadIntent(bcvs.getBid(), bcvs.getCid());
                break;
        }
        startActivity(i);
        finish();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the list view gets this menu.
        if (v.getId() == android.R.id.list) {

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            BcvSample bcvs = list.get(info.position);
            menu.setHeaderView(ReadActivity.getContextMenuTitle(bcvs.getRef(), this));
            // Item ids 0 and 1 are the values onContextItemSelected switches on.
            menu.add(Menu.NONE, 0, Menu.NONE, "Ouvrir");
            menu.add(Menu.NONE, 1, 1, "Supprimer");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 0:
                // Reuses the tap handler; it reads only position, so the null views are not
                // touched.
                onListItemClick(null, null, info.position, 0L);
                break;
            case 1:
                // Removes by position, redraws, and closes the screen once the list is empty.
                rsm.removeItem(listId, info.position);
                refreshList();
                if (list.size() == 0) {
                    finish();
                }
                break;
        }
        return true;
    }

    /**
     * Nothing changes unless the dialog is confirmed; confirming clears, redraws and closes.
     */
    public void clearAll(View v) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rsm.clear(listId);
                refreshList();
                finish();
            }
        };
        UiUtil.confirmDialog(this, "Historique", "Effacer l'historique ?", click);
    }


    private void refreshList() {
        ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
    }


    private Handler handler;


    private final class AbstractBcvListAdapter extends BaseAdapter implements ISampleFiller.OnSampleFilledListener {

        public AbstractBcvListAdapter() {
            // Sample loading runs off the main thread; the fill reports back through the listener
            // methods below.
            AsyncTask<Void, Void, Void> fillTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    ISampleFiller sf;
                    // Lists whose preference key ends in "F" use FihiranaSampleFiller; all others
                    // use BaibolySampleFiller.
                    if (list.getPrefKey().endsWith("F")) {
                        BUtil butil = new BUtil((DraleLiaApplication) getApplication());
                        sf = new FihiranaSampleFiller(butil);
                    } else {
                        sf = new BaibolySampleFiller((DraleLiaApplication) getApplication());
                    }
                    sf.addSamples(list);
                    // The listener is set before process, so every fill callback reaches this
                    // adapter.
                    sf.setOnSampleFilledListener(AbstractBcvListAdapter.this);
                    sf.process();
                    return null;
                }
            };
            fillTask.execute();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the sample's packed number, e.g. bid 1, cid 2, vid 3 gives 1002003.
            return list.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Context context = getApplicationContext();

            LinearLayout ll;
            TextView ref;
            TextView sample;
            if (convertView instanceof LinearLayout) {
                ll = (LinearLayout) convertView;
                // Recycled rows find their text views by the ids 0 and 1 set when the row was
                // built.
                ref = (TextView) ll.findViewById(0);
                sample = (TextView) ll.findViewById(1);
            } else {
                ll = new LinearLayout(context);
                AbsListView.LayoutParams llp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                ll.setLayoutParams(llp);
                ll.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams refParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ref = new TextView(context);
                ref.setId(0);
                ref.setLayoutParams(refParams);
                ref.setTextColor(0xff052f6d);

                // Returning false leaves touches unhandled, so they pass to the list row and taps
                // still reach onListItemClick.
                sample = new TextView(context) {
                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        return false;
                    }
                };
                sample.setId(1);
                LinearLayout.LayoutParams sampleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sample.setLayoutParams(sampleParams);
                sample.setInputType(InputType.TYPE_CLASS_TEXT);
                sample.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                sample.setTextColor(0xa0505060);

                ll.addView(ref);
                ll.addView(sample);

                ll.setPadding(10, 10, 10, 10);
            }

            BcvSample bcvSample = list.get(position);
            ref.setText(bcvSample.getRef());
            sample.setText(bcvSample.getSample());
            return ll;
        }

        @Override
        public void onSampleFilled(BcvSample sample) {
            // A single filled sample triggers the same full redraw.
            onSamplesFilled(null);
        }

        @Override
        public void onSamplesFilled(Set<BcvSample> samples) {
            // Fill callbacks come from the background task, so the change notice is posted to the
            // main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }


    private AbstractBcvList list;
    private String title;
    private RecentStarredManager.UserListEnum listId;
    private boolean canEraseOne;
    private boolean canEraseAll;
    private RecentStarredManager rsm;
    private BibleInfo bibleInfo;
}
