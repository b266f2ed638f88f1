/*
 * Supplies a wheel widget with image rows built from a list of drawable resource ids, one row per
 * id, each row forced to the same fixed height. The wheel asks for the item count and then for
 * each row by index.
 */
package talnozo.axes.com.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import talnozo.axes.com.R;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

public class Adapter extends AbstractWheelAdapter {

    private Context context;
    private LayoutInflater inflater;


    private ArrayList<Integer> list = null;
    private int height, max;

    public Adapter(Context context, ArrayList<Integer> list, int height) {
        this.context = context;
        this.list = list;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The count is read once here, so ids added to or removed from the list afterwards do not
        // change getItemsCount.
        this.max = list.size();
        this.height = height;
    }


    @Override
    public int getItemsCount() {
        return max;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused. Only the row's height
        // is changed, to the value given to the constructor.
        View view = inflater.inflate(R.layout.slot_item, parent, false);
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) view.getLayoutParams();
        parms.height = height;
        view.setLayoutParams(parms);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        image.setImageDrawable(ContextCompat.getDrawable(context, list.get(index)));

        return view;
    }
}
