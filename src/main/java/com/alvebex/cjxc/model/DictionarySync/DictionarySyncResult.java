/*
 * Wraps a dictionary sync response holding a code, a message and a list of DictionarySync items.
 * Each setter mirrors its value to preferences under the key code, message or items. The getters
 * return only the fields.
 */
package com.alvebex.cjxc.model.DictionarySync;

import android.content.Context;

import com.alvebex.cjxc.utils.PreferencesUtils;

import java.util.List;

public class DictionarySyncResult {
    private String code;
    private String message;
    private List<DictionarySync> items;
    private Context context;

    public DictionarySyncResult() {
    }

    public DictionarySyncResult(Context context) {
        this.context = context;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
        PreferencesUtils.putString(context, "code", code);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
        PreferencesUtils.putString(context, "message", message);
    }

    public List<DictionarySync> getItems() {
        return items;
    }

    public void setItems(List<DictionarySync> items) {
        this.items = items;
        // Saves only the toString text of the list, and a null argument throws
        // NullPointerException after items has already been replaced.
        PreferencesUtils.putString(context, "items", items.toString());
    }
}
