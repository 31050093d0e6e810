/*
 * Base class that runs one HTTP call synchronously. execute checks connectivity, builds a client
 * through the overridable createClient, asks the subclass for the URL and parameters, and sends a
 * POST, GET or DELETE with the auth token captured at construction. handleResponse turns any
 * status other than 200 or 206 into a ServerException built from the JSON error body; otherwise it
 * hands the headers to onHeaders and the body stream to onContent. Subclasses supply getUrl,
 * fillBodyParams and onContent, and may set method, cacheable, forceRefresh and progressCallback
 * in their constructors. cancel aborts the active client before delegating to BaseTask.
 */
package com.torlaren.minhang.codes.request;

import android.util.Log;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.exception.ServerException;
import com.torlaren.minhang.Tool.http.HttpRequester;
import com.torlaren.minhang.Tool.http.NetworkUtils;
import com.torlaren.minhang.Tool.http.StreamUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求基类
 * 封装创建，填参数，发起连接，关闭连接的过程，派生类只需实现必要的方法即可
 */
public abstract class HttpRequest extends BaseTask {

    /**
     * Created anew on each execute; cancel uses it to abort the running call, and its aborted flag
     * goes into exception wrapping.
     */
    HttpRequester client;
    protected HttpMethod method = HttpMethod.POST;
    protected boolean cacheable = true;
    protected boolean forceRefresh = false;
    protected ProgressListener progressCallback;
    /**
     * For GET it first takes client.timestamp; handleResponse then replaces it with the entity's
     * length whenever the status line is present.
     */
    public long contentLength;
    private String authToken;

    /**
     * The token is fixed when the request object is built, as userid:token, or null when no
     * account is logged in.
     */
    protected HttpRequest() {
        // 记录当前登入用户的auth token
        Account account = AccountDao.getCurrentAccount();
        if (account != null) {
            authToken = account.userid + ":" + account.token;
        } else {
            authToken = null;
        }
    }

    /**
     * 默认返回true，表示只在POST请求中填充body参数；
     * 派生类返回false时，其它请求也会填充body参数
     */
    protected boolean needsAuth() {
        return true;
    }

    /**
     * 发起HTTP get或post之类的请求
     * 第一步：判断网络连接是否可用;
     * 第二步：通过HTTP client发起请求;
     */
    @Override
    public void execute() {
        // A missing connection fails at once with code 10002, the same code used for an empty URL.
        if (!NetworkUtils.isConnected(HztApp.appContext)) {
            throw new ServerException(10002, null);
        }

        // 创建Http client
        client = createClient();

        // 得到调用的url
        String url = getUrl();
        Log.e("qxf","<<< " + url);
        if (url == null || url.length() <= 0) {
            Log.e("qxf","hhhexecute<<< " + url);
            //如果调用的url为空
            throw new ServerException(10002, null);
        }

        // 发起请求
        HttpResponse response;
        try {
            Map h = new HashMap();
            // The header map filled here is passed to post and get but not to delete; the base
            // implementation adds nothing.
            populateParams(h);

            Map m = new HashMap();
            // 发送GET 请求时，需要通过url 编码参数，因此只在 POST 请求中发送Body
            if (!needsAuth() || method == HttpMethod.POST) {
                fillBodyParams(m);
            }

            if (method == HttpMethod.POST) {
                response = client.post(url, h, m, progressCallback, authToken);
            } else if (method == HttpMethod.GET) {
                response = client.get(url, h, cacheable, authToken, forceRefresh, m);
                contentLength = client.timestamp;
            } else if (method == HttpMethod.DELETE) {
                response = client.delete(url, m, authToken);
            } else {
                // Any other method value fails before anything is sent.
                throw new RuntimeException("HTTP Method unset!");
            }
        } catch (ApiException ex) {
            throw ex;
        } catch (Exception ex) {
            throw ex;
        }

        // 检查是否已被取消
        throwIfCancelled();

        // 请求结果处理
        try {
            handleResponse(response);
        } catch (Exception ex) {
            // Every exception from response handling, including the ServerException thrown for bad
            // statuses, is converted by HttpRequester.wrapException together with the client's
            // aborted flag; errors raised while sending propagate unchanged.
            ApiException apiEx = HttpRequester.wrapException(client.isAborted(), ex);
            LogUtils.i("classifyException<<< " + url);
            throw apiEx;
        }
    }

    protected HttpRequester createClient() {
        return new HttpRequester();
    }

    /**
     * 构造查询语句
     *
     * @param key   query的关键词
     * @param param key对应的数据
     * @return 查询语句
     */
    protected static String buildQuery(String key, List param) {
        // Example: key id with [1, 2] yields ?id=1&id=2, with values appended as given; an empty
        // list returns an empty string because the lone ? is removed.
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        for (String v : (List<String>) param) {
            sb.append(key).append("=").append(v).append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * 检查HTTP状态码，失败时解析错误信息并抛出异常，成功时交给onHeaders和onContent处理
     *
     * @param response
     */
    protected void handleResponse(HttpResponse response) throws IOException {

        StatusLine statusLine = response.getStatusLine();

        // 判断Http response是否为空
        if (statusLine == null) {
            // A null status line fails with code 10000 before the body is touched.
            throw new ApiException(10000, -1, true);
        }

        int httpStatus = statusLine.getStatusCode();
        LogUtils.i("Http response status: " + httpStatus);

        // 取得响应内容
        InputStream stream = response.getEntity().getContent();
        contentLength = response.getEntity().getContentLength();

        // 非200/206视为失败
        if (httpStatus != HttpStatus.SC_OK && httpStatus != HttpStatus.SC_PARTIAL_CONTENT) {
            // The error body is read as {"data": ...}: data is taken with optString and parsed
            // again, so it may be a nested object or a JSON string. Its errorCode (default 0) and
            // msg become the sub-code and message, and unparseable JSON gives a ServerException
            // with only the HTTP status.
            String errMsg = null;
            if (stream != null) {
                errMsg = StreamUtils.readString(stream);
                LogUtils.i("Http response data: <<< " + errMsg);
                if (errMsg != null) {
                    try {
                        JSONObject errorBody = new JSONObject(errMsg);
                        JSONObject data = new JSONObject(errorBody.optString("data"));
                        int subCode = data.optInt("errorCode", 0);
                        String msg = data.optString("msg", "");
                        throw new ServerException(httpStatus, subCode, msg);
                    } catch (JSONException ex) {
                        throw new ServerException(httpStatus, null);
                    } catch (Exception ex) {
                        throw ex;
                    }
                }
            }
            // Reached when the body stream or its text is null.
            throw new ServerException(httpStatus, null);
        }

        // 请求成功
        onHeaders(response.getAllHeaders());
        // 处理数据
        onContent(stream);
    }

    @Override
    public void cancel() {
        // Before execute has created a client, only the base cancellation runs.
        if (client != null) {
            client.cancel();
        }
        super.cancel();
    }

    /**
     * Header hook; the default adds no headers.
     */
    protected void populateParams(Map params) {
    }

    /**
     * Called only for 200 or 206 responses, before onContent.
     */
    protected void onHeaders(Header[] headers) {
    }

    protected abstract void onContent(InputStream stream);

    protected abstract void fillBodyParams(Map params);

    protected abstract String getUrl();
}
