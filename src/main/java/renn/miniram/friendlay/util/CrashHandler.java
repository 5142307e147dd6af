/*
 * Installs a process-wide uncaught-exception handler that saves each crash as a JSON file on
 * external storage and uploads that file on the next start. The constructor first tries to send
 * any file left from an earlier run. It then records the start time, fills the shared params map
 * with app and device fields, and registers itself while keeping the handler it replaces. When a
 * thread dies, handleException starts a toast thread and adds date, network type, runtime and
 * stack trace to params. It then writes the JSON file, and the process is killed after a
 * one-second pause.
 */
package renn.miniram.friendlay.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * One instance per process through getInstance. When the context is null or pkid is empty, the
 * constructor returns at once, so that instance is never registered, holds no context and sends no
 * old log.
 */
public final class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler {
    /**
     * The handler that was installed before this one. A crash is passed to it only when
     * handleException returns false, which happens only for a null throwable.
     */
    private java.lang.Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance = null;
    /**
     * Used as both the connect timeout and the socket timeout of the upload, 15 seconds each.
     */
    private static int timeoutMillis = 15000;
    /**
     * Shared by collectDeviceInfo and saveCrashLogToFile. The crash path adds date, conntype,
     * runtime and log to the fields filled at start, so the saved JSON carries all twelve keys
     * that buildPostParams reads.
     */
    private HashMap params = new HashMap();
    /**
     * Produces fourteen digits, year through seconds, with no separators.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private long startTime = 0L;
    private String appId = "";
    Context context;

    private CrashHandler() {
    }

    private CrashHandler(Context c, String pkid) {
        L.i("AdsMOGO SDK", "FriendlayCrashHandler init");
        if (c == null || TextUtils.isEmpty(pkid)) {
            return;
        }
        L.i("AdsMOGO SDK", "init");
        // The old log is uploaded on the constructing thread before this run's fields are
        // collected and before the handler is registered, so the constructor blocks for the whole
        // HTTP call.
        this.sendCrashLog2PM();

        // SDK启动时间
        this.startTime = System.currentTimeMillis();
        this.appId = pkid;
        context = c;
        this.collectDeviceInfo();

        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Lazy and unsynchronized. While an instance exists, the context and pkid of later calls are
     * ignored.
     */
    public static CrashHandler getInstance(Context context, String pkid) {
        if (instance == null) {
            instance = new CrashHandler(context, pkid);
        }
        return instance;
    }

