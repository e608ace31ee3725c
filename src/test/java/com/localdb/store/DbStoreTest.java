/*
 * Checks DbStore against one annotated Contact table in a test.db database. It does saveAll and
 * then a save with a repeated phone, runs a query filtered on uploaded and sorted by addTime
 * descending, looks one row up by key, and confirms that deleteAll empties the table.
 */
package com.localdb.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DbStoreTest {

    /** A row shaped like the app's tables: a key set by the caller and a few columns. */
    @Table("test_contact")
    public static class Contact {
        @PrimaryKey(AssignType.BY_MYSELF)
        @Column("phone")
        String phone;
        @Column("name")
        String name;
        @Column("uploaded")
        boolean uploaded;
        @Column("addTime")
        long addTime;

        Contact() {
        }

        Contact(String phone, String name, long addTime) {
            this.phone = phone;
            this.name = name;
            // Every contact made by this constructor is uploaded, so the uploaded=? filter with
            // true matches all of them.
            this.uploaded = true;
            this.addTime = addTime;
        }
    }

    /**
     * Rows are kept by key (a second save replaces), come back ordered, and are gone after
     * deleteAll.
     */
    @Test
    public void keepsRowsByKey() {
        DbStore store = DbStore.open(RuntimeEnvironment.getApplication(), "test.db");
        store.saveAll(Arrays.asList(new Contact("13800000001", "A", 2), new Contact("13800000002", "B", 1)));
        // This has the same phone as the first row, so it replaces that row: two rows remain, and
        // A2 with addTime 3 sorts ahead of B with 1.
        store.save(new Contact("13800000001", "A2", 3));

        ArrayList<Contact> ordered = store.query(new QueryBuilder<Contact>(Contact.class)
                .where("uploaded=?", true).appendOrderDescBy("addTime"));
        assertEquals(2, ordered.size());
        assertEquals("A2", ordered.get(0).name);
        // The lookup key is the phone string, the primary key column.
        Contact found = store.findById("13800000002", Contact.class);
        assertNotNull(found);
        assertEquals(1, found.addTime);

        store.deleteAll(Contact.class);
        // After deleteAll the same lookup gives null instead of throwing.
        assertNull(store.findById("13800000002", Contact.class));
    }
}
