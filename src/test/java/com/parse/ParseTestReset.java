package com.parse;

/**
 * Parse keeps its set-up in static fields; each Robolectric test makes a new Application, so the
 * tests drop the old set-up after each test.
 */
public final class ParseTestReset {

    private ParseTestReset() {
    }

    public static void destroy() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
