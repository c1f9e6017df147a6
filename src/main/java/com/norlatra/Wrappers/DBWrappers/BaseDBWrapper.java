/*
 * Defines the CRUD contract that the DB wrappers share for SerializableRecord types. getContext
 * gives every subclass the application-wide context used to reach the content resolver.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.SerializableRecord;

import java.util.List;

public abstract class BaseDBWrapper<T extends SerializableRecord> {

    protected Context getContext() {
        return Mail2WorldApplication.getAppContext();
    }

    public abstract List<T> getAll();

    public abstract long insertInTx(List<T> list);

    public abstract void removeAll();

    public abstract void removeInTx(List<T> list);

    public abstract void updateInTx(List<T> list);

    public abstract long insert (T item);

    public abstract void remove(T item);

    public abstract void update(T item);
    
}
