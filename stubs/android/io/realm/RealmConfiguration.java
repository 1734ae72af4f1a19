// Stands in for the Realm library (io.realm.RealmConfiguration): Realm's native core does not load on this host.
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmException;
import io.realm.internal.RealmProxyMediator;

import java.io.File;

/**
 * Which Realm file to open (default.realm in the app's files directory), its schema version and
 * the migration that brings an older file to that version.
 */
public class RealmConfiguration {
    public static final String DEFAULT_REALM_NAME = "default.realm";

    private static RealmProxyMediator mediator;

    private final File realmFolder;
    private final String realmFileName;
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        realmFolder = builder.folder;
        realmFileName = builder.fileName;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public String getPath() {
        return new File(realmFolder, realmFileName).getAbsolutePath();
    }

    /**
     * The mediator generated for the app's model classes, loaded by name as Realm does.
     */
    RealmProxyMediator getSchemaMediator() {
        synchronized (RealmConfiguration.class) {
            if (mediator == null) {
                try {
                    mediator = (RealmProxyMediator) Class.forName("io.realm.DefaultRealmModuleMediator")
                            .getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RealmException("Could not find io.realm.DefaultRealmModuleMediator", e);
                }
            }
            return mediator;
        }
    }

    public static class Builder {
        private File folder;
        private String fileName = DEFAULT_REALM_NAME;
        private long schemaVersion;
        private RealmMigration migration;

        public Builder(Context context) {
            folder = context.getFilesDir();
        }

        public Builder schemaVersion(long schemaVersion) {
            // A negative version is accepted here; Realm's builder rejects it with
            // IllegalArgumentException.
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
