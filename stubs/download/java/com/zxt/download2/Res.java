// Stand-in for the outside download library com.zxt.download2, written from the app's callers.
package com.zxt.download2;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/** Looks up resources of the app's package by name. */
public class Res {
    private static Res sInstance;

    private final Context mContext;
    private final Resources mResources;
    private final String mPackage;

    private Res(Context context) {
        mContext = context;
        mResources = context.getResources();
        mPackage = context.getPackageName();
    }

    public static synchronized Res getInstance(Context context) {
        Context app = context instanceof Application ? context : context.getApplicationContext();
        if (app == null) app = context;
        if (sInstance == null || sInstance.mContext != app) sInstance = new Res(app);
        return sInstance;
    }

    /** View id by name, 0 when there is none. */
    public int getId(String name) {
        return mResources.getIdentifier(name, "id", mPackage);
    }

    /** Drawable id by name, 0 when there is none. */
    public int getDrawable(String name) {
        return mResources.getIdentifier(name, "drawable", mPackage);
    }

    /** String by name; the name itself when the app has no such string. */
    public String getString(String name) {
        int id = mResources.getIdentifier(name, "string", mPackage);
        return id == 0 ? name : mResources.getString(id);
    }
}
