/*
 * Packs book, chapter, verse and position into one int, eight bits each from the top, so 1,2,3,4
 * gives 0x01020304.
 */
package org.dralelia;

public class ReferenceUtil {

	private static int getReferenceAsInt(int bid,int cid,int vid) {
		int result = bid;
		result = (result << 8) + cid;
		return (result << 8) + vid;	
	}

	public static int getReferenceAsInt(int bid,int cid,int vid,int pos) {
		int  result = getReferenceAsInt(bid,cid,vid);
		return (result << 8) + pos;	
	}
}
