/*
 * Ties BaibolyProcessor to the application: the bible info comes from it at construction, and each
 * book's data stream is fetched from it using the inherited bid field.
 */
package org.dralelia;

import java.io.DataInputStream;

import org.dralelia.base.baiboly.BaibolyProcessor;

public abstract class AndroidBaibolyProcessor<C, B> extends BaibolyProcessor<C, B>
{
    private final DraleLiaApplication app;
	
	public AndroidBaibolyProcessor(DraleLiaApplication app)
	{
		super(app.getBibleInfo());
		this.app = app;
	}
	
	@Override
	protected DataInputStream getDataInputStreamForBook()
    {
	    return app.getDataInputStreamForBook(this.bid);
    }
}
