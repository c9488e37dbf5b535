package minenia.earnpaisa;

/**
 * Callback that reports a single loaded or not-loaded flag.
 */
public interface NotifyCallBacks {
    public void notifyState(boolean isLoaded);
}
