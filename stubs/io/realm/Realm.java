// Stand-in for the Realm database library (in-memory, for running on the JVM).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An in-memory object store shared by all instances and threads of the process. It belongs to the
 * app's files folder given to {@link #init}, so a new app data folder (a new test) starts empty,
 * while calling init again for the same app keeps the data.
 *
 * The stored rows are the models' own objects. A write transaction stores what createObject and
 * copyToRealm get and, at commit, every object that a stored object's fields or lists reach.
 * Deleting an object makes it invalid and takes it out of queries and of other objects' lists
 * and links. One thread at a time can be in a write transaction; others wait for it.
 */
public class Realm {

    private static final Object LOCK = new Object();
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static final CopyOnWriteArrayList<Realm> LISTENING = new CopyOnWriteArrayList<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    /** Stored objects by class, for the files folder storeDir. */
    private static Map<Class<?>, List<RealmObject>> tables;
    private static File storeDir;
    private static volatile long storeVersion;
    /** Counts changes, so results know when to run their query again. */
    static volatile long changes;

    private final List<RealmChangeListener<Realm>> listeners = new CopyOnWriteArrayList<>();
    private Handler handler;
    private volatile boolean closed;

    /** The work of one write transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    /** May be called again; the store of the same files folder is kept. */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        synchronized (LOCK) {
            filesDir = context.getFilesDir();
            if (defaultConfiguration == null) {
                defaultConfiguration = new RealmConfiguration.Builder().build();
            }
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (LOCK) {
            defaultConfiguration = configuration;
        }
    }

    /**
     * Opens the store. A store at an older schema version goes through the configured migration
     * first.
     */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (LOCK) {
            configuration = defaultConfiguration;
            if (filesDir == null || configuration == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            if (tables == null || !filesDir.equals(storeDir)) {
                tables = new LinkedHashMap<>();
                storeDir = filesDir;
                storeVersion = configuration.schemaVersion;
                LISTENING.clear();
                changes++;
            }
        }
        if (storeVersion != configuration.schemaVersion) {
            migrate(configuration);
        }
        // A new instance on every call, unlike Realm, which gives each thread one instance counted
        // by its opens and closes.
        return new Realm();
    }

    private static void migrate(RealmConfiguration configuration) {
        lockWrite();
        try {
            long oldVersion = storeVersion;
            if (oldVersion > configuration.schemaVersion) {
                throw new IllegalArgumentException("Provided schema version " + configuration.schemaVersion
                        + " is less than last set version " + oldVersion + ".");
            }
            if (oldVersion < configuration.schemaVersion) {
                if (configuration.migration == null) {
                    throw new IllegalStateException("Migration is required due to schema version change");
                }
                configuration.migration.migrate(new DynamicRealm(), oldVersion, configuration.schemaVersion);
                storeVersion = configuration.schemaVersion;
            }
        } finally {
            WRITE.unlock();
        }
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        lockWrite();
    }

    /** Stores what the stored objects now reach, ends the transaction and notifies listeners. */
    public void commitTransaction() {
        checkOpen();
        if (!inTransaction()) {
            throw new IllegalStateException("Changes cannot be committed outside a write transaction.");
        }
        synchronized (LOCK) {
            adopt(all());
            changes++;
        }
        WRITE.unlock();
        for (Realm realm : LISTENING) {
            realm.handler.post(realm::notifyListeners);
        }
    }

    /**
     * Runs the transaction and commits it. If it throws, the transaction ends without commit and
     * without notifications; changes already made to objects are not rolled back.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            // Only the lock is released here, so objects keep what the work set on them, unlike
            // Realm, which cancels the transaction and discards its changes.
            if (inTransaction()) {
                WRITE.unlock();
            }
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** A new stored object made with the class's no-argument constructor. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkOpen();
        checkInTransaction();
        E object;
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getName(), e);
        }
        adopt(Collections.singletonList(object));
        return object;
    }

    /** Stores the object and what it reaches; the returned object is the stored one. */
    public <E extends RealmObject> E copyToRealm(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        checkOpen();
        checkInTransaction();
        // Stores the passed instance itself, unlike Realm, which stores and returns a new managed
        // copy.
        adopt(Collections.singletonList(object));
        return object;
    }

