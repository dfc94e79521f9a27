/*
 * The only constructor sets just the selection flag, so a TopicInfo built in code has a null name
 * and avatar and zero counts. isSelection tells the two kinds apart.
 */
package com.bellenix.xunai.function.square.bean;

/** A topic: its name, avatar and counts; a selection item (the "more" cell of a topic grid) carries none. */
public class TopicInfo {
    private boolean selection;
    private String topicName;
    private String topicAvatarSrc;
    private int followCount;
    private int momentCount;

    public TopicInfo(boolean selection) {
        this.selection = selection;
    }

    public boolean isSelection() {
        return selection;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getTopicAvatarSrc() {
        return topicAvatarSrc;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getMomentCount() {
        return momentCount;
    }
}
