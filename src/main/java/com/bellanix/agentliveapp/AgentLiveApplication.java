/*
 * Opens the app's greenDAO database once per process and keeps a single session for screens to
 * share, plus a static application context.
 */
package com.bellanix.agentliveapp;

import android.app.Application;
import android.content.Context;

import cn.zhengren.dao.DaoMaster;
import cn.zhengren.dao.DaoSession;

public class AgentLiveApplication extends Application {
    private static Context sContext;
    private DaoSession mDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "agentlive.db");
        // getWritableDb creates agentlive.db or upgrades it on first use; because this is a
        // DevOpenHelper, an upgrade drops all stored records.
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /** Application context for helpers called without one (SPUtils). */
    public static Context getContext() {
        return sContext;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
