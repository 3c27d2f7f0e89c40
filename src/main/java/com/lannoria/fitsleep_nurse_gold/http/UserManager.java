/*
 * Caches the first row of the user table in one shared instance. setInstanceNull drops that
 * instance, so code that writes or clears the table should call it before getInstance is used
 * again.
 */
package com.lannoria.fitsleep_nurse_gold.http;

import android.content.Context;

import com.fitsleep_nurse.greendao.UserTable;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;

import java.util.List;

/**
 * Holds the signed-in user, read once from the user table; setInstanceNull makes the next
 * getInstance read it again.
 */
public class UserManager {
    private static UserManager instance;
    private final UserTable userDto;

    private UserManager() {
        List<UserTable> users = MyApplication.getInstance().getDaoSession().getUserTableDao()
                .queryBuilder().build().list();
        // An empty table means no one is signed in, which gives null.
        userDto = users.isEmpty() ? null : users.get(0);
    }

    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public UserTable getUserDto() {
        return userDto;
    }

    public void setInstanceNull() {
        synchronized (UserManager.class) {
            instance = null;
        }
    }
}
