package com.fenrelio.seatingconnect.events;

import b.ad;

import com.b.a.b_2;
import com.b.a.h;
import com.fenrelio.seatingconnect.events.messages.CompletedEvent;
import com.fenrelio.seatingconnect.events.messages.IndexChangedEvent;
import com.fenrelio.seatingconnect.events.messages.TransmissionDataEvent;
import com.fenrelio.seatingconnect.network.ApiClient;
import com.fenrelio.seatingconnect.network.ResponseCallback;

/**
 * Sends the data of each TransmissionDataEvent to the API and answers asynchronously, with one
 * event on success and another on error.
 */
public class TransmissionEventHandler {
    private b_2 bus;

	public TransmissionEventHandler(b_2 bus) {
        this.bus = bus;
	}

    @h
	public void onPostTransmissionDataEvent(TransmissionDataEvent event) {

		// This returns at once; the callbacks run once the request finishes.
		ApiClient.getInstance().postTransmissionData(event.getData()).enqueue(new ResponseCallback<ad>() {

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                // The API error code travels as the event's index.
                bus.c(new IndexChangedEvent(errorCode));
            }

            @Override
            public void onSuccess(ad body) {
                super.onSuccess(body);
                bus.c(new CompletedEvent());
            }
        });
	}
}
