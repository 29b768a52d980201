package app.transit;

import android.util.Log;

/**
 * {@link AppLog} provides a similar interface to {@link Log} but does not discard
 * too long messages in its {@link #printChunked(int, String, String)} method.
 */
public final class AppLog
{
    /**
     * Log.println truncates long entries, so messages over 4000 characters are printed in pieces.
     */
    private static void printChunked(int level, String tag, String message)
    {
        // A null message logs nothing.
        if (message == null)
        {
            // skipped, nothing to do.
            return;
        }
        
        int maxLines = 4000;
        
        // Each piece ends at the last newline within the first 4000 characters, and that newline
        // is dropped; without one the cut falls at exactly 4000. For example, 6000 characters with
        // a newline at index 3500 print 3500, then 2499.
        while (message.length() > maxLines)
        {
            int end = maxLines;
            // trim at the last previous line end in order to not cut text data
            String chunk = message.substring(0, end);
            int line = chunk.lastIndexOf('\n');
            if (line >= 0)
            {
            	// cut out line end
                chunk = chunk.substring(0, line);
                end = line + 1;
            }
            Log.println(level, tag, chunk);
            // cut out part that has been printed yet
            message = message.substring(end);
        }

        Log.println(level, tag, message);
    }
    
    /**
     * The same as {@link Log#e(String, String)} but it also
     * prints too long messages. If the message contains line ends, they break
     * the message into single chunks that are limited to 4000 characters.
     *
     * @param tag
     * @param message The message you would like logged.
     */
    public static void error(String tag, String message)
    {
        printChunked(Log.ERROR, tag, message);
    }

    /**
     * Report {@link Throwable} as a warning.
     * 
     * @param tag
     * @param t The throwable to be logged
     */
    public static void warn(String tag, Throwable t)
    {
    	printChunked(Log.WARN, tag, Log.getStackTraceString(t));
    }
}
