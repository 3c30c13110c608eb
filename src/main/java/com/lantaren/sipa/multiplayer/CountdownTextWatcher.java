/*
 * Attached only to the countdown TextView by MultiChatActivity, so only countdown text changes
 * reach it; the two other callbacks do nothing.
 */
package com.lantaren.sipa.multiplayer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

// Re-enables sending and hides the countdown once its text is cleared
final class CountdownTextWatcher implements TextWatcher {
    final MultiChatActivity chatActivity;

    CountdownTextWatcher(MultiChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Whitespace-only text counts as cleared. The send button is enabled here without checking
        // what the message input holds.
        if ((s.toString().trim()).equals("") || s == null) {
            chatActivity.sendButton.setEnabled(true);
            chatActivity.countdownView.setVisibility(View.GONE);
        }
    }
}
