/*
 * Feeds the shared chat log into the chat list, one row per entry, and refreshes the list whenever
 * the log notifies its observers. Entries are stored with a "|name|" sender prefix, and getView
 * compares that prefix with the local player's name to pick the text color, avatar and background
 * before stripping the tag for display. The adapter reads the log, both player records and the
 * list view through its MultiChatActivity reference, so that activity must have set chatLog,
 * localPlayer and remotePlayer before it constructs the adapter.
 */
package com.lantaren.sipa.multiplayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantaren.sipa.R;
import com.lantaren.sipa.classes.AvatarRepository;
import com.lantaren.sipa.classes.UiUtils;

import java.util.Observable;
import java.util.Observer;

final class ChatAdapter extends BaseAdapter implements Observer {
    private LayoutInflater inflater;
    final MultiChatActivity chatActivity;

    // /////////////////////////////////////////////////////////////////////////////////
    public ChatAdapter(MultiChatActivity multiChatActivity) {
        super();

        // Registering here means log updates reach the adapter from creation on. The activity also
        // adds and removes it in onResume and onPause, and java.util.Observable does not add an
        // observer that is already registered.
        chatActivity = multiChatActivity;
        // Used to inflate and fill the list items
        inflater = LayoutInflater.from(multiChatActivity);
        // Register the Observer
        multiChatActivity.chatLog.addObserver(this);

    }// EOF Constructor

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder;

        // If there's no existing view, the system will give us null
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.multi_chat_listitem, null);

            // Create ViewHolder pattern
            holder = new ChatViewHolder(this);

            holder.textView = (TextView) convertView.findViewById(R.id.chat_listitem_textview_message);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.chat_listitem_imageview_avatar);
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.chat_listitem_relativelayout_root);

            // Store the view holder
            convertView.setTag(holder);
        } else {
            // Recall the view holder
            holder = (ChatViewHolder) convertView.getTag();
        }
        // An entry is the local player's only if it starts with "|" + localPlayer.opponentName +
        // "|". Every other entry is drawn as the remote player's, with the remote name tag
        // removed. For example, with local name P1, "|P1|hi" shows "hi" in black on the white
        // background with the local avatar.
        String get_piece = chatActivity.chatLog.getItem(position);
        if (get_piece.startsWith("|" + chatActivity.localPlayer.opponentName + "|")) {
            holder.textView.setText(get_piece.replace("|" + chatActivity.localPlayer.opponentName + "|", ""));
            holder.textView.setTextColor(chatActivity.getResources().getColor(R.color.generic_black));
            // Set the local player avatar
            AvatarRepository.getInstance();
            holder.avatarView
                    .setImageResource(AvatarRepository.getAvatarResource(chatActivity.localPlayer.avatarNumber));
            holder.rowLayout.setBackgroundResource(R.drawable.background_white_02);
        } else {
            holder.textView.setText(get_piece.replace("|" + chatActivity.remotePlayer.opponentName + "|", ""));
            holder.textView.setTextColor(chatActivity.getResources().getColor(R.color.white));
            // Set the corresponding avatar
            AvatarRepository.getInstance();
            holder.avatarView.setImageResource(AvatarRepository
                    .getAvatarResource(chatActivity.remotePlayer.avatarNumber));
            holder.rowLayout.setBackgroundResource(R.drawable.background_blue_01);
        }

        // Reset the fonts for the new item
        UiUtils.applyFonts(holder.rowLayout, chatActivity.getApplicationContext());

        return convertView;
    }// EOF getView()

    @Override
    public final int getCount() {
        return chatActivity.chatLog.size();
    }// EOF getCount()

    @Override
    public final Object getItem(int position) {
        return chatActivity.chatLog.getItem(position);
    }// EOF getItem()

    @Override
    public final long getItemId(int position) {
        // Positions serve as IDs, so an entry's ID changes whenever a new message is inserted at
        // the top.
        return position;
    }// EOF getItemId()

    @Override
    public final void update(Observable observable, Object data) {
        notifyDataSetChanged();

        // New messages are inserted at index 0 of the log, so selecting position 0 keeps the
        // newest message in view.
        chatActivity.getListView().setSelection(0);


    }// EOF update()

}// EOF ChatAdapter.class
