/*
 * Lists the order progress states read from JSON and maps each one to a display string, a drawable
 * id and a colour resource id for the UI. Each mapping is a switch on this, and states that have
 * no case of their own fall to a default.
 */
package com.galridex.galridex.api.beans.history;

import android.content.Context;

import com.galridex.galridex.R;

public enum OrderProgressStatus {
    accepted, pending,taken,rejected,on_the_way,completed,processing;

    OrderProgressStatus() {
    }

    /**
     * get target name for ui
     */
    public String getOrderTargetString(Context context) {
        // Every constant has a case here, so none of the current constants reaches the default
        // branch. Note that pending is shown with the in-progress text, not the pending one.
        switch (this) {
            case pending:
                return context.getString(R.string.progress_status_in_progress);
            case processing:
                return context.getString(R.string.progress_status_processing);
            case taken:
                return context.getString(R.string.progress_status_taken);
            case rejected:
                return context.getString(R.string.progress_status_rejected);
            case on_the_way:
                return context.getString(R.string.progress_status_on_way);
            case accepted:
                return context.getString(R.string.progress_status_accepted);
            case completed:
                return context.getString(R.string.progress_status_completed);
            default:
                return context.getString(R.string.progress_status_created);


        }
    }

    public int getOrderTargetDrawable() {
        // pending and processing have no case here, so both get the in-progress drawable from the
        // default.
        switch (this) {
            case accepted:
                return R.drawable.accepted;
            case taken:
                return R.drawable.taken;
            case rejected:
                return R.drawable.rejected;
            case on_the_way:
                return R.drawable.on_the_way;
            case completed:
                return R.drawable.completed;
            default:
                return R.drawable.in_progress;

        }
    }

    public int getOrderTargetColor() {
        // Returns a colour resource id, not a colour value, so the caller has to resolve it. taken
        // has no case and falls to gray_light, while pending and processing share the in-progress
        // colour.
        switch (this) {
            case accepted:
                return R.color.status_color_accepted;
            case rejected:
                return R.color.status_color_rejected;
            case on_the_way:
                return R.color.status_color_on_the_way;
            case completed:
                return R.color.status_color_completed;
            case pending:
            case processing:
                return R.color.status_color_in_progress;
            default:
                return R.color.gray_light;

        }
    }
}
