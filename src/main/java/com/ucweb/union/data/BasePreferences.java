package com.ucweb.union.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ucweb.union.ads.AppContextHolder;

/**
 * The SDK's data kept in the app's shared preferences under a name
 */
public class BasePreferences {
    private final String name;

    protected BasePreferences(final String name) {
        this.name = name;
    }

    public final SharedPreferences getPreferences() {
        return AppContextHolder.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
