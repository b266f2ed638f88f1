/*
 * Drives the slot game screen under Robolectric, with a local GameServer on Harness.PORT and
 * preferences holding the token "t". Each test calls start() to build and resume GameActivity,
 * then clicks its views and reads its private fields and wheels by reflection through
 * Harness.field. Time runs on the main looper's fake clock: idle() advances it, so spins and
 * posted delays finish without real waiting. Server requests run in the background and are awaited
 * with Harness.until. stopAt() lays out symbols by hand and stops the wheels on them, so scoring
 * runs at once.
 */
package talnozo.axes.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import gameserver.GameServer;

import java.time.Duration;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import talnozo.axes.com.Classes.Preferences;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Indexed by 'A', 'B' and 'C' in stopAt, so those letters stand for slot1, slot2 and slot3.
     */
    private static final int[] SYMBOLS = {R.drawable.slot1, R.drawable.slot2, R.drawable.slot3};

    private Preferences preferences;
    private GameServer server;
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        preferences = Harness.startApp();
        // The server keys the sent name and balance by this token, which the tests then look up as
        // "t".
        preferences.setToken("t");
        server = new GameServer(Harness.PORT, GameServer.LINK);
        // ShadowMediaPlayer refuses a data source with no MediaInfo added, so both sounds get one:
        // 500 ms long with no preparation delay.
        for (int sound : new int[] {R.raw.win, R.raw.rotate}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://talnozo.axes.com/" + sound),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    @After
    public void tearDown() {
        // Frees the port so the next test's server can bind it.
        server.stop();
    }

    private void start() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        idle(Duration.ZERO);
    }

    private static void idle(Duration time) {
        // idleFor moves the main looper's fake clock forward and runs every task that falls due,
        // so delays posted by the game pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private TextView text(int id) {
        return (TextView) game.findViewById(id);
    }

    @Test
    public void nameDialogKeepsTheNameAndSendsIt() throws Exception {
        // An empty entry must be kept as "User"; each pass clears the name so that the dialog
        // shows again.
        for (String typed : new String[] {"", "Ann"}) {
            preferences.setName(null);
            start();
            // The dialog appears under the tag "name" only while no name is stored, as the check
            // after the loop confirms.
            DialogFragment dialog = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("name");
            ((EditText) dialog.getDialog().findViewById(R.id.etName)).setText(typed);
            dialog.getDialog().findViewById(R.id.ok).performClick();
            String kept = typed.isEmpty() ? "User" : typed;
            assertEquals(kept, preferences.getName());
            // The name reaches the server in the background, so poll until /setname has stored it.
            Harness.until(() -> kept.equals(server.names.get("t")));
        }
        start();
        assertNull(game.getSupportFragmentManager().findFragmentByTag("name"));
    }

    @Test
    public void betCyclesAndBothLabelsFollow() {
        start();
        // The bet starts at 10, and each click moves it to 20, then 30, then back to 10; both
        // labels show the bet in thousands.
        for (String bet : new String[] {"20", "30", "10"}) {
            text(R.id.bet).performClick();
            assertEquals("BET: " + bet + ",000", text(R.id.bet).getText().toString());
            assertEquals(bet + ",000", text(R.id.bet2).getText().toString());
        }
    }

    @Test
    public void spinTakesTheBetTurnsTheWheelsOneAfterAnotherAndAddsTheWin() throws Exception {
        start();
        text(R.id.rotate).performClick();
        // A bet of 10 costs 10000 coins, taking the 100000 start balance to 90000 as soon as the
        // spin starts.
        assertEquals(90000, preferences.getBalance());
        // While the wheels turn, the player field holds the rotation sound.
        MediaPlayer rotating = Harness.field(game, "player");
        assertTrue(rotating.isPlaying());

        // At 5100 ms the rotation sound's player has ended while the button is still disabled; by
        // 5800 ms the spin is over and the button works again.
        idle(Duration.ofMillis(5100));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(rotating).getState());
        assertFalse(text(R.id.rotate).isEnabled());
        idle(Duration.ofMillis(700));
        assertTrue(text(R.id.rotate).isEnabled());
        // Whatever the random result, the shown win must equal the growth of the balance above
        // 90000.
        long win = Long.parseLong(text(R.id.win).getText().toString());
        assertEquals(90000 + win, preferences.getBalance());
        assertEquals(String.valueOf(90000 + win), text(R.id.cash).getText().toString());
    }

    @Test
    public void outOfCoinsShowsTheToastAndDoesNotSpin() {
        // 5000 is below the 10000 that a bet of 10 costs.
        preferences.setBalance(5000);
        start();
        text(R.id.rotate).performClick();
        assertEquals("У Вас закончились монеты", ShadowToast.getTextOfLatestToast());
        assertEquals(5000, preferences.getBalance());
        assertEquals("5000", text(R.id.cash).getText().toString());
        assertTrue(text(R.id.rotate).isEnabled());

        // a balance just equal to the bet still pays for a spin
        preferences.setBalance(10000);
        // The balance changes after start, so this spin shows the check reads the stored balance
        // at the moment of the click.
        text(R.id.rotate).performClick();
        assertEquals(0, preferences.getBalance());
    }

    @Test
    public void leavingSendsTheBalanceAndBackOpensTheGamesScreen() throws Exception {
        start();
        // Back starts OnlineRatingActivity and finishes the game; the test then drives the rest of
        // the lifecycle and waits for the untouched 100000 balance at /setwin.
        game.onBackPressed();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(OnlineRatingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
        Harness.until(() -> "100000".equals(server.wins.get("t")));
    }

    // Lays out each wheel's symbols ("ABC": slot1, slot2, slot3 from item 0), lets all five stop on
    // item position and returns what the bet won
    private long stopAt(int bet, int position, String... wheels) throws Exception {
        start();
        // Each click raises the bet by 10 from its start of 10: bet 20 takes one click, bet 30
        // takes two.
        for (int coins = 10; coins < bet; coins += 10) {
            text(R.id.bet).performClick();
        }
        // No spin is clicked, so no bet is taken and the difference is only the win.
        long balance = preferences.getBalance();
        for (int n = 1; n <= 5; n++) {
            List<Integer> symbols = Harness.field(game, "imageList" + n);
            // Only items 0 to 2 are rewritten; the wrap test expects each wheel to hold exactly
            // these three.
            for (int item = 0; item < 3; item++) {
                symbols.set(item, SYMBOLS["ABC".indexOf(wheels[n - 1].charAt(item))]);
            }
            WheelView wheel = Harness.field(game, "slot_wheel" + n);
            // setCurrentItem rebuilds the visible rows from the edited lists, and scroll(0, 0)
            // calls the start listeners at once and posts the finish at 0 ms, which the idle below
            // runs, so the game scores without turning.
            wheel.setCurrentItem(position);
            wheel.scroll(0, 0);
        }
        idle(Duration.ZERO);
        return preferences.getBalance() - balance;
    }

    @Test
    public void longestRunOfTheMiddleRowScoresAtBet10() throws Exception {
        // rows: BBAAA / AABBB / CCCCC; the middle row's longest run is 3
        assertEquals(30000, stopAt(10, 1, "BAC", "BAC", "ABC", "ABC", "ABC"));
        // The run of three B in A A B B B at the 10,000 bet gives 30000, shown as is in the win
        // label, and a win leaves the player playing.
        assertEquals("30000", text(R.id.win).getText().toString());
        assertTrue(Harness.<MediaPlayer>field(game, "player").isPlaying());
    }

    @Test
    public void noRunOfTwoScoresNothing() throws Exception {
        // At item 1 the middle row reads B A B A B, with no two equal neighbours.
        assertEquals(0, stopAt(10, 1, "ABC", "BAC", "ABC", "BAC", "ABC"));
        assertEquals("0", text(R.id.win).getText().toString());
        // With no win, the player field stays null: no sound was started.
        assertNull(Harness.field(game, "player"));
    }

    /**
     * 5 × 20000 and 5 × 30000 pay the full run of five at the raised bets of 20 and 30.
     */
    @Test
    public void rowsAboveAndBelowWrapAroundTheWheel() throws Exception {
        // on item 0 the row above is item 2: CCCCC, the middle row ABABA
        assertEquals(5 * 20000, stopAt(20, 0, "ABC", "BAC", "ABC", "BAC", "ABC"));
        // on item 2 the row below is item 0: CCCCC, the rows above and in the middle alternate
        assertEquals(5 * 30000, stopAt(30, 2, "CAB", "CBA", "CAB", "CBA", "CAB"));
    }
}
