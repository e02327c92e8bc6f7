/*
 * Binds a list of orders into history rows and opens a details screen when a row is tapped. For
 * each row, onBindViewHolder picks the predicted time, then the requested time, for the date line,
 * and hides the date when neither is set. It builds a title from the location name and a grayed
 * target name, and shows the items text and a status icon. The adapter owns orderList:
 * setOrderList appends to it and clear empties it. OrderHolder's click handler reads the same list
 * by adapter position and passes that order to the activity inside a new
 * OrderHistoryDetailsFragment.
 */
package com.galridex.galridex.main.history;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Constants;
import com.galridex.galridex.api.beans.history.Order;
import com.galridex.galridex.api.beans.history.OrderProgressStatus;
import com.galridex.galridex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderHolder> {

    /**
     * getItemCount, onBindViewHolder and the holder's click handler all index straight into this
     * list by position.
     */
    public List<Order> orderList = new ArrayList<>();
    /**
     * Serves as the Context for drawables and colors, and as the host that receives the details
     * fragment on click.
     */
    public final DirectActivity activity;

    public OrderHistoryAdapter(DirectActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_order_history, parent, false);
        return new OrderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, int position) {
        Order order = orderList.get(position);
        // The predicted time wins over the requested time, so an order with both shows the
        // predicted time with a tinted timer.
        if (order.getPredictedAt() != null) {
            holder.date.setVisibility(View.VISIBLE);
            // Today's times use the short today format, while any other day gets the full date
            // format.
            if (Utils.isToday(order.getPredictedAt())) {
                holder.date.setText(Constants.USER_DATE_FORMAT_TODAY.format(order.getPredictedAt()));
            } else {
                holder.date.setText(Constants.USER_DATE_FORMAT.format(order.getPredictedAt()));
            }
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // timer drawables loaded from the same resource.
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.timer).mutate();
            // Only a rejected status gets the rejected color; every other status, including null,
            // gets the accepted color.
            drawable.setColorFilter(ContextCompat.getColor(activity, order.getProgressStatus() == OrderProgressStatus.rejected ? R.color.status_color_rejected : R.color.status_color_accepted),
                    PorterDuff.Mode.SRC_ATOP);
            holder.date.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        } else if (order.getRequestedAt() != null) {
            holder.date.setVisibility(View.VISIBLE);
            if (Utils.isToday(order.getRequestedAt())) {
                holder.date.setText(Constants.USER_DATE_FORMAT_TODAY.format(order.getRequestedAt()));
            } else {
                holder.date.setText(Constants.USER_DATE_FORMAT.format(order.getRequestedAt()));
            }
            // A requested-only time keeps the untinted timer icon.
            holder.date.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(activity, R.drawable.timer), null, null, null);
        } else {
            // INVISIBLE rather than GONE keeps the row height the same as rows that do show a
            // date.
            holder.date.setVisibility(View.INVISIBLE);
        }

        SpannableStringBuilder title = new SpannableStringBuilder();
        // The title is e.g. "Central - " followed by the target name in gray; with a null target
        // it ends in " - ".
        title.append(order.getLocationName() + " - ");
        if (order.getTarget() != null) {
            final String modeName = order.getTarget().getName(activity);
            final SpannableString modeSpan = new SpannableString(modeName);
            // The color span covers the whole target name, from 0 to its length.
            modeSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.gray_light)), 0, modeName.length(), 0);
            title.append(modeSpan);
        }
        holder.locationName.setText(title, TextView.BufferType.SPANNABLE);
        holder.items.setText(order.getItemsToString());
        // A null status clears the image, so a recycled holder does not keep the previous row's
        // icon.
        if (order.getProgressStatus() != null) {
            holder.avatar.setImageResource(order.getProgressStatus().getOrderTargetDrawable());
        } else {
            holder.avatar.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    public void setOrderList(List<Order> orderList) {
        // Appends to the current list rather than replacing it; clear() must run first to replace
        // the contents.
        this.orderList.addAll(orderList);
    }

    public void clear() {
        orderList.clear();
    }

    /**
     * An inner, non-static class, so the click handler can reach the adapter's orderList and
     * activity.
     */
    public class OrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.location_name)
        public TextView locationName;

        @BindView(R.id.created)
        public TextView date;

        @BindView(R.id.details)
        public TextView items;

        @BindView(R.id.avatar)
        public ImageView avatar;

        public OrderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 (NO_POSITION) while the holder has no bound position;
            // such clicks are ignored.
            int position = getAdapterPosition();
            if (position >= 0) {
                Order order = orderList.get(position);
                final OrderHistoryDetailsFragment fragment = new OrderHistoryDetailsFragment();
                // Both the id and the order are passed, so the fragment can render the order at
                // once and refetch it by id.
                fragment.setUUID(order.getId());
                fragment.setOrder(order);
                activity.addFragment(fragment);
            }
        }

    }

}
