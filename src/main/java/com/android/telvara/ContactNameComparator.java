package com.android.telvara;

import com.data.proto.contact.model.ContactItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders contacts by their address book name, in Chinese collation; contacts without a name go
 * last.
 */
class ContactNameComparator implements Comparator<ContactItem> {

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(ContactItem a, ContactItem b) {
        String nameA = a.phones != null ? a.phones.displayName : null;
        String nameB = b.phones != null ? b.phones.displayName : null;
        if (nameA == null) {
            return nameB == null ? 0 : 1;
        }
        if (nameB == null) {
            return -1;
        }
        return this.collator.compare(nameA, nameB);
    }
}
