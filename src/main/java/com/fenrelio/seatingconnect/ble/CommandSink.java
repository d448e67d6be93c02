/*
 * A target that sends text commands and synchronises its clock.
 */
package com.fenrelio.seatingconnect.ble;

public interface CommandSink {
    public void sendCommand(String command);
    public void syncClock();
}
