/*
 * Holds the remote switches as one replaceable snapshot: get and getInstance return the same
 * current object, and set swaps in a whole new one. Readers should fetch it again rather than keep
 * a reference, because a kept reference keeps the old values after a set.
 */
package config;

/**
 * The app's remote switches and links: the answer of the start-up call (request.InitRequest).
 * Until it arrives each holds its default: not in audit or review mode, auto play on, no gift
 * tips, no links.
 */
public class RemoteConfig {
    /**
     * volatile so a snapshot set on one thread is seen by readers on any other thread.
     */
    private static volatile RemoteConfig INSTANCE = new RemoteConfig();

    private boolean auditMode;
    private boolean reviewing;
    private boolean autoPlayDisabled;
    private boolean selfUser;
    private boolean showGiftTips;
    /**
     * Boxed, so it stays null when no value is given; callers that unbox it must allow for null.
     */
    private Boolean hideAuthDesc;
    private String helpUrl;
    private String serviceUrl;
    private String giftRemindContent;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public static RemoteConfig get() {
        return INSTANCE;
    }

    /** Takes the server's config. */
    public static void set(RemoteConfig config) {
        INSTANCE = config;
    }

    public boolean isAuditMode() {
        return auditMode;
    }

    public boolean isReviewing() {
        return reviewing;
    }

    public boolean isAutoPlayDisabled() {
        return autoPlayDisabled;
    }

    public boolean isSelfUser() {
        return selfUser;
    }

    public boolean isShowGiftTips() {
        return showGiftTips;
    }

    public Boolean hideAuthDesc() {
        return hideAuthDesc;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getGiftRemindContent() {
        return giftRemindContent;
    }
}
