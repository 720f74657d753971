/*
 * Gives a grid view built elsewhere to the fragment framework as its content. Before returning the
 * grid, it removes it from any earlier parent, because adding a view that already has a parent
 * throws.
 */
package org.dralelia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class JumpFragment extends Fragment {
	
	private final GridView contents;
	
	public JumpFragment(GridView contents) {
		this.contents = contents;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(contents.getParent() != null){
			((ViewGroup) contents.getParent()).removeView(contents);
		}
		return contents;
	}
	
}
