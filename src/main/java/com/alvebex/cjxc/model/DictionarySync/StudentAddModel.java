/*
 * Holds the code and message of a student-add result. Each setter assigns the field and then
 * writes the value through PreferencesUtils under the key code or message, while the getters read
 * only the fields.
 */
package com.alvebex.cjxc.model.DictionarySync;

import android.content.Context;

import com.alvebex.cjxc.utils.PreferencesUtils;

/**
 * 学员添加
 */
public class StudentAddModel {
    private String code;
    private String message;
    private Context context;

    public StudentAddModel() {
    }

    public StudentAddModel(Context context) {
        this.context = context;
    }

    public String getCode() {
        return code;
    }

    /**
     * Without a context, this passes null to PreferencesUtils after the field is set, so the field
     * changes whatever that call does.
     */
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
}
