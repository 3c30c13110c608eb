/*
 * Finishes the profile editor when run, then removes any still-queued posts of this same runnable
 * from the handler so it cannot run again.
 */
package com.lantaren.sipa;

import android.os.Handler;

final class ProfileEditorFinishRunnable implements Runnable {

  final ProfileEditorActivity parent;
  private final Handler handler;

  ProfileEditorFinishRunnable(ProfileEditorActivity activity, Handler handler) {
    this.parent = activity;
    this.handler = handler;
  }

  @Override
  public final void run() {
    this.parent.finish();
    this.handler.removeCallbacks(this);
  }
}
