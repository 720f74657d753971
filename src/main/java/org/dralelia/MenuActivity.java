/*
 * Shows a dimmed overlay list of five actions and launches the chosen screen through Intents,
 * choosing between two sets of intents by the tab extra. The font buttons send messages to
 * ReadActivity's static handler instead of starting a screen. The menu key, the menu button or a
 * touch the base class leaves unhandled closes the overlay. Every list click closes it after
 * launching.
 */
package org.dralelia;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public class MenuActivity extends ListActivity {
    /**
     * Labels in list order; each position matches a case in onListItemClick.
     */
    private static final String[] ACTIONS = {"Favoris", "Historique", "Recherche", "Divers", "A propos"};

    /**
     * From the tab extra, default 0: 0 picks the getB intents, any other value the getF intents,
     * and only 1 sets the about flag.
     */
    private int tab;

    public void fontBigger(View view) {
        // Sends FONT_BIGGER to ReadActivity's static handler; the overlay stays open.
        ReadActivity.handler.sendEmptyMessage(ReadActivity.FONT_BIGGER);
    }

    public void fontSmaller(View view) {
        ReadActivity.handler.sendEmptyMessage(ReadActivity.FONT_SMALLER);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu key closes this overlay; returning false keeps an options menu from showing.
        finish();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch the base class leaves unhandled closes the overlay and is reported as handled.
        if (!super.onTouchEvent(event)) {
            finish();
            return true;
        }
        return false;
    }

    public void showMenu(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Half-strength dimming of whatever is behind, which takes effect only with the
        // FLAG_DIM_BEHIND set next.
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.menu);
        ((ImageButton) findViewById(R.id.menuButton)).setSelected(true);
        
        tab = getIntent().getIntExtra("tab", 0);
        
        setListAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return ACTIONS.length;
            }

            @Override
            public Object getItem(int position) {
                // Items carry no data; getView builds each row from ACTIONS by position.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so each row is a fresh TextView.
                return getItemView(position);
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent;
        
        switch (position) {
        case 0:
            if (tab==0) intent = Intents.getBStarredIntent();
            else intent = Intents.getFStarredIntent();
            startActivity(intent);
            break;
        case 1:
            if (tab==0) intent = Intents.getBRecentIntent();
            else intent = Intents.getFRecentIntent();
            startActivity(intent);
            break;
        case 2:
            if (tab==0) intent = Intents.getBSearchIntent();
            else intent = Intents.getFSearchIntent();
            startActivity(intent);
            break;
        case 3:
            intent = Intents.getMiscIntent();
            startActivity(intent);
            break;
        case 4:
            // The about screen takes a boolean rather than a separate intent: true only when tab
            // is 1.
            intent = Intents.getAboutIntent(tab==1);
            startActivity(intent);
            break;
        }
        // Runs after any of the five cases, so the overlay closes once the chosen screen is
        // started.
        finish();
    }

    /**
     * Full-width row with 20sp BLUE_FONT text and 15px padding on all sides.
     */
    private TextView getItemView(int position) {
        TextView view = new TextView(this);
        
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setTextColor(BUtil.BLUE_FONT);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setPadding(15,15,15,15);

        view.setText(ACTIONS[position]);
        
        return view;
    }
    
}