    /**
     * Only drops the reference; the registered handler stays in place. A later getInstance
     * registers a new handler whose defaultHandler is the previous CrashHandler.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Clears params and refills it from the current context. If any GetUserInfo call throws, the
     * remaining keys are skipped. The saved JSON then lacks them, so buildPostParams later returns
     * null and that log is deleted without being sent.
     */
    private void collectDeviceInfo() {
        L.i("AdsMOGO SDK", "FriendlayCrashHandler getDeviceInfo");
        try {
            if (params == null) {
                params = new HashMap();
            }
            params.clear();
            
            params.put("aid", this.appId);
            params.put("pk", GetUserInfo.getPackageName(context));
            params.put("uuid", GetUserInfo.getImei(context));
            params.put("mac", GetUserInfo.getIDByMAC(context));
            params.put("device", android.os.Build.MODEL);
            String osVer = "Android_" + android.os.Build.VERSION.RELEASE;
            params.put("os", osVer);
            // A fixed SDK version string that is sent with every report.
            String sdkVer = "322";
            params.put("sdkver", sdkVer);
            // Concatenating with an empty string turns the int version code into text.
            String appver = GetUserInfo.getVersionCode(context) + "";
            params.put("appver", appver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将上次保存的崩溃日志发送到服务器
     *
     */
    private void sendCrashLog2PM() {
        // Does nothing when no file exists. Otherwise it reads the file, converts it to form
        // fields, posts it to one randomly chosen domain, and deletes it only when that is final.
        L.i("AdsMOGO SDK", "FriendlayCrashHandler sendCrashLog2PM");
        String filePath = Environment.getExternalStorageDirectory() + "/MOGO/CrashInfos/MogoCrashLog.log";
        File logFile = new File(filePath);
        if (logFile.exists()) { // 如果发现有没发送的log,则发送
            L.i("AdsMOGO SDK", "sendCrashLog2PM");
            StringBuffer buffer = new StringBuffer();
            FileInputStream fis = null;
            BufferedReader reader = null;
            try {
                fis = new FileInputStream(filePath);
                reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
                String line = null;
                // readLine drops line breaks. This is harmless because JSONObject.toString writes
                // the whole record on one line, with the newlines inside the log escaped.
                while ((line = reader.readLine()) != null) { // 读取文件内容
                    buffer.append(line);
                }

                String string = buffer.toString();
                ArrayList<BasicNameValuePair> formParams = buildPostParams(string);
                double random = new Random().nextDouble();
                // nextDouble lies in [0,1), so the index is always in range. For example, with 3
                // domains a value of 0.7 gives (int) 2.1 = 2. An empty list makes get(0) throw;
                // that is caught below and the file is kept.
                int selectedDomainPos = (int) (random * FriendlayRequestDomain.getThirdDomains().size());
                String selectedThirdDomain = (String) FriendlayRequestDomain.getThirdDomains().get(selectedDomainPos);
                selectedThirdDomain += "/crashlog";
                // Built from the scheme and fixed host prefix, then the second-level domain, then
                // the picked entry with "/crashlog" appended.
                String reUrl = "http://cfg." + FriendlayRequestDomain.getSecondDomain() + selectedThirdDomain;
                L.i("AdsMOGO SDK", "parseJsonSendLog url:" + reUrl);
                int code = sendCrashLog(reUrl, formParams);
                L.e("AdsMOGO SDK", "CrashLog code:" + code);
                // The file is deleted when the server returns 200, or when it cannot be parsed and
                // so could never be sent. Any other code, including -1 for a network error, keeps
                // it for the next start.
                if (formParams == null || code == 200) {
                    logFile.delete();
                }
            } catch (java.io.FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    instance = null;
                    if (reader != null) {
                        reader.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable. In every other case the default
        // handler is skipped, and the process sleeps one second and then kills itself. A null
        // throwable with no saved default handler also ends in that kill path.
        boolean handle = handleException(ex);
        if (!handle && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The pause gives the separately started toast thread time to appear before the
                // process is ended.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息并存储到本地
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // 使用Toast来显示提示信息
        new CrashToastThread(this).start();
        // The toast thread is started before the file is written, so showing the toast and saving
        // the log run concurrently.
        saveCrashLogToFile(ex);
        return true;
    }

    /**
     * Returns the file name on success. It returns null when external storage is not mounted or
     * the write fails; handleException ignores the result either way.
     */
    private String saveCrashLogToFile(Throwable ex) {
        L.i("AdsMOGO SDK", "FriendlayCrashHandler saveCrashLogToFile");
        // 着手准备发送到平台的数据
        String datetime = dateFormat.format(new Date());
        params.put("date", datetime); // 日期
        // 上网方式: 对调1和2的取值,为空时记为0
        String conntypeStr = GetUserInfo.getNetworkType(context);
        // Mapping example: "1" is stored as "2", "2" as "1", and null or empty as "0". Any other
        // value is kept unchanged.
        if (TextUtils.isEmpty(conntypeStr)) {
            conntypeStr = "0";
        } else if ("1".equals(conntypeStr)) {
            conntypeStr = "2";
        } else if ("2".equals(conntypeStr)) {
            conntypeStr = "1";
        }
        
        params.put("conntype", conntypeStr); // 联网方式
        // 从初始化到崩溃的运行时间,
        // 单位:秒
        int runtime = (int) ((System.currentTimeMillis() - startTime) / 1000);
        params.put("runtime", runtime + "");
        StringBuffer sb = new StringBuffer();
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // The first call fills the string writer for the log; this one writes the same trace to
        // standard error.
        ex.printStackTrace();
        Throwable cause = ex.getCause();
        // Each cause in the chain is printed again after the main trace, each followed by CRLF.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            printWriter.append("\r\n");
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        params.put("log", sb.toString());
        JSONObject logJson = new JSONObject(params);
        String fileName  = "MogoCrashLog.log";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File dirFile = new File(Environment.getExternalStorageDirectory() + "/MOGO" + "/CrashInfos");
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // The output stream overwrites the file, so only the latest crash is kept and any
                // unsent earlier log is replaced.
                FileOutputStream fos = new FileOutputStream(dirFile + "/" + fileName);
                fos.write(logJson.toString().getBytes());
                fos.close();
                return fileName;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } 
        }
        return null;
    }

    /**
     * 发送崩溃日志
     *
     * @param reUrl 服务器地址
     * @param formParams 发送参数
     * @return 发送之后服务器返回的状态码，如果状态码为200则代表发送成功
     */
    private static int sendCrashLog(String reUrl, ArrayList<BasicNameValuePair> formParams) {
        // Stays -1 when building the entity or executing the request throws, including timeouts.
        // The caller treats any code other than 200 as failure and keeps the file.
        int statusCode = -1;
        L.i("AdsMOGO SDK", "reUrl:" + reUrl);
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutMillis);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutMillis);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpPost httpPost = new HttpPost(FriendlayRequestDomain.toServer(reUrl));
        try {
            // The body is form-encoded with UTF-8 and carries the twelve fields in list order.
            httpPost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
            HttpResponse httpResponse = client.execute(httpPost);
            statusCode = httpResponse.getStatusLine().getStatusCode();
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "sendCrashLog httpRequesGetHtml err:" + e);
        }
        return statusCode;
    }

    /**
     * 组建发送到平台的参数
     *
     * @param string json格式的log数据
     * @return 发送到平台的参数
     */
    private static ArrayList<BasicNameValuePair> buildPostParams(String string) {
        // Copies the twelve fields in a fixed order. Invalid JSON or any missing key makes it
        // return null instead of a partial list.
        ArrayList<BasicNameValuePair> formParams;
        try {
            JSONObject strParse = new JSONObject(string);
            formParams = new ArrayList<BasicNameValuePair>();
            formParams.add(new BasicNameValuePair("aid", strParse.getString("aid")));
            formParams.add(new BasicNameValuePair("pk", strParse.getString("pk")));
            formParams.add(new BasicNameValuePair("uuid", strParse.getString("uuid")));
            formParams.add(new BasicNameValuePair("mac", strParse.getString("mac")));
            formParams.add(new BasicNameValuePair("device", strParse.getString("device")));
            formParams.add(new BasicNameValuePair("os", strParse.getString("os")));
            formParams.add(new BasicNameValuePair("sdkver", strParse.getString("sdkver")));
            formParams.add(new BasicNameValuePair("appver", strParse.getString("appver")));
            formParams.add(new BasicNameValuePair("date", strParse.getString("date")));
            formParams.add(new BasicNameValuePair("conntype", strParse.getString("conntype")));
            formParams.add(new BasicNameValuePair("runtime", strParse.getString("runtime")));
            formParams.add(new BasicNameValuePair("log", strParse.getString("log")));
        } catch (Exception e) {
            formParams = null;
        }
        return formParams;
    }
}
