/*
 * A Parcelable record that carries one note: a row id, a title, a text and a timestamp, stored
 * under contact-style field names. writeToParcel and the Parcel constructor must write and read
 * the same four fields in the same order (long, string, string, long). CREATOR is the static field
 * Android looks up to rebuild instances from a Parcel.
 */
package com.fenrelio.seatingconnect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a note: name is the title, email the text and phoneNumber the date in milliseconds.
 * contactId is the row id, -1 until the note is stored.
 */
public class Contact implements Parcelable {
    /**
     * Only the no-arg constructor leaves this at -1. setContactId or unparceling replaces it.
     */
    private long contactId = -1;
    private String name;
    private String email;
    private long phoneNumber;

    public Contact() {
    }

    /**
     * Reads must follow writeToParcel's order exactly. A mismatch would shift each value into the
     * wrong field.
     */
    protected Contact(Parcel in) {
        contactId = in.readLong();
        name = in.readString();
        email = in.readString();
        phoneNumber = in.readLong();
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(long phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(contactId);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeLong(phoneNumber);
    }
}
