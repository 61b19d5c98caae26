/*
 * Writes one or more lines as warnings to the plugin's logger, optionally framed by a separator
 * line before and after so that a multi-line error stands out in the console.
 */
package me.zenroro.simpleportalsspawn.utils;

import java.util.logging.Logger;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;

public class ErrorConsole {
    
    public static void sendError(boolean headerAndBottom, String... error)
    {
        final SimplePortalsMain plugin = SimplePortalsMain.getInstance();
        final Logger logger = plugin.getLogger();
        if (headerAndBottom) logger.warning("=================================");
        for (String err : error)
        {
            logger.warning(err);
        }
        if (headerAndBottom) logger.warning("=================================");
    }
}
