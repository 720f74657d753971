/*
 * Holds one book's id and match count; instances sort by ascending book id.
 */
package org.dralelia.search;

public class BookResult implements Comparable<BookResult>{
	
	public int bid;
	public int count;
	
	public int compareTo(BookResult another) {
		return bid - another.bid;
	}

}
