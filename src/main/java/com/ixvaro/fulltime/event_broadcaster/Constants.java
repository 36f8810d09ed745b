/*
 * Action names and extra keys for the app's local broadcasts, grouped per event. The received,
 * sent and not-sent message events share the extra key "item_id", while forced join and group
 * renamed define only an action.
 */
package com.ixvaro.fulltime.event_broadcaster;

public class Constants {

    public static class ReceivedMessage {
        public static final String EVENT_NAME = "com.ixvaro.events.receivedmessage";
        public static final String ITEM_ID = "item_id";
    }

    public static class SentMessage {
        public static final String EVENT_NAME = "com.ixvaro.events.sentMessage";
        public static final String ITEM_ID = "item_id";
    }

    public static class NotSentMessage {
        public static final String EVENT_NAME = "com.ixvaro.events.notSentMessage";
        public static final String ITEM_ID = "item_id";
    }

    public static class ForcedJoinMessage {
        public  static final String EVENT_NAME = "com.ixvaro.events.forcedjoin";
    }

    public static class GroupRenamed {
        public static final String EVENT_NAME = "com.ixvaro.events.groupRenamed";
    }
}
