/*
 * Checks one start of the app: the Facebook SDK is initialized, fresh preferences hold 100000
 * coins with no token or name, and a balance set before a restart is read back.
 */
package talnozo.axes.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talnozo.axes.com.Classes.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startLoadsSavedPreferencesAndStartsTheSdks() throws Exception {
        Preferences preferences = Harness.startApp();
        assertTrue(FacebookSdk.isInitialized());
        assertEquals(100000, preferences.getBalance());
        assertNull(preferences.getToken());
        assertNull(preferences.getName());

        preferences.setBalance(42000);
        // startApp drops the old Preferences object first, so 42000 must come back from storage.
        assertEquals(42000, Harness.startApp().getBalance());
    }
}
