// Stand-in for RongCloud IM's Conversation (io.rong.imlib.model), written for this project.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        /**
         * Only these two types; RongCloud's enum also has others, such as CHATROOM and SYSTEM.
         */
        PRIVATE(1), GROUP(3);

        private final int value;

        ConversationType(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private String conversationTitle;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public String getConversationTitle() { return conversationTitle; }

    public void setConversationTitle(String conversationTitle) { this.conversationTitle = conversationTitle; }
}
