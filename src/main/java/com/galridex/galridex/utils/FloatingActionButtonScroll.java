package com.galridex.galridex.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Hides the button while the list scrolls down and shows it again when it scrolls up.
 */
public class FloatingActionButtonScroll extends RecyclerView.OnScrollListener {

    public final FloatingActionButton fab;

    public FloatingActionButtonScroll(FloatingActionButton fab) {
        this.fab = fab;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            fab.hide();
        } else if (dy < 0) {
            fab.show();
        }
    }
}
