/*
 * Sets up app-wide state when the process starts: it builds the Preferences store from the
 * application context and initializes it, then starts the Facebook and AppMetrica SDKs. The
 * activities later read that store through Preferences.getPreferences().
 */
package talnozo.axes.com;

import android.app.Application;

import talnozo.axes.com.Classes.Preferences;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.yandex.metrica.YandexMetrica;

public class App extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        Preferences preferences = new Preferences(this);
        try {
            // A failure here is only logged, so startup goes on and analytics are still started.
            preferences.initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

// Initializing the AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), "YOUR_APPMETRICA_API_KEY");
// Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this);
    }
}
