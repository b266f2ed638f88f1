/*
 * Shows the games screen, a ViewPager of three pages whose adapter creates GamesFragment1, 2 and 3
 * for positions 0, 1 and 2.
 */
package talnozo.axes.com;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import talnozo.axes.com.Fragments.GamesFragment1;
import talnozo.axes.com.Fragments.GamesFragment2;
import talnozo.axes.com.Fragments.GamesFragment3;

public class OnlineRatingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_rating);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only for a page whose fragment the manager does not
        // hold yet, and tags each one "android:switcher:<pager id>:<position>", which is how the
        // tests find a page.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new GamesFragment1();
                    case 1:
                        return new GamesFragment2();
                    default:
                        return new GamesFragment3();
                }
            }

            @Override
            public int getCount() {
                // getCount bounds the positions the pager asks for; any position past 1 gets
                // GamesFragment3, so a larger count would only add more copies of that page.
                return 3;
            }
        });
    }
}
