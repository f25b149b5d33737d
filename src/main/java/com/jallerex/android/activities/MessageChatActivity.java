/*
 * Messages screen on TabsActivity with two tabs, titled Chats and Tappers.
 */
package com.jallerex.android.activities;

import android.support.v4.app.Fragment;

import com.jallerex.android.fragments.ChatMessagesFragment;
import com.jallerex.android.fragments.TapperListMessageFragment;

/**
 * Messages in two tabs: the recent conversations, and the tappers one can start a chat with.
 */
public class MessageChatActivity extends TabsActivity {

    public MessageChatActivity() {
        super("Messages", "Chats", "Tappers");
    }

    @Override
    protected Fragment tab(int position) {
        // Position 0 gives the chat list; any other position, here only 1, gives the tapper list.
        return position == 0 ? new ChatMessagesFragment() : new TapperListMessageFragment();
    }
}
