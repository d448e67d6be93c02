package com.fenrelio.seatingconnect.events.messages;

/**
 * TransmissionEventHandler sends this after the API call succeeds; it carries no data.
 */
public class CompletedEvent {
	public CompletedEvent(){
		// No data transfer needed
	}
}
