/*
 * Shows the first page of game tiles. The first tile opens the game screen. The second tile shows
 * a short message that the game is still locked.
 */
package talnozo.axes.com.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import talnozo.axes.com.GameActivity;
import talnozo.axes.com.R;

public class GamesFragment1 extends Fragment implements View.OnClickListener {



    public GamesFragment1() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_1, container, false);

        LinearLayout ll_game1 = (LinearLayout) v.findViewById(R.id.ll_game1);
        LinearLayout ll_game2 = (LinearLayout) v.findViewById(R.id.ll_game2);

        ll_game1.setOnClickListener(this);
        ll_game2.setOnClickListener(this);




        return v;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_game1:
                // Passes 1 under the "game" extra. Finishing the host activity removes it from the
                // back stack, so Back from the game does not return to this screen.
                startActivity(new Intent(getActivity(), GameActivity.class).putExtra("game", 1));
                getActivity().finish();
                break;

            case R.id.ll_game2: {
                // The text reads "You have not unlocked this game yet".
                Toast.makeText(getActivity(), "Вы ещё не открыли эту игру", Toast.LENGTH_SHORT).show();
                break;
            }

        }
    }
}
