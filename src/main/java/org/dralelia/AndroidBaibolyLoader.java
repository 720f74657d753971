/*
 * Opens Android assets as streams for the BaibolyLoader base class: one names asset per language
 * and version, and one asset per book. Both paths lower-case lang and version, and a failed open
 * is printed and returned as null instead of throwing.
 */
package org.dralelia;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import org.dralelia.base.baiboly.BaibolyLoader;

public class AndroidBaibolyLoader extends BaibolyLoader
{
    private final AssetManager assets;

    public AndroidBaibolyLoader(AssetManager assets)
    {
        super();
        this.assets = assets;
    }

    @Override
    protected InputStream getInputStreamForBibleInfo(String lang, String version)
    {
        try
        {
            return assets.open(String.format("baiboly/%s_%s.names", lang.toLowerCase(), version.toLowerCase()));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected InputStream getInputStreamForBook(String lang, String version, int bid)
    {
        try
        {
            // bid is zero-based and padded to two digits after adding one, so bid 0 opens
            // baiboly/<lang>/<version>/01.o.
            return assets.open(String.format("baiboly/%s/%s/%02d.o", lang.toLowerCase(), version.toLowerCase(), bid+1));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
