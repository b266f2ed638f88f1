/*
 * Shows a loading animation while it gets an address from the server, then opens that address with
 * an ACTION_VIEW intent and closes. With no saved token, getToken first posts the device's
 * country, language and device name, and stores the "data" field of the JSON reply as the token.
 * getSRC then asks for the address using that token. A task that fails shows the no-connection
 * notice and starts a fresh copy of itself after RETRY_DELAY, with no limit on retries.
 */
package talnozo.axes.com;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import talnozo.axes.com.Classes.Preferences;
import talnozo.axes.com.Classes.Utils;

import com.bumptech.glide.Glide;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    // Pause before a failed request is made again
    static final long RETRY_DELAY = 3000;

    TextView tvNoConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView gif = (ImageView) findViewById(R.id.loading);
        tvNoConnection = (TextView)findViewById(R.id.no_conection);
        Glide.with(this).load(R.drawable.load).into(gif);

        // A saved token skips registration and goes straight to getSRC.
        if (Utils.StringIsEmpty(Preferences.getPreferences().getToken())){
            new getToken().execute();
        } else{
            new getSRC().execute();
        }



    }

    /**
     * Returns the whole response body as text, or null if the call throws IOException.
     */
    private class getSRC extends AsyncTask<Void, Void, String>{
        @Override
        protected String doInBackground(Void... voids) {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url("http://game-server.example/getSRC?token="+Preferences.getPreferences().getToken())
                    .build();
            String result = null;
            try {
                Response response = client.newCall(request).execute();
                result = response.body().string();
            } catch(IOException e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {
                // No answer: show the notice and retry after a pause
                tvNoConnection.setVisibility(View.VISIBLE);
                // A new task object is made for each retry, because an AsyncTask instance can be
                // executed only once.
                tvNoConnection.postDelayed(() -> new getSRC().execute(), RETRY_DELAY);
                return;
            }
            // The body is used as-is as a URI, and this activity finishes once the viewer has been
            // started.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            startActivity(intent);
            finish();
        }
    }

    private class getToken extends AsyncTask<Void, Void, String>{
        @Override
        protected String doInBackground(Void... voids) {
            OkHttpClient client = new OkHttpClient();
            RequestBody body = new FormBody.Builder()
                    .add("country", Utils.getLocale())
                    .add("language", Utils.getLanguage(SplashScreenActivity.this))
                    .add("device", Utils.getDevice())
                    .build();
            Request request = new Request.Builder()
                    .url("http://game-server.example/fornew")
                    .post(body)
                    .build();
            String result = null;
            try {
                Response response = client.newCall(request).execute();
                result = response.body().string();
            } catch(IOException e){
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A null body, a body that is not JSON, or a reply without "data" all throw and
                // end in the catch below. The token is therefore saved only from a reply that has
                // "data".
                JSONObject res = new JSONObject(s);
                if (res.has("data")) {
                    String token = res.getString("data");
                    Preferences.getPreferences().setToken(token);
                    // getSRC starts only after the token is saved, because it reads the token from
                    // Preferences.
                    new getSRC().execute();
                } else {
                    throw new JSONException("No data in " + s);
                }}catch(Exception e){
                e.printStackTrace();
                // No usable answer: show the notice and retry after a pause
                tvNoConnection.setVisibility(View.VISIBLE);
                // As in getSRC, a new task object is scheduled for the retry because the failed
                // one cannot be run again.
                tvNoConnection.postDelayed(() -> new getToken().execute(), RETRY_DELAY);

            }
        }
    }

}
