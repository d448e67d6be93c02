package com.fenrelio.seatingconnect.model;

import java.util.List;

/**
 * The body of a transmission post; Gson writes the fields under these names.
 */
public class TransmitData {
    private String moduleNumber;
    private String locale;
    private List<String> recipients;
    private List<String> moduleData;

    public void setModuleNumber(String moduleNumber) {
        this.moduleNumber = moduleNumber;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setRecipients(List<String> recipients) {
        this.recipients = recipients;
    }

    public void setModuleData(List<String> moduleData) {
        this.moduleData = moduleData;
    }
}
