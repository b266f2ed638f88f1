/*
 * Runs a five-reel slot game against the balance kept in Preferences. A tap on the spin button
 * takes the bet off the balance, then scrolls each wheel for a slightly longer time. Each wheel's
 * scroll listener counts stops, and when the fifth wheel stops, checkResults scores one to three
 * rows, credits the win and turns the button back on. The bet button cycles the stake between 10,
 * 20 and 30 thousand, which also sets how many rows pay. When the activity is destroyed the
 * balance is posted to the server with the stored token, and Back leads to OnlineRatingActivity.
 */
package talnozo.axes.com;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import talnozo.axes.com.Adapters.Adapter;
import talnozo.axes.com.Classes.Preferences;
import talnozo.axes.com.Dialogs.NameDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GameActivity extends AppCompatActivity implements View.OnClickListener {

    private WheelView slot_wheel1;
    private WheelView slot_wheel2;
    private WheelView slot_wheel3;
    private WheelView slot_wheel4;
    private WheelView slot_wheel5;
    /**
     * Each wheel has its own shuffled copy of the symbols. checkResults looks symbols up here by
     * the wheel's current item, so each list must keep the order its adapter was built with.
     */
    private ArrayList<Integer> imageList1;
    private ArrayList<Integer> imageList2;
    private ArrayList<Integer> imageList3;
    private ArrayList<Integer> imageList4;
    private ArrayList<Integer> imageList5;
    private TextView cash;
    private TextView win;
    private TextView bet;
    private TextView bet2;
    private Button rotate;
    private long start_balance = 0;
    /**
     * Stake in thousands of coins, always 10, 20 or 30. A spin costs bet_coins * 1000, and the
     * same value decides how many rows are scored.
     */
    private int bet_coins = 10;
    /**
     * Counts the wheels that have stopped in the current spin and is reset when it reaches 5.
     * Every spin must therefore scroll all five wheels, or scoring never runs.
     */
    private int finish_counter = 0;
    private MediaPlayer player;
    /**
     * Master symbol list. Its size is the wrap length in correctIndex and the range of the random
     * extra distance in a spin.
     */
    private ArrayList<Integer> imageList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot);
        start_balance = Preferences.getPreferences().getBalance();

        cash = (TextView) findViewById(R.id.cash);
        LinearLayout ll_slot = (LinearLayout) findViewById(R.id.ll_slot);
        slot_wheel1 = (WheelView) findViewById(R.id.slot_wheel1);
        slot_wheel2 = (WheelView) findViewById(R.id.slot_wheel2);
        slot_wheel3 = (WheelView) findViewById(R.id.slot_wheel3);
        slot_wheel4 = (WheelView) findViewById(R.id.slot_wheel4);
        slot_wheel5 = (WheelView) findViewById(R.id.slot_wheel5);
        win = (TextView) findViewById(R.id.win);
        bet = (TextView) findViewById(R.id.bet);
        bet2 = (TextView) findViewById(R.id.bet2);
        bet.setOnClickListener(this);
        bet2.setOnClickListener(this);
        rotate = (Button) findViewById(R.id.rotate);
        rotate.setOnClickListener(this);
        // Game 1, which is also the default when no "game" extra is given, sets the background and
        // the three symbols.
        switch (getIntent().getIntExtra("game", 1)) {
            case 1:
                ll_slot.setBackgroundResource(R.drawable.game_back);
                imageList.add(R.drawable.slot1);
                imageList.add(R.drawable.slot2);
                imageList.add(R.drawable.slot3);

                break;

        }

        // Each wheel gets its own shuffled order of the symbols
        Collections.shuffle(imageList);
        // Copying after each shuffle gives five separate orders, because reshuffling the shared
        // list does not change copies already made.
        imageList1 = new ArrayList<>(imageList);

        Collections.shuffle(imageList);
        imageList2 = new ArrayList<>(imageList);

        Collections.shuffle(imageList);
        imageList3 = new ArrayList<>(imageList);

        Collections.shuffle(imageList);
        imageList4 = new ArrayList<>(imageList);

        Collections.shuffle(imageList);
        imageList5 = new ArrayList<>(imageList);

        ViewTreeObserver vto = slot_wheel1.getViewTreeObserver();
        // A wheel's size is only known after layout, so the wheels are built in the first
        // global-layout callback.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the wheels are set up only once. The older
                // method name is used below API 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    slot_wheel1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    slot_wheel1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Three items are visible per wheel, so each item gets a third of the measured
                // height; for example, 600 px gives 200 px symbols.
                int height = slot_wheel1.getMeasuredHeight()/3;

                wheelInitialize(slot_wheel1, imageList1, height);

                wheelInitialize(slot_wheel2, imageList2, height);

                wheelInitialize(slot_wheel3, imageList3, height);

                wheelInitialize(slot_wheel4, imageList4, height);
                wheelInitialize(slot_wheel5, imageList5, height);

            }

        });

        if(Preferences.getPreferences().getName() == null){
            NameDialog dialog = new NameDialog();
            dialog.show(getSupportFragmentManager(), "name");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cash.setText(String.valueOf(Preferences.getPreferences().getBalance()));
    }

    private void wheelInitialize(WheelView slot_wheel, ArrayList<Integer> imageList, int height) {
        slot_wheel.setViewAdapter(new Adapter(this, imageList, height));
        slot_wheel.setCurrentItem((int) (Math.random() * 10));
        slot_wheel.setVisibleItems(3);
        slot_wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                finish_counter++;


                // Evaluate only once all five wheels have stopped
                if (finish_counter == 5) {
                    finish_counter = 0;
                    long win = 0;
                    // The stake chooses the rows that pay: 10 scores the middle row (offset 0), 20
                    // adds the row above (offset -1), and 30 also adds the row below (offset 1).
                    // Each row pays run length * bet_coins * 1000. For example, at stake 20 with a
                    // run of 3 in the middle row and none above, 3 * 20 * 1000 = 60000 is added.
                    switch (bet_coins) {

                        case 10:
                            win = checkResults(0) * bet_coins * 1000;
                            Preferences.getPreferences().setBalance(Preferences.getPreferences().getBalance()+win);
                            break;

                        case 20:
                            win = checkResults(-1) * bet_coins * 1000 + checkResults(0) * bet_coins * 1000;
                            Preferences.getPreferences().setBalance(Preferences.getPreferences().getBalance()+win);
                            break;

                        case 30:
                            win = checkResults(-1) * bet_coins * 1000 + checkResults(0) * bet_coins * 1000 + checkResults(1) * bet_coins * 1000;
                            Preferences.getPreferences().setBalance(Preferences.getPreferences().getBalance()+win);
                            break;


                    }
                    if (win > 0){
                        GameActivity.this.win.setText(String.valueOf(win));
                        // Each win creates a new player, which releases itself when its sound
                        // completes.
                        player = MediaPlayer.create(GameActivity.this, R.raw.win);
                        player.setOnCompletionListener(MediaPlayer::release);

                        player.start();}


                    cash.setText(String.valueOf(Preferences.getPreferences().getBalance()));
                    // The button is turned back on only here or when a bet is refused, so a new
                    // spin cannot start while the wheels are moving.
                    rotate.setEnabled(true);
                }


            }
        });

        slot_wheel.setCyclic(true);
        // Turned off so the player cannot drag the wheels; they move only through scroll calls in
        // onClick.
        slot_wheel.setEnabled(false);
        slot_wheel.setVertical(true);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bet:
                // Cycles 10 → 20 → 30 → 10, and both labels show the new stake in thousands.
                switch (bet_coins) {

                    case 10:
                        bet_coins += 10;
                        break;

                    case 20:
                        bet_coins += 10;
                        break;

                    case 30:
                        bet_coins = 10;
                        break;


                }
                bet.setText("BET: " + bet_coins + ",000");
                bet2.setText(bet_coins + ",000");
                break;

            case R.id.rotate:
                rotate.setEnabled(false);
                // The stake is charged before the wheels move. If paying it would leave a negative
                // balance, nothing is charged and a message is shown instead; for example, a
                // balance of 25000 at stake 30 gives -5000, so the spin is refused.
                long balance = Preferences.getPreferences().getBalance();
                balance = balance - bet_coins * 1000;
                if (balance >= 0) {
                    cash.setText(String.valueOf(balance));
                    Preferences.getPreferences().setBalance(balance);
                    player = MediaPlayer.create(this, R.raw.rotate);
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.start();


                    // Each wheel scrolls back at least 200 items plus 0 to size-1 more. Durations
                    // rise by 200 ms per wheel, so the wheels stop one after another from left to
                    // right.
                    slot_wheel1.scroll(-200 - new Random().nextInt(imageList.size()), 5000);

                    slot_wheel2.scroll(-200 - new Random().nextInt(imageList.size()), 5200);

                    slot_wheel3.scroll(-200 - new Random().nextInt(imageList.size()), 5400);

                    slot_wheel4.scroll(-200 - new Random().nextInt(imageList.size()), 5600);

                    slot_wheel5.scroll(-200 - new Random().nextInt(imageList.size()), 5800);

                } else {
                    Toast.makeText(this, "У Вас закончились монеты", Toast.LENGTH_LONG).show();
                    rotate.setEnabled(true);


                }

                break;


        }

    }


    // Length of the longest run of equal adjacent symbols on the row at the given offset, 0 if shorter than 2
    private int checkResults(int offset) {
        // Walks the four pairs of neighbouring wheels. A match extends the current run, a mismatch
        // resets it to 1, and result keeps the longest run. For example, symbols A A B B B give 2,
        // then a reset, then 2, then 3, so the result is 3.
        int runLength = 1;
        int result = 0;

        // The symbol on a row is the wheel's list entry at its current item plus the row offset,
        // wrapped by correctIndex.
        if (imageList1.get(correctIndex(slot_wheel1.getCurrentItem(), offset)).equals(imageList2.get(correctIndex(slot_wheel2.getCurrentItem(), offset)))) {
            runLength++;
            if (runLength > result) {
                result = runLength;
            }

        } else {
            runLength = 1;

        }

        if (imageList2.get(correctIndex(slot_wheel2.getCurrentItem(), offset)).equals(imageList3.get(correctIndex(slot_wheel3.getCurrentItem(), offset)))) {
            runLength++;
            if (runLength > result) {
                result = runLength;
            }

        } else {
            runLength = 1;

        }

        if (imageList3.get(correctIndex(slot_wheel3.getCurrentItem(), offset)).equals(imageList4.get(correctIndex(slot_wheel4.getCurrentItem(), offset)))) {
            runLength++;
            if (runLength > result) {
                result = runLength;
            }

        } else {
            runLength = 1;

        }

        if (imageList4.get(correctIndex(slot_wheel4.getCurrentItem(), offset)).equals(imageList5.get(correctIndex(slot_wheel5.getCurrentItem(), offset)))) {
            runLength++;
            if (runLength > result) {
                result = runLength;
            }

        }


        if (result < 2) {
            result = 0;
        }

        return result;


    }


    // Wraps index + offset around the bounds of the symbol list
    int correctIndex(int index, int offset) {
        int result = 0;
        // Wraps by one list length at most. For example, with size 3, index 2 and offset 1 give 0,
        // and index 0 and offset -1 give 2.
        if (index + offset >= imageList.size()) {
            result = (index + offset) - imageList.size();
        } else if (index + offset < 0) {
            result = (index + offset) + imageList.size();
        } else {
            result = index + offset;
        }


        return result;
    }

    @Override
    protected void onDestroy() {
        // Sends the balance to the server in the background each time the activity is destroyed.
        new setWin().execute();
        super.onDestroy();
    }

    /**
     * Posts the stored token and the current balance as form field "win". It returns the response
     * body, or null when the call throws IOException.
     */
    private class setWin extends AsyncTask<Void, Void, String>{
        @Override
        protected String doInBackground(Void... voids) {
            OkHttpClient client = new OkHttpClient();
            RequestBody body = new FormBody.Builder()
                    .add("token", Preferences.getPreferences().getToken())
                    .add("win", String.valueOf(Preferences.getPreferences().getBalance()))
                    .build();
            Request request = new Request.Builder()
                    .url("http://game-server.example/setwin")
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
    }

    @Override
    public void onBackPressed() {
        // Back opens the rating screen and finishes this activity instead of returning to the
        // previous screen.
        Intent i = new Intent(this, OnlineRatingActivity.class);
        startActivity(i);
        finish();
    }
}
