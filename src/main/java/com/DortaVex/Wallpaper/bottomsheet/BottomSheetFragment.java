/*
 * Builds the sheet's views in code from its arguments: a header inflated from "header_layout" and
 * set to "header", then a GridLayout of "columns" columns with one "item_layout" cell for each
 * item of each menu resource in "items". Each menu resource is turned into items by inflating it
 * into a PopupMenu that is never shown. A tap on a cell goes to the hosting activity, cast to
 * OnItemSelectedListener, together with this fragment's tag. onStart then pins the dialog's window
 * to the bottom edge at full width.
 */
package com.DortaVex.Wallpaper.bottomsheet;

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
 * given number of columns. A tap on an item goes to the activity's {@link OnItemSelectedListener}.
 */
public class BottomSheetFragment extends DialogFragment {

    /** The shared instance. */
    public static BottomSheetFragment instance;

    /**
     * The tag passed on is the fragment's own tag, so one activity can tell apart several sheets
     * it shows.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(String tag, BottomSheetItem item);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws if no bundle was set. A missing int key reads as 0, which
        // inflate cannot resolve as a layout, and a missing "items" list makes the loop below
        // throw.
        Bundle args = requireArguments();
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);

        // The header layout's root view must be a TextView, or this cast fails.
        TextView header = (TextView) inflater.inflate(args.getInt("header_layout"), root, false);
        header.setText(args.getString("header"));
        root.addView(header);

        GridLayout grid = new GridLayout(requireContext());
        grid.setColumnCount(args.getInt("columns"));
        ArrayList<MenuResource> menus = args.getParcelableArrayList("items");
        for (MenuResource menuRes : menus) {
            // The PopupMenu only turns the menu XML into a Menu; the root anchor never matters
            // because it is never shown.
            PopupMenu popup = new PopupMenu(requireContext(), root);
            popup.inflate(menuRes.menuResId);
            Menu menu = popup.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                // Each menu item needs a title, since getTitle().toString() is called on it.
                BottomSheetItem item = new BottomSheetItem(menu.getItem(i).getItemId(), menu.getItem(i).getTitle().toString());
                TextView view = (TextView) inflater.inflate(args.getInt("item_layout"), grid, false);
                view.setText(item.title);
                // The activity is looked up and cast only when a cell is tapped, so a host that
                // doesn't implement the listener fails on the first tap, not here.
                view.setOnClickListener(v -> ((OnItemSelectedListener) requireActivity()).onItemSelected(getTag(), item));
                // Each column takes an equal share of the width.
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                        GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
                // A width of 0 lets the column weight alone size the cell; otherwise a longer
                // title would widen its column.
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
        // The dialog window exists by onStart, and setting it after super.onStart keeps the bottom
        // gravity and full width over the dialog's defaults.
        requireDialog().getWindow().setGravity(Gravity.BOTTOM);
        requireDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
