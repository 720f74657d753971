/*
 * Hands a reading view built elsewhere to the fragment framework, returning that same instance
 * every time onCreateView runs instead of inflating a layout.
 */
package org.dralelia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ReadFragment extends Fragment {

	private final View readingView;

	public ReadFragment(View readingView) {
		this.readingView = readingView;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return readingView;
	}
	
}
