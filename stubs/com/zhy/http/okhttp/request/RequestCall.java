// Stand-in for the okhttputils library's RequestCall (not served by any registry): enqueues one
// request on the shared client and reports the outcome to the callback on the main thread.
// A status outside 2xx is reported as an error.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final int ID = 0;

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        postError(callback, call, new IOException("Unexpected HTTP code " + r.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(r, ID);
                    post(() -> callback.onResponse(result, ID));
                } catch (Exception e) {
                    postError(callback, call, e);
                }
            }
        });
    }

    private static void postError(final Callback<?> callback, final Call call, final Exception e) {
        post(() -> callback.onError(call, e, ID));
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
