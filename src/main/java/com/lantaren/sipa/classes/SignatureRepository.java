/*
 * Maps signature keys 1 through 10 to string resource ids in a static table filled when the class
 * loads. It also holds a Context and a lazy singleton in static fields.
 */
package com.lantaren.sipa.classes;

import android.content.Context;
import android.util.SparseArray;

import com.lantaren.sipa.R;

public final class SignatureRepository {

    private static  SignatureRepository instance;

    private static Context context;
    /**
     * Keys are written in hex, so 0x0A is key 10, mapped to signature_10.
     */
    private static SparseArray<Integer> signatures = new SparseArray<Integer>();

    static {
        signatures.put(0x01, R.string.signature_01);
        signatures.put(0x02, R.string.signature_02);
        signatures.put(0x03, R.string.signature_03);
        signatures.put(0x04, R.string.signature_04);
        signatures.put(0x05, R.string.signature_05);
        signatures.put(0x06, R.string.signature_06);
        signatures.put(0x07, R.string.signature_07);
        signatures.put(0x08, R.string.signature_08);
        signatures.put(0x09, R.string.signature_09);
        signatures.put(0x0A, R.string.signature_10);
    }

    private SignatureRepository() {
    }

    /**
     * Only stores the Context; unlike AvatarRepository.setContext, it does not create the
     * instance.
     */
    public static void setContext(Context c) {
        SignatureRepository.context = c;
    }

    public static synchronized SignatureRepository getInstance() {
        if (instance == null) {
            instance = new SignatureRepository();
        }
        return instance;
    }

}
