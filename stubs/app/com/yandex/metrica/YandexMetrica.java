/*
 * Stand-in for the AppMetrica analytics SDK: the served SDK refuses the app's placeholder
 * API key, so this plain replacement only lets the app start. It sends nothing.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public final class YandexMetrica {

    /**
     * Empty here, unlike the AppMetrica SDK, whose activate starts the library with the given API
     * key.
     */
    public static void activate(Context context, String apiKey) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
