/*
 * Turns a posted transmission request into an asynchronous API upload and reports the result on
 * the same bus. A failure is posted as an index-changed event that carries the error code, and a
 * success is posted as a completed event.
 */
package com.fenrelio.seatingconnect.events;

import okhttp3.ResponseBody;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.fenrelio.seatingconnect.events.messages.CompletedEvent;
import com.fenrelio.seatingconnect.events.messages.IndexChangedEvent;
import com.fenrelio.seatingconnect.events.messages.TransmissionDataEvent;
import com.fenrelio.seatingconnect.network.ApiClient;
import com.fenrelio.seatingconnect.network.ResponseCallback;

public class TransmissionEventHandler {
    private Bus bus;

	public TransmissionEventHandler(Bus bus) {
        this.bus = bus;
	}

    @Subscribe
	public void onPostTransmissionDataEvent(TransmissionDataEvent event) {

		ApiClient.getInstance().postTransmissionData(event.getData()).enqueue(new ResponseCallback<ResponseBody>() {

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                // The error code is reused as the event's index, so IndexChangedEvent subscribers
                // read the error code through getIndex().
                bus.post(new IndexChangedEvent(errorCode));
            }

            @Override
            public void onSuccess(ResponseBody body) {
                super.onSuccess(body);
                bus.post(new CompletedEvent());
            }
        });
	}
}
