/*
 * Bus message that carries a TransmitData payload to subscribers, such as the handler that uploads
 * it.
 */
package com.fenrelio.seatingconnect.events.messages;

import com.fenrelio.seatingconnect.model.TransmitData;

public class TransmissionDataEvent {

	private TransmitData data;

	public TransmissionDataEvent(TransmitData data) {
		this.data = data;
	}

	public TransmitData getData() {
		return data;
	}
}
