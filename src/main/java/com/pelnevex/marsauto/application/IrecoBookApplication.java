/*
 * Builds one SQLiteHelper from the application context and hands it to DatabaseManager when the
 * application object is created, so the database layer is ready app-wide.
 */
package com.pelnevex.marsauto.application;

import android.app.Application;

import com.pelnevex.marsauto.database.DatabaseManager;
import com.pelnevex.marsauto.database.SQLiteHelper;

public class IrecoBookApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        DatabaseManager.initializeInstance(new SQLiteHelper(this));
    }
}
