/*
 * Opens the games screen and clicks every game tile on its three pages. Only the first tile of
 * page 0 starts GameActivity, with the extra game set to 1, and finishes the screen; every other
 * tile shows a not-yet-opened toast. tiles() switches pages and finds each page fragment's view by
 * the adapter's tag.
 */
package talnozo.axes.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineRatingActivityTest {

    @Test
    public void firstTileOpensTheSlotGameAndEveryOtherIsNotOpenedYet() throws Exception {
        Harness.startApp();
        OnlineRatingActivity games = Robolectric.buildActivity(OnlineRatingActivity.class).setup().get();
        ViewPager pager = (ViewPager) games.findViewById(R.id.pager);
        // The page loop below assumes exactly three pages.
        assertEquals(3, pager.getAdapter().getCount());

        for (int page = 2; page >= 0; page--) {
            for (int tile : page == 0 ? new int[] {R.id.ll_game2} : new int[] {R.id.ll_game1, R.id.ll_game2}) {
                // Cleared before each click, so the latest toast can only come from this click.
                ShadowToast.reset();
                tiles(games, pager, page).findViewById(tile).performClick();
                assertEquals("Вы ещё не открыли эту игру", ShadowToast.getTextOfLatestToast());
            }
        }

        tiles(games, pager, 0).findViewById(R.id.ll_game1).performClick();
        Intent game = shadowOf(games).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // A missing extra would read as the default 0 and fail here.
        assertEquals(1, game.getIntExtra("game", 0));
        assertTrue(games.isFinishing());
    }

    private static View tiles(OnlineRatingActivity games, ViewPager pager, int page) {
        // Switching without a smooth scroll and then idling the looper lets the page's fragment
        // attach before its view is read.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" scheme;
        // a page not yet created gives null here.
        return games.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
    }
}
