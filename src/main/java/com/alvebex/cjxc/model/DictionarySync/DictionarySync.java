/*
 * Models one synced dictionary type, with its name, version and child entries. Each setter stores
 * the value in the field and also writes it to preferences under a fixed key. getName and
 * getVersion read back from preferences when a context was given, and from the field when it was
 * not. Because the keys are fixed, every instance that has a context shares the same stored
 * values.
 */
package com.alvebex.cjxc.model.DictionarySync;

import android.content.Context;

import com.alvebex.cjxc.utils.PreferencesUtils;

import java.util.List;

public class DictionarySync {
    private String dictType;
    private String name;
    private String version;
    private List<DictionarySyncChild> dicts;
    private Context context;

    /** For Gson (ListUtils reads assets/dictionary_sync.json): no context, so getName returns the field. */
    public DictionarySync() {
    }

    public DictionarySync(Context context) {
        this.context = context;
    }

    public String getDictType() {
        return dictType;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
        PreferencesUtils.putString(context, "dictType", dictType);
    }

    public String getName() {
        // With a context, this reads preferences rather than the field, so after a.setName on one
        // instance, a getName on another instance built with a context returns the most recently
        // stored name.
        return context == null ? name : PreferencesUtils.getString(context, "name");
    }

    public void setName(String name) {
        this.name = name;
        PreferencesUtils.putString(context, "name", name);
    }

    public String getVersion() {
        return context == null ? version : PreferencesUtils.getString(context, "version");
    }

    public void setVersion(String version) {
        this.version = version;
        PreferencesUtils.putString(context, "version", version);
    }

    public List<DictionarySyncChild> getDicts() {
        return dicts;
    }

    public void setDicts(List<DictionarySyncChild> dicts) {
        this.dicts = dicts;
        // Stores the list's toString text, not the objects, and a null list throws
        // NullPointerException here after the field has already been assigned.
        PreferencesUtils.putString(context, "dicts", dicts.toString());
    }
}
