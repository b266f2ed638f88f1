/*
 * Keeps the player's token, balance, launch count and name together as one JSON object, stored
 * under a single key in the default shared preferences. The first instance built becomes the one
 * that getPreferences returns. initialize must run on that instance before any getter or setter,
 * because it is what loads sPref and json. Every setter changes the in-memory object and then
 * writes the whole object back.
 */
package talnozo.axes.com.Classes;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Preferences extends ContextWrapper {

    /**
     * Set only by the first constructor call. Later instances do not replace it.
     */
    private static Preferences preferences = null;
    private SharedPreferences sPref;
    private Context context = null;
    private JSONObject json = null;

    public Preferences(Context base) {
        super(base);
        this.context = base;
        if (preferences == null) preferences = this;
    }

    public void initialize() throws JSONException {
        sPref = PreferenceManager.getDefaultSharedPreferences(context);
        String pref = sPref.getString("Preferences", null);
        if (pref!=null){
            json = new JSONObject(pref);
        }else {
            json = new JSONObject();
            json.put("token", null);
            json.put("saldo", 100000);
            json.put("count", 1);
            json.put("name", null);
        }

    }

    private void save() {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString("Preferences", json.toString());
        // apply writes asynchronously, so the value may not be on disk yet when save returns.
        ed.apply();
    }

    public static Preferences getPreferences() {
        return preferences;
    }

    public String getToken() {
        // Stays null when the key is missing or the read fails, because the exception is only
        // printed.
        String result = null;
        try {
            result = json.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setToken(String token) {
        try {
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save();
    }


    public long getBalance() {
        // The same default as in initialize. It is returned when the stored value is missing or is
        // not a number.
        long saldo = 100000;
        try {
            saldo = json.getLong("saldo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return saldo;
    }

    public void setBalance(long saldo) {
        try {
            json.put("saldo", saldo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save();
    }

    public int getLaunchCounts() {
        int counts = 1;
        try {
            counts = json.getInt("count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return counts;
    }

    public void setLaunchCounts(int count) {
        try {
            json.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save();
    }

    public String getName() {
        String result = null;
        try {
            result = json.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setName(String name) {
        try {
            json.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save();
    }
}
