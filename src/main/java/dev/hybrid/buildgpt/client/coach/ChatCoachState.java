/*
 * Holds one process-wide chat-coach flag, starting off; volatile, so any thread reads the latest
 * write.
 */
package dev.hybrid.buildgpt.client.coach;

/** Toggle state for the chat coach. */
public final class ChatCoachState {
    private ChatCoachState() {}

    private static volatile boolean active = false;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
