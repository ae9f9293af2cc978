package zenriria.arichatclassic.utils;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.net.URI;

import zenriria.arichatclassic.ArichatClassic;

public class WebLinkUtil {

    /**
     * Opens the address in the system browser; without one the address is logged so the user can
     * open it by hand.
     */
    public static void openWebLink(String url) {
        try {
            // Headless or without browse support, this falls through to logging the link. A failed
            // browse logs both the error and the link.
            if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
                return;
            }
        } catch (Exception e) {
            ArichatClassic.log("Failed to open the browser: " + e.getMessage());
        }
        ArichatClassic.log("Open this link: " + url);
    }
}
