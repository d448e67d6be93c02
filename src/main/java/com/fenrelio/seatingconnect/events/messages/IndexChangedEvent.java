/*
 * Bus message carrying a single integer through the inherited index.
 */
package com.fenrelio.seatingconnect.events.messages;

public class IndexChangedEvent extends IndexEvent {
	public IndexChangedEvent(int index) {
		super(index);
	}
}
