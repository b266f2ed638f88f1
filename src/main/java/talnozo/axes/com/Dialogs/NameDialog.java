/*
 * Asks the player for a display name in a dialog that cannot be closed with Back or by touching
 * outside it. It stores the name in Preferences, then sends the name with the stored token to a
 * server in a background task. The dialog closes right after the task starts, so the request runs
 * on its own, apart from the dialog's view.
 */
package talnozo.axes.com.Dialogs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import talnozo.axes.com.Classes.Preferences;
import talnozo.axes.com.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NameDialog extends DialogFragment implements View.OnClickListener {

    EditText etName;

    public NameDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.name_dialog, container, false);
        // Removes the title bar. This has to be requested before the dialog's content is set,
        // which is why it happens while the view is created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);


        TextView ok = (TextView) v.findViewById(R.id.ok);
        etName = (EditText) v.findViewById(R.id.etName);
        ok.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok: {
                // An empty field is saved as "User", so a blank name is never sent.
                if(etName.getText().toString().equals("")) {
                    Preferences.getPreferences().setName("User");
                } else {
                    Preferences.getPreferences().setName(etName.getText().toString());
                }
                new setName().execute();
                dismiss();
                break;
            }
        }
    }

    private class setName extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... objects) {
            OkHttpClient client = new OkHttpClient();

            RequestBody formBody = new FormBody.Builder()
                    .add("token", Preferences.getPreferences().getToken())
                    .add("name", Preferences.getPreferences().getName())
                    .build();

            Request request = new Request.Builder()
                    .url("http://game-server.example/setname")
                    .post(formBody)
                    .build();

            // Holds the server's reply body, or null on a network error. Nothing reads the
            // returned value.
            String result = null;
            try {
                Response response = client.newCall(request).execute();
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return  result;
        }
    }
}
