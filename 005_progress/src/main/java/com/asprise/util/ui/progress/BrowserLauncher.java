package com.asprise.util.ui.progress;

import java.io.IOException;

/**
 * Opens a URL in the default browser.
 */
public final class BrowserLauncher {

    /**
     * Hands the URL to the Windows URL handler (rundll32 url.dll,FileProtocolHandler).
     */
    public static void open(String url) throws IOException {
        Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
    }
}
