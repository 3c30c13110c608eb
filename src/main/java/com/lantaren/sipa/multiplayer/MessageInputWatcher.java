/*
 * Watches the chat input and, after every change, sets the enabled state of the chat activity's
 * sendButton from the current text; the other two callbacks do nothing.
 */
package com.lantaren.sipa.multiplayer;

import android.text.Editable;
import android.text.TextWatcher;

// Enables the send button only while the input is not blank
final class MessageInputWatcher implements TextWatcher {
    final MultiChatActivity chatActivity;

    MessageInputWatcher(MultiChatActivity chatActivity) {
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
        // Whitespace-only text counts as blank, matching the trim in onClick, so send is never
        // enabled for input that would be dropped.
        if (!(s.toString().trim()).equals("") && s != null) {
            // For example "  hi " trims to "hi" and enables send, while "   " trims to an empty
            // string and disables it.
            chatActivity.sendButton.setEnabled(true);
        } else {
            chatActivity.sendButton.setEnabled(false);
        }
    }
}
