package app.password.listener;

/**
 * Told by the pattern screens when a drawn pattern has unlocked them.
 */
public interface UnlockListener {
    /**
     * unlocked carries the outcome, so implementations should check it rather than assume success.
     */
    void onUnlock(boolean unlocked);
}
