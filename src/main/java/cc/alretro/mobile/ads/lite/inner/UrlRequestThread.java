/*
 * Sends a fire-and-forget HTTP request on its own thread. request checks that the URL is not
 * blank, then starts a thread whose execute opens the connection, sets the user agent when one is
 * given, reads only the status code and disconnects. Failures are logged and never returned to the
 * caller; SafeThread's run catches anything execute does not.
 */
package cc.alretro.mobile.ads.lite.inner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UrlRequestThread extends SafeThread
{

    private String url = null;
    private String userAgent = null;

    /**
     * Private, so request is the only way to create and start one.
     */
    private UrlRequestThread(String url, String userAgent)
    {
        super();
        this.url = url;
        this.userAgent = userAgent;
    }

    public final static void request(String url, String userAgent)
    {
        // Null, empty or whitespace-only URLs are rejected here, and no thread starts.
        if (url != null && url.trim().length() != 0)
        {
            UrlRequestThread thread = new UrlRequestThread(url, userAgent);
            thread.start();
        } else
        {
            MobLog.info("Could not request, as url was illegal.");
        }
    }

    @Override
    public final void execute()
    {
        HttpURLConnection connection = null;
        if (MobLog.isDebugEnabled())
        {
            MobLog.debug((new StringBuilder()).append(
                    "Requesting URL: ").append(url).toString());
        }
        try
        {
            URL urlObj = new URL(url);
            // A URL whose connection is not an HttpURLConnection fails this cast; that
            // ClassCastException is not an IOException, so SafeThread logs it instead.
            connection = (HttpURLConnection) urlObj.openConnection();
            if (this.userAgent != null)
            {
                connection.setRequestProperty("User-Agent", this.userAgent);
            }
            // Redirects are not followed, so a 3xx response is the final code and is logged as
            // non-success.
            connection.setInstanceFollowRedirects(false);
            connection.connect();
            // Waits for the server's status line; the body is never read.
            int responseCode = connection.getResponseCode();
            if (MobLog.isDebugEnabled())
            {
                // Only 2xx counts as success; any other code, such as 404, goes to the second
                // message.
                if (responseCode >= 200 && responseCode < 300)
                    MobLog.info((new StringBuilder()).append(
                            "Requesting URL: [").append(url).append("] successed.")
                            .toString());
                else
                {
                    MobLog.info((new StringBuilder()).append(
                            "Got response code(").append(responseCode).append(
                            ") from requesting URL: ").append(url).toString());
                }
            }
        } catch (IOException e)
        {
            MobLog.verbose((new StringBuilder()).append(
                    "Unable to request the URL: ").append(url).append(e)
                    .toString(), e);
        } finally
        {
            // connection stays null when URL parsing or openConnection failed, so disconnect runs
            // only on an opened connection.
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }

}
