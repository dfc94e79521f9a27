// Stand-in for the Tencent IM cloud behind the SDK: accounts, conversations, unread counts and
// messages, kept in memory for this process. Every account id names an account, as the real cloud
// holds every user of the app's server. A message sent to the account logged in here is
// delivered to it through V2TIMManager.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalImCloud {
    static final class Record {
        String id;
        String from;
        String to;
        String text;
        /** A custom element: its data (JSON) and description (the app's object name); null for text. */
        String customData;
        String customDescription;
        /** An image element: the picture's path or URI; null for other kinds. */
        String imagePath;
        String cloudCustomData;
        boolean excludedFromLastMessage;
        boolean excludedFromUnreadCount;
        /** Read by its receiver. */
        boolean read;
        long timeMillis;
        int status;
    }

    static final class Conv {
        final String peer;
        int unread;
        long orderKey;
        boolean pinned;
        String draft;
        Record last;
        /** Oldest first. */
        final List<Record> messages = new ArrayList<>();

        Conv(String peer) {
            this.peer = peer;
        }
    }

    private static final LocalImCloud INSTANCE = new LocalImCloud();

    public static LocalImCloud get() {
        return INSTANCE;
    }

    /** Each account's nickname and avatar: [nickname, faceUrl]. */
    private final Map<String, String[]> profiles = new HashMap<>();
    private final Map<String, Map<String, Conv>> conversations = new HashMap<>();
    private long sequence;
    private long lastTime;

    /** Forgets every account's conversations and profile: an empty cloud, as a test starts from. */
    public synchronized void clear() {
        profiles.clear();
        conversations.clear();
    }

    /** Sets the nickname and avatar the account's messages carry. */
    public synchronized void setProfile(String user, String nickname, String faceUrl) {
        profiles.put(user, new String[]{nickname, faceUrl});
    }

    synchronized String[] profile(String user) {
        return profiles.get(user);
    }

    /** Any account id of the app's server: the cloud knows them all, signed in here or not. */
    synchronized boolean hasUser(String user) {
        return user != null && !user.isEmpty();
    }

    synchronized Record newRecord(String text) {
        Record record = new Record();
        record.id = "msg_" + (++sequence);
        record.text = text;
        record.status = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
        return record;
    }

    synchronized Conv find(String owner, String peer) {
        Map<String, Conv> map = conversations.get(owner);
        return map == null ? null : map.get(peer);
    }

    synchronized Conv conv(String owner, String peer) {
        Map<String, Conv> map = conversations.get(owner);
        if (map == null) {
            map = new HashMap<>();
            conversations.put(owner, map);
        }
        Conv conv = map.get(peer);
        if (conv == null) {
            conv = new Conv(peer);
            map.put(peer, conv);
        }
        return conv;
    }

    synchronized void remove(String owner, String peer) {
        Map<String, Conv> map = conversations.get(owner);
        if (map != null) map.remove(peer);
    }

    /** The owner's conversations, latest first. */
    synchronized List<Conv> list(String owner) {
        Map<String, Conv> map = conversations.get(owner);
        List<Conv> list = map == null ? new ArrayList<>() : new ArrayList<>(map.values());
        list.sort((a, b) -> Long.compare(b.orderKey, a.orderKey));
        return list;
    }

    synchronized long total(String owner) {
        long total = 0;
        for (Conv conv : list(owner)) total += conv.unread;
        return total;
    }

    /** Adds the record to its owner's conversation only (a local message). */
    synchronized Conv keep(String owner, String peer, Record record) {
        stamp(record);
        Conv conv = conv(owner, peer);
        append(conv, record);
        return conv;
    }

    private void stamp(Record record) {
        // Strictly increasing times keep the order of messages sent within one millisecond.
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        record.timeMillis = lastTime;
    }

    private void append(Conv conv, Record record) {
        conv.messages.add(record);
        if (!record.excludedFromLastMessage) {
            conv.last = record;
            conv.orderKey = ++sequence;
        }
    }

    /**
     * Takes a sent message: both sides' conversations get it, the receiver's unread count grows,
     * and the receiver gets it at once when it is the account logged in here.
     */
    void send(Record record) {
        synchronized (this) {
            stamp(record);
            // Every send succeeds at once, whereas the real service can reject a message and
            // answers over the network.
            record.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            append(conv(record.from, record.to), record);
            if (!record.from.equals(record.to)) {
                Conv other = conv(record.to, record.from);
                append(other, record);
                if (!record.excludedFromUnreadCount) other.unread++;
            }
        }
        V2TIMManager.getInstance().onCloudMessage(record);
    }

    /**
     * A custom message (the app's own kind: description names it, data is its JSON) that account
     * {@code from} sends to {@code to} from another device, with its cloud custom data (may be null).
     */
    public void sendCustom(String from, String to, String description, String data, String cloudCustomData) {
        Record record = newRecord("");
        record.customDescription = description;
        record.customData = data;
        record.cloudCustomData = cloudCustomData;
        record.from = from;
        record.to = to;
        send(record);
    }

    /** A text that account {@code from} sends to {@code to} from another device. */
    public void sendText(String from, String to, String text) {
        sendText(from, to, text, null);
    }

    /** A text with its cloud custom data (JSON, may be null), as the app's server sends greetings. */
    public void sendText(String from, String to, String text, String cloudCustomData) {
        Record record = newRecord(text);
        record.from = from;
        record.to = to;
        record.cloudCustomData = cloudCustomData;
        send(record);
    }

    /** The account signs in on another device: the device signed in here as that account is kicked offline. */
    public void loginElsewhere(String user) {
        V2TIMManager.getInstance().kickOffline(user);
    }
}
