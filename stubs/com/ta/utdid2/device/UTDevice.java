package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Stand-in for the UTDID device-id SDK (not served by any registry): a random 24-character id made
 * once and kept in the app's preferences.
 */
public class UTDevice {

    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("utdid_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("utdid", null);
        if (id == null) {
            UUID uuid = UUID.randomUUID();
            ByteBuffer buf = ByteBuffer.allocate(18);
            buf.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
            buf.putShort((short) System.nanoTime());
            id = Base64.encodeToString(buf.array(), Base64.NO_WRAP | Base64.URL_SAFE);
            prefs.edit().putString("utdid", id).apply();
        }
        return id;
    }
}
