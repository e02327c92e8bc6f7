package com.galridex.galridex;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galridex.galridex.api.beans.locations.room.Room;
import com.galridex.galridex.api.beans.locations.room.Table;
import com.galridex.galridex.api.interfaces.AbstractResponseListener;
import com.galridex.galridex.enums.DirectMode;

import rx.Subscription;

/**
 * Base of the app's screens: the host activity and application, the mode the user browses in, the
 * room and table of an in-restaurant order, and the request in flight.
 */
public class DirectAbstractFragment extends Fragment implements AbstractResponseListener {

    public Subscription subscription;
    public DirectMode mode;
    public boolean promotion;
    public Room room;
    public Table table;

    /**
     * Returns null when detached. The cast assumes the host is always a DirectActivity.
     */
    public DirectActivity getDirectActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return (DirectActivity) activity;
    }

    public DirectApplication getDirectApp() {
        if (getDirectActivity() == null) {
            return null;
        }
        return getDirectActivity().getDirectApp();
    }

    /**
     * True when the code was an expired token and the activity has signed the user out.
     */
    public boolean checkTokenError(String code) {
        return getDirectActivity() != null && getDirectActivity().checkTokenError(code);
    }

    @Override
    public void checkExpiredToken(String message, String code) {
        if (getDirectActivity() != null) {
            getDirectActivity().checkTokenExpired(code);
        }
    }

    /**
     * Called on the visible screen after the user has signed in or out.
     */
    public void onLogged() {
    }

    public DirectMode getMode() {
        return mode;
    }

    public void setMode(DirectMode mode) {
        this.mode = mode;
    }

    public void setPromotion(boolean promotion) {
        this.promotion = promotion;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }
}
