// Stand-in for the app runtime's application: only its logger, which prints a line.
package com.konylabs.android;

public class KonyApplication {
    private static final Logger LOGGER = new Logger();

    public static Logger getKonyLoggerInstance() {
        return LOGGER;
    }

    public static class Logger {
        public void ѝ045D045D045D045Dѝ045D045D(int level, String tag, String message) {
            System.out.println(level + " " + tag + ": " + message);
        }
    }
}
