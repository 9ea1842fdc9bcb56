/*
 * Opens the greenDAO database under the given file name through DaoMaster.OpenHelper, adding no
 * behavior of its own.
 */
package com.welnevio.culturelog.database;

import android.content.Context;

import androidx.annotation.Nullable;

import com.welnevio.culturelog.models.DaoMaster;

public class CultureDatabase extends DaoMaster.OpenHelper {

    public CultureDatabase(@Nullable Context context, @Nullable String name) {
        super(context, name);
    }

}
