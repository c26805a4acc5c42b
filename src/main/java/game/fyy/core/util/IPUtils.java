package game.fyy.core.util;

import com.alibaba.fastjson.JSON;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

import game.fyy.core.Configuration;

/**
 * Asks a country-by-IP service for the country of this device, without waiting for the answer.
 * The service URL is the system property musictile.countryUrl; the answer is JSON
 * {"ip":"..","country":"JP"}. On any failure the defaults stay.
 */
public class IPUtils {
    public static void checkCountryFromIp() {
        String url = System.getProperty("musictile.countryUrl", "http://127.0.0.1:8766/country");
        Net.HttpRequest request = new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET).url(url).timeout(5000).build();
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                Configuration.countryJp = "JP".equals(JSON.parseObject(httpResponse.getResultAsString()).getString("country"));
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.error("IPUtils", "country check failed", t);
            }

            @Override
            public void cancelled() {
            }
        });
    }
}
