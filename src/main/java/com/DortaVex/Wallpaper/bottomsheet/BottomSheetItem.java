package com.DortaVex.Wallpaper.bottomsheet;

/**
 * One item of the bottom sheet: the menu item's id and its title.
 */
public class BottomSheetItem {
    public final int id;
    public final String title;

    public BottomSheetItem(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
