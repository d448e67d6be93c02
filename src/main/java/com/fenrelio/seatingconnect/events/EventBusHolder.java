package com.fenrelio.seatingconnect.events;

import com.b.a.b_2;
import com.b.a.i;

public class EventBusHolder {
	/**
	 * One instance for the whole process, created when the class loads.
	 */
	private static final b_2 bus = new b_2(i.a);

    public static b_2 getBus() {
		return bus;
	}
}
