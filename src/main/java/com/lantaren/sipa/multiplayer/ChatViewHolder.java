/*
 * Caches one chat row's layout, text and avatar views, stored as the row's tag so ChatAdapter
 * reuses them without repeated lookups.
 */
package com.lantaren.sipa.multiplayer;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ChatViewHolder {
    final ChatAdapter adapter;

    public ChatViewHolder(ChatAdapter adapter) {
        this.adapter = adapter;
    }

    public RelativeLayout rowLayout;
    public TextView textView;
    public ImageView avatarView;
}
