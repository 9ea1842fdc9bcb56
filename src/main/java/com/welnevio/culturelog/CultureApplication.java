/*
 * Process-wide holder for the greenDAO session and the Firebase auth, analytics and storage
 * handles. onCreate builds them once, before any screen runs, and activities fetch them through
 * the getters.
 */
package com.welnevio.culturelog;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.welnevio.culturelog.database.CultureDatabase;
import com.welnevio.culturelog.models.DaoMaster;
import com.welnevio.culturelog.models.DaoSession;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.greenrobot.greendao.database.Database;

public class CultureApplication extends Application {

  private DaoSession daoSession;
  private FirebaseAnalytics firebaseAnalytics;
  private StorageReference storageRef;
  private FirebaseAuth auth;

  @Override
  public void onCreate() {
    super.onCreate();

    // The database opens first so the DAO session exists before anything asks for it; the Firebase
    // singletons do not depend on it.
    loadDatabase();

    auth = FirebaseAuth.getInstance();
    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    storageRef = FirebaseStorage.getInstance().getReference();
  }

  public DaoSession getDaoSession() {
    return daoSession;
  }

  public FirebaseAnalytics getFirebaseAnalytics() {
    return firebaseAnalytics;
  }

  public StorageReference getStorageReference() {
    return storageRef;
  }

  public FirebaseAuth getAuth() {
    return auth;
  }

  public void loadDatabase() {
    // Opens the "CultureDatabase" file for writing; calling this again replaces the session held
    // here.
    Database db = new CultureDatabase(this, "CultureDatabase").getWritableDb();
    daoSession = new DaoMaster(db).newSession();
  }

  public SharedPreferences getSharedPreferences() {
    // Preferences file named after the package, private to this app.
    return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
  }
}