    /** Deletes every stored object of the class. */
    public void delete(Class<? extends RealmObject> clazz) {
        checkOpen();
        synchronized (LOCK) {
            deleteRows(new ArrayList<>(table(clazz)));
        }
    }

    /** Nothing to do: every instance reads the one store, which is always current. */
    public void refresh() {
        checkOpen();
    }

    /** Listeners run on this thread's looper after each commit, from any thread. */
    public void addChangeListener(RealmChangeListener<Realm> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        checkOpen();
        if (handler == null) {
            Looper looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
            }
            handler = new Handler(looper);
        }
        listeners.add(listener);
        LISTENING.addIfAbsent(this);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        checkOpen();
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            LISTENING.remove(this);
        }
    }

    /** The instance can no longer be used; the stored data stays. */
    public void close() {
        closed = true;
        listeners.clear();
        LISTENING.remove(this);
    }

    private void notifyListeners() {
        for (RealmChangeListener<Realm> listener : listeners) {
            if (!closed && listeners.contains(listener)) {
                listener.onChange(this);
            }
        }
    }

    /**
     * Checks only for close, so an instance here may be used from any thread, unlike Realm, which
     * throws on access from another thread.
     */
    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    static boolean inTransaction() {
        return WRITE.isHeldByCurrentThread();
    }

    private static void checkInTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Waits for another thread's write transaction, but not for ever. */
    private static void lockWrite() {
        try {
            // Gives up after 10 seconds with an exception, unlike Realm, whose beginTransaction
            // waits until the other write transaction ends.
            if (!WRITE.tryLock(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("Another thread did not end its write transaction.");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    // region store

    private static List<RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private static List<RealmObject> all() {
        List<RealmObject> all = new ArrayList<>();
        tables.values().forEach(all::addAll);
        return all;
    }

    /** A copy of the stored objects of the class; in a transaction it includes what they reach. */
    @SuppressWarnings("unchecked")
    static <E> List<E> rows(Class<E> clazz) {
        synchronized (LOCK) {
            if (inTransaction()) {
                adopt(all());
            }
            return new ArrayList<>((List<E>) table(clazz));
        }
    }

    /**
     * Stores the given objects and everything their fields and lists reach. A stored object's
     * list field is never null.
     */
    private static void adopt(Collection<? extends RealmObject> roots) {
        synchronized (LOCK) {
            Deque<RealmObject> todo = new ArrayDeque<>(roots);
            while (!todo.isEmpty()) {
                RealmObject object = todo.pop();
                if (!object.managed || object.removed) {
                    object.managed = true;
                    object.removed = false;
                    table(object.getClass()).add(object);
                    changes++;
                }
                for (Field field : fields(object.getClass())) {
                    Object value = read(field, object);
                    if (value == null && field.getType() == RealmList.class) {
                        write(field, object, value = new RealmList<>());
                    }
                    if (value instanceof RealmList) {
                        ((RealmList<?>) value).owner = object;
                        for (Object item : (RealmList<?>) value) {
                            pushNew(item, todo);
                        }
                    } else {
                        pushNew(value, todo);
                    }
                }
            }
        }
    }

    private static void pushNew(Object value, Deque<RealmObject> todo) {
        if (value instanceof RealmObject && (!((RealmObject) value).managed || ((RealmObject) value).removed)) {
            todo.push((RealmObject) value);
        }
    }

    /** Deletes the objects inside a write transaction and drops them from lists and links. */
    static void deleteRows(Collection<? extends RealmObject> rows) {
        checkInTransaction();
        synchronized (LOCK) {
            Set<Class<?>> touched = new HashSet<>();
            for (RealmObject object : rows) {
                if (object.managed && !object.removed) {
                    object.removed = true;
                    touched.add(object.getClass());
                }
            }
            if (touched.isEmpty()) {
                return;
            }
            for (Class<?> clazz : touched) {
                table(clazz).removeIf(object -> object.removed);
            }
            changes++;
            for (RealmObject object : all()) {
                for (Field field : fields(object.getClass())) {
                    Object value = read(field, object);
                    if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(item -> item instanceof RealmObject && ((RealmObject) item).removed);
                    } else if (value instanceof RealmObject && ((RealmObject) value).removed) {
                        write(field, object, null);
                    }
                }
            }
        }
    }

    /** The stored fields of a model class: instance fields that are not transient. */
    private static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> type = c; type != null && type != RealmObject.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion
}
