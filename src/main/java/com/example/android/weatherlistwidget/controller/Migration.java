/*
 * Realm migration that counts the stored schema version up to 3, one step at a time, without
 * altering any table.
 */
package com.example.android.weatherlistwidget.controller;

import io.realm.Realm;
import io.realm.RealmMigration;
import io.realm.internal.Table;

public class Migration implements RealmMigration {
    @Override
    public long execute(Realm realm, long oldVersion) {
        long newVersion = oldVersion;

        // Each check sees the result of the one before, so version 0 becomes 1, then 2, then 3; an
        // old version of 1 reaches 3 after two steps.
        if (newVersion == 0) {
            newVersion++;
        }

        if (newVersion == 1) {
            newVersion++;
        }

        if(newVersion==2){
            newVersion++;
        }


        return newVersion;
    }

    private long getIndexForProperty(Table table, String name) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
