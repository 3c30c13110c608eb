/*
 * Maps avatar keys to drawable resource ids in a static table filled once when the class loads.
 * Every member is static, and setContext creates the lazy singleton before it stores the Context.
 */
package com.lantaren.sipa.classes;

import android.content.Context;
import android.util.SparseIntArray;

import com.lantaren.sipa.R;

public final class AvatarRepository {

    private static AvatarRepository instance;

    private static Context context;
    /**
     * Keys run from 1 to 3, so the valid keys are 1 through getCount().
     */
    private static SparseIntArray avatarResources = new SparseIntArray();

    static {
        // new avatars must be included here
        avatarResources.put(0x01, R.drawable.avatar_01);
        avatarResources.put(0x02, R.drawable.avatar_02);
        avatarResources.put(0x03, R.drawable.avatar_03);
    }

    private AvatarRepository(){}

    public static void setContext(Context c) {
        getInstance();
        AvatarRepository.context = c;
    }

    public static synchronized AvatarRepository getInstance() {
        if (instance == null) {
            instance = new AvatarRepository();
        }
        return instance;
    }

    public static int getCount() {
        return avatarResources.size();
    }

    /**
     * A key with no entry, such as 0 or 4, yields 0, which is SparseIntArray's default.
     */
    public static int getAvatarResource(int i) {
        return avatarResources.get(i);
    }

}
