// Stand-in for the okhttputils library's GetBuilder (not served by any registry): builds a GET.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        return new RequestCall(request.url(url).get().build());
    }
}
