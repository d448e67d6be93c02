/*
 * Wraps one integer that is set at construction and only read afterwards.
 */
package com.fenrelio.seatingconnect.events.messages;

public class IndexEvent {
	private int index;

	public IndexEvent(int index) {
		this.index = index;	
	}

	public int getIndex() {
		return index;
	}
}
