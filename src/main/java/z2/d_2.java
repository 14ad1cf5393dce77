package z2;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * A bottom sheet: a header, then one item for each entry of the menus in the arguments, in the
 * given number of columns. A tap on an item goes to the activity's {@link e_2}.
 */
public class d_2 extends DialogFragment {

    /** The shared instance. */
    public static d_2 b;

    public interface e_2 {
        void onItemSelected(String tag, a_2 item);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);

        TextView header = (TextView) inflater.inflate(args.getInt("header_layout"), root, false);
        header.setText(args.getString("header"));
        root.addView(header);

        GridLayout grid = new GridLayout(requireContext());
        grid.setColumnCount(args.getInt("columns"));
        ArrayList<b_2> menus = args.getParcelableArrayList("items");
        for (b_2 menuRes : menus) {
            PopupMenu popup = new PopupMenu(requireContext(), root);
            popup.inflate(menuRes.a);
            Menu menu = popup.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                a_2 item = new a_2(menu.getItem(i).getItemId(), menu.getItem(i).getTitle().toString());
                TextView view = (TextView) inflater.inflate(args.getInt("item_layout"), grid, false);
                view.setText(item.b);
                view.setOnClickListener(v -> ((e_2) requireActivity()).onItemSelected(getTag(), item));
                // Each column takes an equal share of the width.
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                        GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
                params.width = 0;
                grid.addView(view, params);
            }
        }
        root.addView(grid);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        requireDialog().getWindow().setGravity(Gravity.BOTTOM);
        requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
