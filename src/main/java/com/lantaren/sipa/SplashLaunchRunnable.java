/*
 * Leaves the splash screen when run: it starts the main activity, finishes the splash and applies
 * the main_in and splash_out transition.
 */
package com.lantaren.sipa;

import android.content.Intent;

final class SplashLaunchRunnable implements Runnable {

  final SplashActivity parent;

  SplashLaunchRunnable(SplashActivity activity) { this.parent = activity; }

  @Override
  public final void run() {
    // Launch main activity
    try {
      final Intent i = new Intent(this.parent, MainActivity.class);
      this.parent.startActivity(i);
      this.parent.finish();
      // The transition is set after finish so that these animations replace the default one. Any
      // exception in this block is printed and swallowed, so a failed start leaves the splash
      // screen open.
      this.parent.overridePendingTransition(R.anim.main_in, R.anim.splash_out);
    } catch (Exception e) { e.printStackTrace(); }
  }
}
