package app.base.ui;

/**
 * A fragment that handles the back press before its activity does.
 */
public interface BackPressHandler {

    /** Returns true when the fragment consumed the back press. */
    boolean handleBackPress();
}
