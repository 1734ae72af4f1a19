/*
 * Dispatches every per-class Realm operation by comparing the requested class with ChatModel,
 * LastChatModel, RoomModel and UserModel, then calling that proxy's static method. Every method
 * ends in getMissingProxyClassException for any other class, so a new model class needs an entry
 * in MODEL_CLASSES and a branch in each method. copyOrUpdate first turns a proxy back into its
 * model class, so managed and unmanaged objects take the same branch.
 */
package io.realm;

import com.example.android.weatherlistwidget.models.ChatModel;
import com.example.android.weatherlistwidget.models.LastChatModel;
import com.example.android.weatherlistwidget.models.RoomModel;
import com.example.android.weatherlistwidget.models.UserModel;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generated for the default module (every model class of the app): sends each per-class
 * operation to that class's proxy.
 */
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * The classes this module's schema holds. getModelClasses returns this same list, and since it
     * is unmodifiable callers cannot change it.
     */
    private static final List<Class<? extends RealmObject>> MODEL_CLASSES;
    static {
        List<Class<? extends RealmObject>> modelClasses = new ArrayList<Class<? extends RealmObject>>();
        modelClasses.add(ChatModel.class);
        modelClasses.add(LastChatModel.class);
        modelClasses.add(RoomModel.class);
        modelClasses.add(UserModel.class);
        MODEL_CLASSES = Collections.unmodifiableList(modelClasses);
    }

    /**
     * ChatModel and LastChatModel also build the UserModel table in their initTable when it is
     * missing, so a later createTable for UserModel just returns that existing table.
     */
    @Override
    public Table createTable(Class<? extends RealmObject> clazz, ImplicitTransaction transaction) {
        if (clazz.equals(ChatModel.class)) {
            return ChatModelRealmProxy.initTable(transaction);
        } else if (clazz.equals(LastChatModel.class)) {
            return LastChatModelRealmProxy.initTable(transaction);
        } else if (clazz.equals(RoomModel.class)) {
            return RoomModelRealmProxy.initTable(transaction);
        } else if (clazz.equals(UserModel.class)) {
            return UserModelRealmProxy.initTable(transaction);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Each branch throws RealmMigrationNeededException when the file's table differs from the
     * class; on success it fills that proxy's cached column indexes.
     */
    @Override
    public void validateTable(Class<? extends RealmObject> clazz, ImplicitTransaction transaction) {
        if (clazz.equals(ChatModel.class)) {
            ChatModelRealmProxy.validateTable(transaction);
        } else if (clazz.equals(LastChatModel.class)) {
            LastChatModelRealmProxy.validateTable(transaction);
        } else if (clazz.equals(RoomModel.class)) {
            RoomModelRealmProxy.validateTable(transaction);
        } else if (clazz.equals(UserModel.class)) {
            UserModelRealmProxy.validateTable(transaction);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public String getTableName(Class<? extends RealmObject> clazz) {
        if (clazz.equals(ChatModel.class)) {
            return ChatModelRealmProxy.getTableName();
        } else if (clazz.equals(LastChatModel.class)) {
            return LastChatModelRealmProxy.getTableName();
        } else if (clazz.equals(RoomModel.class)) {
            return RoomModelRealmProxy.getTableName();
        } else if (clazz.equals(UserModel.class)) {
            return UserModelRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * The new proxy has no realm and no row yet. Its accessors call realm.checkIfValid, so both
     * must be set first, as the proxies' copyOrUpdate does right after construction.
     */
    @Override
    public <E extends RealmObject> E newInstance(Class<E> clazz) {
        if (clazz.equals(ChatModel.class)) {
            return clazz.cast(new ChatModelRealmProxy());
        } else if (clazz.equals(LastChatModel.class)) {
            return clazz.cast(new LastChatModelRealmProxy());
        } else if (clazz.equals(RoomModel.class)) {
            return clazz.cast(new RoomModelRealmProxy());
        } else if (clazz.equals(UserModel.class)) {
            return clazz.cast(new UserModelRealmProxy());
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public List<Class<? extends RealmObject>> getModelClasses() {
        return MODEL_CLASSES;
    }

    @Override
    public <E extends RealmObject> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // obj is either a generated proxy or the model class itself.
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Example: a ChatModelRealmProxy yields its superclass ChatModel, while a plain ChatModel
        // yields itself. A subclass of a model that is not a proxy keeps its own class, matches no
        // branch and throws.
        if (clazz.equals(ChatModel.class)) {
            return clazz.cast(ChatModelRealmProxy.copyOrUpdate(realm, (ChatModel) obj, update, cache));
        } else if (clazz.equals(LastChatModel.class)) {
            return clazz.cast(LastChatModelRealmProxy.copyOrUpdate(realm, (LastChatModel) obj, update, cache));
        } else if (clazz.equals(RoomModel.class)) {
            return clazz.cast(RoomModelRealmProxy.copyOrUpdate(realm, (RoomModel) obj, update, cache));
        } else if (clazz.equals(UserModel.class)) {
            return clazz.cast(UserModelRealmProxy.copyOrUpdate(realm, (UserModel) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmObject> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Only UserModel is loaded from JSON (the friends lists).
        if (clazz.equals(UserModel.class)) {
            return clazz.cast(UserModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // Any other class throws here, including ChatModel, LastChatModel and RoomModel.
            throw getMissingProxyClassException(clazz);
        }
    }
}
