/*
 * Plays SoundPool sounds at volumes read from the SipaPrefs preferences, mapping each stored level
 * to a logarithmic gain. The public soundPool, context and soundIds fields must be set before play
 * or either volume getter is called.
 */
package com.lantaren.sipa.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

public final class SoundEffectsPlayer {

    // CONSTANTES DE UTILIDAD
    private final String effectsVolumeKey = "EFFECTS_VOLUME";
    private final String alertsVolumeKey = "ALERTS_VOLUME";
    // CONSTANTES DE UTILIDAD
    private final int maxVolume = 100;  // 99 es el maximo

    private static SoundEffectsPlayer instance;

    public SoundPool soundPool;
    public AudioManager audioManager;
    public Context context;
    public SparseArray soundIds;
    private final String logTag = "SoundEffectsPlayer: ";

    private SoundEffectsPlayer() {
    }

    public static synchronized SoundEffectsPlayer getInstance() {
        if (instance == null) {
            instance = new SoundEffectsPlayer();
        }

        return instance;
    }


    public void play(int soundIndex, float rate) {

        // Skips everything when both levels are 0. With only effects at 0, a sound other than 11
        // still plays, at gain 0.
        if (getEffectsVolume() == 0 && getAlertsVolume() == 0) return;

        float volume;
        int emPercent;
        // sound index 11 is played at the alerts volume
        if (soundIndex == 11)
            emPercent = getAlertsVolume();
        else
            emPercent = getEffectsVolume();

        // Gain is 1 - log(100 - level) / log(100): level 99 gives 1.0, 90 gives 1 - 1/2 = 0.5, 50
        // gives about 0.15, and 0 gives 0.
        volume = (float) (1 - (Math.log(maxVolume - emPercent) / Math.log(maxVolume)));
        // Both channels get the same gain, with priority 1 and loop 0 (play once); rate sets the
        // playback speed.
        soundPool.play((int) soundIds.get(soundIndex), volume, volume, 1, 0, rate);

    }


    public int getEffectsVolume() {
        SharedPreferences preferences = context.getSharedPreferences("SipaPrefs", Context.MODE_PRIVATE);
        // Read from preferences on each call, so a changed level applies to the next sound; an
        // unset level defaults to 99, which is full gain.
        return preferences.getInt(effectsVolumeKey, maxVolume - 1);
    }

    public int getAlertsVolume() {
        SharedPreferences preferences = context.getSharedPreferences("SipaPrefs", Context.MODE_PRIVATE);
        return preferences.getInt(alertsVolumeKey, maxVolume - 1);
    }
}
