package com.example.CamCalculator;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a cam calculation to the app's web server and returns the page that it answers with.
 * The call blocks, so MainActivity makes it on a thread of its own.
 */
public class AccessWebsiteWithParameters {

    // The app's web server. The system property "camcalculator.server" points both screens at another one.
    static String serverUrl() {
        return System.getProperty("camcalculator.server", "https://builds.example/");
    }

    public String accessWebsiteWithParameter(String bore, String stroke, String rpm, String compression,
                                             String intake, String exhaust, String boost, String cylinders,
                                             String tuning, String lifter, String engine, String udid) throws IOException {
        // addQueryParameter URL-encodes each value; the choices hold spaces ("Hyd Flat", "Ford FE").
        HttpUrl url = HttpUrl.get(serverUrl() + "calculate.php").newBuilder()
                .addQueryParameter("bore", bore)
                .addQueryParameter("stroke", stroke)
                .addQueryParameter("rpm", rpm)
                .addQueryParameter("compression", compression)
                .addQueryParameter("intake", intake)
                .addQueryParameter("exhaust", exhaust)
                .addQueryParameter("boost", boost)
                .addQueryParameter("cylinders", cylinders)
                .addQueryParameter("tuning", tuning)
                .addQueryParameter("lifter", lifter)
                .addQueryParameter("engine", engine)
                .addQueryParameter("UDID", udid)
                .build();
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
