// Stand-in for RongCloud IM kit's RongIM (io.rong.imkit), written for this project: no messaging
// server can be had here, so it keeps the messages sent through it in memory (ids counting up
// from 1) and answers each callback on the main thread from what it did.
package io.rong.imkit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private final Map<Integer, Message> messages = new LinkedHashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private String currentUserId;
    private Conversation startedConversation;

    public static RongIM getInstance() { return INSTANCE; }

    /** Signs in the IM user (null signs out). */
    public static void connect(String userId) { INSTANCE.currentUserId = userId; }

    public String getCurrentUserId() { return currentUserId; }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        if (currentUserId == null) {
            post(() -> { if (callback != null) callback.onError(message, RongIMClient.ErrorCode.NOT_CONNECTED); });
            return;
        }
        synchronized (this) {
            message.setMessageId(messages.size() + 1);
            message.setSenderUserId(currentUserId);
            messages.put(message.getMessageId(), message);
            conversation(message.getConversationType(), message.getTargetId());
        }
        post(() -> {
            if (callback == null) return;
            callback.onAttached(message);
            callback.onSuccess(message);
        });
    }

    /** Sends to only these users of the conversation. */
    public void sendDirectionalMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                       String[] userIds, String pushContent, String pushData,
                                       IRongCallback.ISendMessageCallback callback) {
        // This stub ignores userIds and both push texts and stores the message like any other;
        // RongCloud delivers it only to the listed users.
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    /** Answers true when the message is stored here, false otherwise. */
    public void setMessageExtra(int messageId, String extra, RongIMClient.ResultCallback<Boolean> callback) {
        Message message = getMessage(messageId);
        if (message != null) message.setExtra(extra);
        post(() -> { if (callback != null) callback.onSuccess(message != null); });
    }

    /** Answers null when nothing was sent to or started with the target. */
    public void getConversation(Conversation.ConversationType type, String targetId,
                                RongIMClient.ResultCallback<Conversation> callback) {
        Conversation conversation;
        synchronized (this) {
            conversation = conversations.get(type.getValue() + ":" + targetId);
        }
        post(() -> { if (callback != null) callback.onSuccess(conversation); });
    }

    /** Records the conversation the chat screen would open (none is shown here). */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId,
                                  String title, Bundle bundle) {
        synchronized (this) {
            startedConversation = conversation(type, targetId);
            startedConversation.setConversationTitle(title);
        }
    }

    /** The last conversation startConversation opened, or null. */
    public synchronized Conversation getStartedConversation() { return startedConversation; }

    public synchronized Message getMessage(int messageId) { return messages.get(messageId); }

    /** The stored messages in the order they were sent. */
    public synchronized List<Message> getMessages() { return new ArrayList<>(messages.values()); }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        String key = type.getValue() + ":" + targetId;
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key, conversation);
        }
        return conversation;
    }
}
