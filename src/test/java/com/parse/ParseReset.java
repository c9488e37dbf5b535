package com.parse;

/** Lets each Robolectric test's new Application initialize Parse again. */
public class ParseReset {
    public static void reset() {
        try {
            Parse.destroy();
        } catch (NullPointerException e) {
            // When destroy throws, the plugin registries are cleared directly instead.
            ParseCorePlugins.getInstance().reset();
            ParsePlugins.reset();
        }
    }
}
