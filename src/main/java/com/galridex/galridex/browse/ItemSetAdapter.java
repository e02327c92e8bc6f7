/*
 * Shows set groups as expandable rows, with each group's items as its children, for an Android
 * ExpandableListView. Every count, group and item is read fresh from the
 * OnCreateSetAdapterListener on each call, so the adapter keeps no copy of the data. Group rows
 * show the group name and minimum price. Child rows show the item name with its first meal size,
 * and are marked selected when the listener's added-items map holds that item and size under the
 * same group. View holders stored as view tags let recycled rows skip repeated view lookups.
 */
package com.galridex.galridex.browse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galridex.galridex.R;
import com.galridex.galridex.api.beans.cart.cart_item.CartItem;
import com.galridex.galridex.api.beans.items.Item;
import com.galridex.galridex.api.beans.items.item_sets.ItemSetGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its fields are public and are all set once in the constructor.
 */
public class ItemSetAdapter extends BaseExpandableListAdapter {
    public LayoutInflater inflater;
    public OnCreateSetAdapterListener listener;
    public Context context;

    public ItemSetAdapter(Context context, OnCreateSetAdapterListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null list from the listener counts as zero groups, so an empty set does not fail here.
        List<ItemSetGroup> groups = listener.getGroups();
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null item list for a group counts as zero children.
        List<Item> items = listener.getItems(groupPosition);
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public ItemSetGroup getGroup(int groupPosition) {
        return listener.getGroups().get(groupPosition);
    }

    @Override
    public Item getChild(int groupPosition, int childPosition) {
        Item item = null;
        ItemSetGroup group = getGroup(groupPosition);
        if (group != null) {
            // The child comes from the listener's list for that position, not from the group
            // object itself.
            item = listener.getItems(groupPosition).get(childPosition);
        }
        return item;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0, so no id can tell rows apart; hasStableIds returning
        // false matches that.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ItemSetGroup group = getGroup(groupPosition);
        GroupViewHolder holder;
        // A new row inflates the layout and stores its holder as the tag; a recycled row reuses
        // the stored holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_set_details_group, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        if (group == null) return convertView;

        holder.nameLabel.setText(group.getName());
        // The minimum price is shown as its raw String.valueOf text, with no currency formatting.
        holder.priceLabel.setText(String.valueOf(group.getMinPrice()));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Item item = getChild(groupPosition, childPosition);
        ChildViewHolder holder;
        if (convertView == null) {
            // With a null root the inflated layout is itself the returned view, so the attach flag
            // has no effect.
            convertView = inflater.inflate(R.layout.view_item_set_details_child, null, true);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        if (item == null) return convertView;

        // Only the first meal size is used, so every item here needs a non-empty size list.
        holder.nameLabel.setText(context.getString(R.string.set_member_with_size, item.getName(), item.getMealSizes().get(0).getName()));
        HashMap<ItemSetGroup, CartItem> items = listener.getAddedItems();
        // Selected when this item with its first size is already added for this group
        boolean set = false;
        // For example, item 7 in group 3 is selected only if some entry's key has group id 3 and
        // its cart item has item id 7 and the first size's id; the same item added under group 4
        // leaves this row unselected.
        for (Map.Entry<ItemSetGroup, CartItem> entry : items.entrySet()) {
            ItemSetGroup group = entry.getKey();
            CartItem cartItem = entry.getValue();
            if (cartItem.getItemId().equals(item.getId())
                    && getGroup(groupPosition).getId().equals(group.getId())
                    && cartItem.getSizeId().equals(item.getMealSizes().get(0).getId())) {
                set = true;
                break;
            }
        }
        // Both branches are needed because recycled rows keep the selected state of the row they
        // last showed.
        if (set) {
            holder.bodyLayout.setSelected(true);
        } else {
            holder.bodyLayout.setSelected(false);
        }

        if (isLastChild) {
            // INVISIBLE rather than GONE keeps the divider's space, so the last row keeps the same
            // height as the others.
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on item rows reach the list's child click handling.
        return true;
    }

    public class GroupViewHolder {

        @BindView(R.id.name_label)
        public TextView nameLabel;

        @BindView(R.id.price_label)
        public TextView priceLabel;

        public GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    public class ChildViewHolder {

        @BindView(R.id.check_view)
        public ImageView checkView;

        @BindView(R.id.name_label)
        public TextView nameLabel;

        @BindView(R.id.divider_view)
        public View dividerView;

        @BindView(R.id.body)
        public LinearLayout bodyLayout;

        public ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Supplies the groups, each group's items, and the map from group to the cart item already
     * chosen for it.
     */
    public interface OnCreateSetAdapterListener {

        List<ItemSetGroup> getGroups();

        List<Item> getItems(int groupPosition);

        HashMap<ItemSetGroup, CartItem> getAddedItems();
    }
}
