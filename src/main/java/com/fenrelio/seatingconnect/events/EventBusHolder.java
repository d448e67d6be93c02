/*
 * Holds one process-wide Otto bus that accepts posts and registrations from any thread.
 */
package com.fenrelio.seatingconnect.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class EventBusHolder {
	private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    public static Bus getBus() {
		return bus;
	}
}
