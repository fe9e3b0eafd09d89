/*
 * Adds client headers to each outgoing OkHttp request: platform type, device language, push token,
 * an Authorization value and a versioned Accept type. It then passes the rebuilt request on down
 * the chain. The Authorization value always carries the api_key part, and an access_token part is
 * added only when a non-empty user token is stored.
 */
package com.ixsavan.trive.data.sockets;

import com.ixsavan.trive.data.storage.UserStorage;
import com.ixsavan.trive.domain.loggers.Logger;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        HttpUrl originalHttpUrl = original.url();

        // newBuilder copies the original method, body and headers, so the headers below are added
        // on top of any existing ones.
        Request.Builder requestBuilder = original.newBuilder()
                .url(originalHttpUrl);

        requestBuilder.addHeader("Endpoint-Type", "Android");
        // getLanguage gives only the language code, e.g. "en" for an en_US default locale.
        requestBuilder.addHeader("Accept-Language", Locale.getDefault().getLanguage());
        requestBuilder.addHeader("Endpoint-Token", UserStorage.getPushToken());

        StringBuilder builder = new StringBuilder();
        builder.append("Token api_key=YOUR_API_KEY");

        // A failure while reading the token is logged, and the header then carries only the
        // api_key part. With token abc the value ends in ", access_token=abc".
        try {
            String userToken = UserStorage.getUserToken();
            if (!userToken.isEmpty()) {
                builder.append(", ").append("access_token=").append(userToken);
            }
        } catch (Exception e) {
            Logger.log(e);
        }

        requestBuilder.addHeader("Authorization", builder.toString());

        requestBuilder.addHeader("Accept", "application/vnd.trive.+json; version=1");

        return chain.proceed(requestBuilder.build());
    }
}
