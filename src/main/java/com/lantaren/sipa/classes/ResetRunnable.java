/*
 * Reopens its Debouncer by setting ready back to true when the Handler runs it.
 */
package com.lantaren.sipa.classes;

final class ResetRunnable implements Runnable {
    final Debouncer owner;

    ResetRunnable(Debouncer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.ready = true;
    }
}
