/*
 * Key-value store named "UnionD" plus the environment suffix, holding SettingRequest's
 * per-placement union_data settings.
 */
package com.ucweb.union.ads.mediation.setting.store;

import com.ucweb.union.base.app.AppEnv;
import com.ucweb.union.data.KeyValueStore;

public class UnionStore extends KeyValueStore {

    private UnionStore() {
        super("UnionD" + AppEnv.storeSuffix());
    }
}
