/*
 * Sets up Retrofit for the whole process: initRetrofit builds the HTTP client, the Gson converter
 * and the ApiService, and getService returns that service. initRetrofit has to run before
 * getService, which returns null until then. getInstance creates the single manager lazily under a
 * class lock.
 */
package cn.peldedor.hbez.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.user.UserInfoManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    private static RetrofitManager retrofitManager;
    private ApiService service;

    private RetrofitManager() {

    }

    public static RetrofitManager getInstance() {
        if (retrofitManager == null) {
            synchronized (RetrofitManager.class) {
                if (retrofitManager == null) {
                    retrofitManager = new RetrofitManager();
                }
            }
        }
        return retrofitManager;
    }

    /**
     * The base URL is the system property hbez.api.url when set, else Constants.SERVICE_URL. The
     * stored token is read per request and sent in the "token" header when non-empty. Callbacks
     * run on the main thread.
     */
    public void initRetrofit(Context context) {
        // Reads the token on every request rather than once, so a login or logout takes effect on
        // the next call without rebuilding the client.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    String token = UserInfoManager.getUserInfo().getToken();
                    Request.Builder builder = chain.request().newBuilder();
                    // A null or empty token means no header is sent at all, rather than an empty
                    // one.
                    if (!TextUtils.isEmpty(token)) {
                        builder.header("token", token);
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit requires the base URL to end in a slash, so a value given through hbez.api.url
        // must end with one or build throws.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("hbez.api.url", Constants.SERVICE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        // Calling initRetrofit again replaces service, while callers that kept the old ApiService
        // go on using the old client.
        service = retrofit.create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }
}
