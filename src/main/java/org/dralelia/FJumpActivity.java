/*
 * Dialog-style screen for picking a fihirana entry by tab and typed number. The number keys,
 * backspace and clear edit a field of at most three characters, then post updater, which validates
 * the input again and updates the OK button and the hint text. isInputOkay both checks and stores
 * hid, turning the typed one-based number into a zero-based one, so okay can return fid and hid in
 * a result intent straight after the check.
 */
package org.dralelia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.dralelia.android.bridge.FihiranaInfo;

public class FJumpActivity extends Activity
{
	/**
	 * Indexed by fid, so fid must be 0, 1 or 2.
	 */
	private final Button[] tabs = new Button[3];
    private TextView finput, indice;
    private Button btnOk;
    private Runnable updater;
    private int fid;
    private int hid;
    private BUtil futil;
    private final Handler handler = new Handler();

    public void backspace(View v)
    {
    	CharSequence seq = finput.getText();
    	if(seq != null && seq.toString().length() > 0)
    	{
    		String s = seq.toString().substring(0, seq.toString().length()-1);
    		finput.setText(s);
    		handler.post(updater);
    	}
    }

    public void effacer(View v)
    {
        finput.setText("");
    	handler.post(updater);
    }

    public void numkey(View v)
    {
    	CharSequence seq =  finput.getText();
    	// Input is capped at three characters, and the key's tag is appended as text.
    	if(seq == null || seq.toString().length() >= 3) return;
        String s = new StringBuilder(seq.toString()).append(v.getTag()).toString();
        finput.setText(s);
        handler.post(updater);
    }

    public void okay(View v)
    {
    	boolean isOkay = isInputOkay();
    	if(isOkay)
    	{
    		setResult(RESULT_OK, Intents.getFJumpIntent(fid, hid));
            finish();
    	}
    	else
    	{
    		updateControls(isOkay);
    	}
    }
    
    public void tabClick(View v)
    {
    	// The tab's tag holds its fid as a string. Validation runs again because the allowed range
    	// depends on the selected entry.
    	fid = Integer.valueOf((String)v.getTag());
        selectTab(fid);
        updateControls(isInputOkay());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window behind to 30% so the screen reads as an overlay.
        lp.dimAmount = 0.3f; 
        getWindow().setAttributes(lp);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setContentView(R.layout.fjump);

        final Intent intent = getIntent();
        // Falls back to tab 0 when the caller gives no fid.
        fid = intent.getIntExtra("fid", 0);
        hid = intent.getIntExtra("hid", 0);
        futil = new BUtil((DraleLiaApplication)getApplication());
        tabs[0] = (Button)findViewById(R.id.tabF0);
        tabs[1] = (Button)findViewById(R.id.tabF1);
        tabs[2] = (Button)findViewById(R.id.tabF2);
        finput = (TextView)findViewById(R.id.finput);
        indice = (TextView)findViewById(R.id.tvIndice);
        btnOk = (Button)findViewById(R.id.btnOk);

        selectTab(fid);
        finput.setText("");
        // Prepare on update event, to change button states.
        updater = new Runnable()
        {
			@Override
			public void run()
			{
				updateControls(isInputOkay());
			}
        };

        findViewById(R.id.backspaceImgBtn).setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // A long press on backspace clears the whole field.
                effacer(v);
                return true;
            }
        });
        // OK starts disabled because the field is empty.
        updateControls(false);
    }
    
    private boolean isInputOkay()
    {
    	CharSequence seq = finput.getText();
    	if(seq == null || seq.toString().trim().length() <= 0)
    	{
    		return false;
    	}
    	else
    	{
    		hid = Integer.valueOf(seq.toString().trim()) - 1;
    		// Valid numbers run from 1 to nb: with nb 300, typing 300 gives hid 299 and passes,
    		// while 301 gives hid 300 and fails.
    		return hid >= 0 && hid < futil.getFindex().get(fid).nb;
    	}
    }
    
    private void selectTab(int fid)
    {
    	for(Button b : tabs) b.setSelected(false);
    	tabs[fid].setSelected(true);
    }
    
    private void updateControls(boolean enabled)
    {
    	btnOk.setEnabled(enabled);
    	final CharSequence seq = finput.getText();
    	// The hint with the valid range appears only when something is typed and rejected, and an
    	// empty field clears it.
    	if(!enabled && seq != null && seq.toString().trim().length() != 0)
    	{
	    	FihiranaInfo info = futil.getFindex().get(fid);
	    	String msg = new StringBuilder(String.valueOf(info.name)).append(" : 1 \u00e0 ").append(info.nb).toString();
    		indice.setText(msg);
    	}
    	else
    	{
    		indice.setText("");
    	}
    }
}
