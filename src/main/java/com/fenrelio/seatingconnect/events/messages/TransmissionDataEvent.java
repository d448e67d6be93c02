package com.fenrelio.seatingconnect.events.messages;

import com.fenrelio.seatingconnect.model.TransmitData;

/**
 * Carries one TransmitData for TransmissionEventHandler to send to the API.
 */
public class TransmissionDataEvent {

	private TransmitData data;

	public TransmissionDataEvent(TransmitData object) {
		this.data = object;
	}

	public TransmitData getData() {
		return data;
	}
}
