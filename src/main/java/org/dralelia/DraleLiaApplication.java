/*
 * Keeps the reading data that the app's activities share: the Bible metadata loaded once in
 * onCreate, the asset loader, and the findex list read from a serialized asset. It also opens
 * per-book chapter data from assets and measures the screen diagonal. onCreate must run before any
 * getter is used, since the getters return fields it fills.
 */
package org.dralelia;

import android.app.Application;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import org.dralelia.android.bridge.FihiranaInfo;
import org.dralelia.base.baiboly.model.BibleInfo;

//Loaded only once when running in Android
public class DraleLiaApplication extends Application {
	
	public ArrayList<FihiranaInfo> findex;
	private BibleInfo bibleInfo;
	private AndroidBaibolyLoader loader;
	
	public BibleInfo getBibleInfo() {
		return bibleInfo;
	}
	
	/**
	 * Opens "baiboly/<language>/<version>/NN.o" with NN the 1-based, two-digit book number, so bid
	 * 0 opens "01.o". The codes are lowercased from bibleInfo. Returns null if the asset cannot be
	 * opened.
	 */
	public DataInputStream getDataInputStreamForBook(int bid) {
		DataInputStream stream = null;
		try {
		      InputStream is  =  getAssets().open(String.format("baiboly/%s/%s/%02d.o",
		    		    bibleInfo.getLanguageCode().toLowerCase(),bibleInfo.getVersionCode().toLowerCase(),bid+1));
			  stream = new DataInputStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stream;		
	}

	public AndroidBaibolyLoader getLoader() {
		return loader;
	}
	
	/**
	 * Divides pixels by dots per inch on each axis and takes the hypotenuse, in inches. For
	 * example, 1080/400=2.7 and 1920/400=4.8 give sqrt(7.29+23.04)≈5.5.
	 */
	public double getScreenSize(WindowManager manager) {		
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);

		double x = Math.pow(dm.widthPixels/dm.xdpi,2);
		double y = Math.pow(dm.heightPixels/dm.ydpi,2);
		double screenInches = Math.sqrt(x+y);
		return screenInches;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate() {
		super.onCreate();
		loader = new AndroidBaibolyLoader(getAssets()); 
		bibleInfo = loader.loadBibleInfo("MG","MG1865");

		// If reading or casting fails, the trace is printed and findex stays null.
		try (ObjectInputStream fii = new ObjectInputStream(getAssets().open("findex"))) {
		  findex = (ArrayList<FihiranaInfo>) fii.readObject();
		} catch (Exception e) {
		  e.printStackTrace();
		}		
	}

}
