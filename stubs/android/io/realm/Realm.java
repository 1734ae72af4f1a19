// Stands in for the Realm library (io.realm.Realm): Realm's native core does not load on this host.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An open Realm file. getInstance gives one instance per thread and file, counted: each
 * getInstance needs its close. All instances on a file share its content, which is read from
 * the file on the first open and written to it on each commit. After a commit the listeners of
 * the committing instance run at once, those of the instances on other threads through their
 * thread's looper.
 */
public final class Realm {

    private static final ThreadLocal<Map<String, Realm>> realmsCache = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<String, Realm>();
        }
    };
    private static final List<Realm> openRealms = new ArrayList<Realm>();

    private final RealmConfiguration configuration;
    ImplicitTransaction transaction;
    private final Handler handler;
    private final List<RealmChangeListener> changeListeners = new CopyOnWriteArrayList<RealmChangeListener>();
    private int referenceCount;
    private boolean inTransaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration, ImplicitTransaction transaction) {
        this.configuration = configuration;
        this.transaction = transaction;
        this.handler = Looper.myLooper() != null ? new Handler(Looper.myLooper()) : null;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        Map<String, Realm> cache = realmsCache.get();
        // A cached instance is reused whatever this configuration's version or migration, while
        // Realm throws IllegalArgumentException when a different configuration opens a file that
        // is already open.
        Realm realm = cache.get(configuration.getPath());
        if (realm == null || realm.transaction == null) {
            synchronized (openRealms) {
                ImplicitTransaction transaction = null;
                for (Realm open : openRealms) {
                    if (open.getPath().equals(configuration.getPath())) {
                        transaction = open.transaction;
                    }
                }
                realm = new Realm(configuration, transaction != null ? transaction : new ImplicitTransaction(configuration.getPath()));
                openRealms.add(realm);
            }
            cache.put(configuration.getPath(), realm);
            realm.referenceCount = 1;
            try {
                realm.initialize();
            } catch (RuntimeException e) {
                realm.close();
                throw e;
            }
        } else {
            realm.referenceCount++;
        }
        return realm;
    }

    /**
     * A new file gets the tables of every model class and the configured schema version. A file
     * with an older version goes through the migration. Then every table must match its class.
     */
    private void initialize() {
        RealmProxyMediator mediator = configuration.getSchemaMediator();
        long version = transaction.getVersion();
        if (version == ImplicitTransaction.UNVERSIONED) {
            beginTransaction();
            for (Class<? extends RealmObject> modelClass : mediator.getModelClasses()) {
                mediator.createTable(modelClass, transaction);
            }
            transaction.setVersion(configuration.getSchemaVersion());
            commitTransaction();
        } else if (version < configuration.getSchemaVersion()) {
            if (configuration.getMigration() == null) {
                throw new RealmMigrationNeededException(getPath(), "Realm on disk need to migrate from v" + version
                        + " to v" + configuration.getSchemaVersion());
            }
            beginTransaction();
            transaction.setVersion(configuration.getMigration().execute(this, version));
            commitTransaction();
        }
        for (Class<? extends RealmObject> modelClass : mediator.getModelClasses()) {
            mediator.validateTable(modelClass, transaction);
        }
    }

    public String getPath() {
        return configuration.getPath();
    }

    /**
     * Only checks that the instance is open; Realm also throws IllegalStateException when an
     * instance is used from a thread other than the one that opened it.
     */
    protected void checkIfValid() {
        if (transaction == null) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    Table getTable(Class<? extends RealmObject> clazz) {
        return transaction.getTable(configuration.getSchemaMediator().getTableName(clazz));
    }

    /**
     * A managed object (its generated proxy) for one row of the class's table.
     */
    <E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
        E result = configuration.getSchemaMediator().newInstance(clazz);
        result.row = getTable(clazz).getUncheckedRow(rowIndex);
        result.realm = this;
        return result;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        return get(clazz, getTable(clazz).addEmptyRowWithPrimaryKey(primaryKeyValue));
    }

    /**
     * Copies the object (and the objects it links to) into this Realm; a row with the same
     * primary key is updated instead of added. Returns the managed object.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        return configuration.getSchemaMediator().copyOrUpdate(this, object, true, new HashMap<RealmObject, RealmObjectProxy>());
    }

    /**
     * Adds or updates (by primary key) one object of the class per JSON object of the array.
     */
    public <E extends RealmObject> void createOrUpdateAllFromJson(Class<E> clazz, JSONArray json) {
        checkIfValid();
        for (int i = 0; i < json.length(); i++) {
            try {
                configuration.getSchemaMediator().createOrUpdateUsingJsonObject(clazz, this, json.getJSONObject(i), true);
            } catch (JSONException e) {
                throw new RealmException("Could not map Json", e);
            }
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz);
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("Nested transactions are not allowed. Use commitTransaction() after each beginTransaction().");
        }
        transaction.promoteToWrite();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Not in a write transaction.");
        }
        inTransaction = false;
        transaction.commitAndContinueAsRead();
        List<Realm> others = new ArrayList<Realm>();
        synchronized (openRealms) {
            for (Realm open : openRealms) {
                if (open != this && open.transaction == transaction && open.handler != null) {
                    others.add(open);
                }
            }
        }
        for (final Realm other : others) {
            other.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (other.transaction != null) {
                        other.sendNotifications();
                    }
                }
            });
        }
        sendNotifications();
    }

    public boolean isInTransaction() {
        checkIfValid();
        return inTransaction;
    }

    public void cancelTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Not in a write transaction.");
        }
        inTransaction = false;
        transaction.rollbackAndContinueAsRead();
    }

    /**
     * Runs the transaction's execute between begin and commit; on an exception the changes are
     * rolled back and a RealmException is thrown.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (inTransaction) {
                cancelTransaction();
            }
            throw new RealmException("Error during transaction.", e);
        }
    }

    private void sendNotifications() {
        for (RealmChangeListener listener : changeListeners) {
            listener.onChange();
        }
    }

    public void addChangeListener(RealmChangeListener listener) {
        // Accepted on a thread without a Looper, where only this instance's own commits reach the
        // listener; Realm throws IllegalStateException for a listener added on such a thread.
        checkIfValid();
        changeListeners.add(listener);
    }

    public void removeAllChangeListeners() {
        checkIfValid();
        changeListeners.clear();
    }

    /**
     * Ends one getInstance. The last close of the instance ends it (an open write transaction
     * is rolled back); once no instance is open on the file, the next open reads the file again.
     */
    public void close() {
        if (--referenceCount > 0 || transaction == null) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
        realmsCache.get().remove(getPath());
        synchronized (openRealms) {
            openRealms.remove(this);
        }
        changeListeners.clear();
        transaction = null;
    }
}
