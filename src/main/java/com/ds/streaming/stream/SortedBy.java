/*
 * Holds a sort choice: the name of the key to sort by and whether the order is increasing.
 */
package com.ds.streaming.stream;

public class SortedBy {
	String sortedBy;
	boolean increasing;
	public String getSortedBy() {
		return sortedBy;
	}
	public void setSortedBy(String sortedBy) {
		this.sortedBy = sortedBy;
	}
	public boolean isIncreasing() {
		return increasing;
	}
	public void setIncreasing(boolean increasing) {
		this.increasing = increasing;
	}
}
