/*
 * A single shared instance turns protobuf-nano bytes into a ContactList through its parseFrom.
 * Malformed bytes raise InvalidProtocolBufferNanoException.
 */
package com.data.proto.contact.model;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

public final class ContactListParser {
    public static final ContactListParser PARSER = new ContactListParser();

    private ContactListParser() {
    }

    public ContactList parse(byte[] data) throws InvalidProtocolBufferNanoException {
        return ContactList.parseFrom(data);
    }
}
