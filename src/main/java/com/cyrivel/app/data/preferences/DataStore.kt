package com.cyrivel.app.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app's settings file, read and written by UserPreferences. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "cyrivel_preferences")
