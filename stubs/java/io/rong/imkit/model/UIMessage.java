// Stand-in for RongCloud IM kit's UIMessage (io.rong.imkit.model), written for this project:
// a message as the chat screen shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class UIMessage {
    private final Message message;

    private UIMessage(Message message) { this.message = message; }

    public static UIMessage obtain(Message message) { return new UIMessage(message); }

    public Message getMessage() { return message; }

    public int getMessageId() { return message.getMessageId(); }

    public String getTargetId() { return message.getTargetId(); }

    public Conversation.ConversationType getConversationType() { return message.getConversationType(); }

    public String getSenderUserId() { return message.getSenderUserId(); }
}
