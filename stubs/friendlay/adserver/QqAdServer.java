// Stand-in for the com.qq.e ad server and app wall pages (a service that can't be had): serves
// sdk.js with one banner, appwall.js with one app, the app wall config, the banner's detail
// page, the app's apk and the tracking pings, all on 127.0.0.1. Point the SDK at it with the
// system property friendlay.server = baseUrl(). Every request is kept in requests(); the paths it
// does not serve go to the mediation stand-in given to serveOthersWith, or are answered 404.
package friendlay.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QqAdServer {

    private static final String CMD = "gdtmsg://adsdk.example/";

    /** The one app of the wall. */
    public static final String APP_PACKAGE = "com.example.friendgame";

    private final List<String> requests = new CopyOnWriteArrayList<String>();

    private HttpServer server;

    private MediationAdServer others;

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Hands the paths it does not serve to the mediation stand-in, so that one address serves both. */
    public void serveOthersWith(MediationAdServer mediation) {
        others = mediation;
    }

    /** Path and query of every request so far, oldest first. */
    public List<String> requests() {
        return requests;
    }

    private String ping(String event) {
        return URLEncoder.encode(baseUrl() + "/ping?e=" + event, StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        String type = "application/javascript";
        String body;
        if (path.endsWith("/1.3/sdk.js")) {
            body = "window.GDTMOB={timepot:function(){},appsinfo:function(){}};"
                    + "window.GBanner={playRepeat:function(){}};\n(function(){\n"
                    + "var q=['" + CMD + "callback?cbtype=onadreceive','" + CMD + "show','"
                    + CMD + "track?url=" + ping("imp") + "'];\n"
                    + "var click='" + CMD + "detail?detailUrl="
                    + URLEncoder.encode(baseUrl() + "/detail", StandardCharsets.UTF_8) + "&rurl="
                    + URLEncoder.encode(baseUrl() + "/detail.js", StandardCharsets.UTF_8) + "';\n"
                    + "document.body.innerHTML+='<a href=\"'+click+'\">Friendlay banner</a>';\n"
                    + "function next(){if(q.length){location.href=q.shift();setTimeout(next,50);}}\n"
                    + "next();})();\n";
        } else if (path.endsWith("/1.2/appwall.js")) {
            body = "window.GDTMOB={onAppResume:function(){}};\nwindow.GAppWall={appStatusNotify:"
                    + "function(s){for(var k in s){var e=document.getElementById(k);"
                    + "if(e)e.className='s'+s[k];}}};\n(function(){\n"
                    + "var apps=[['Friend Game','" + APP_PACKAGE + "','" + CMD + "appdownload?url="
                    + URLEncoder.encode(baseUrl() + "/app.apk", StandardCharsets.UTF_8)
                    + "&pkgname=" + APP_PACKAGE + "&dlping=" + ping("dl") + "&dledping="
                    + ping("dled") + "&dlerrping=" + ping("dlerr") + "']];\n"
                    + "var h='<a href=\"" + CMD + "closewall\">Close</a><ul>';\n"
                    + "for(var i=0;i<apps.length;i++){h+='<li id=\"'+apps[i][1]+'\"><a href=\"'"
                    + "+apps[i][2]+'\">'+apps[i][0]+'</a></li>';}\n"
                    + "document.body.innerHTML+=h+'</ul>';})();\n";
        } else if (path.equals("/sdk/1.2/version.js")) {
            type = "application/json";
            body = "{\"appwall\":{\"jsver\":\"1.2\",\"noDetectDownload\":\"0\","
                    + "\"adshowtouser\":\"1\",\"matchpkg\":\"\"}}";
        } else if (path.equals("/detail")) {
            type = "text/html";
            body = "<html><body><h1>Friendlay banner</h1><p>Details of the advertised app.</p>"
                    + "<a href=\"" + CMD + "detail?close=true\">Close</a></body></html>";
        } else if (path.equals("/detail.js")) {
            body = "document.title='Friendlay banner';";
        } else if (path.equals("/app.apk")) {
            type = "application/vnd.android.package-archive";
            body = "PK";
        } else if (path.equals("/ping")) {
            type = "text/plain";
            body = "";
        } else if (others != null) {
            others.handle(exchange);
            return;
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
