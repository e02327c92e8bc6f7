/*
 * Shows one item set as a list of groups, lets the user pick one member item per group and a
 * quantity, prices the selection, and sends it to the cart service. The caller sets
 * currentItemSet, and currentCartItemSet to edit an existing cart entry, before the view is
 * created. onCreateView shows the set's info and requests its members. successItemSetMember then
 * replaces currentItemSet with the loaded set, rebuilds the group rows and prices them. addedItems
 * holds the chosen CartItem per group and is read by pricing, adding and updating. Adding creates
 * a new cart set; editing first removes the old set and then creates it again.
 */
package com.galridex.galridex.browse;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.cart.Cart;
import com.galridex.galridex.api.beans.cart.card_item_ingredient.CartItemIngredient;
import com.galridex.galridex.api.beans.cart.cart_item.CartItem;
import com.galridex.galridex.api.beans.cart.cart_item_set.CartItemSet;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.items.AbstractItem;
import com.galridex.galridex.api.beans.items.Item;
import com.galridex.galridex.api.beans.items.ItemMealSize;
import com.galridex.galridex.api.beans.items.ItemSet;
import com.galridex.galridex.api.beans.items.item_sets.ItemSetGroup;
import com.galridex.galridex.api.beans.items.item_sets.ItemSetMemberContainer;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.room.Room;
import com.galridex.galridex.api.beans.locations.room.Table;
import com.galridex.galridex.api.interfaces.OnCartItemRemoved;
import com.galridex.galridex.api.interfaces.OnCartItemReplaceInItemSet;
import com.galridex.galridex.api.interfaces.OnCartItemSetAdded;
import com.galridex.galridex.api.interfaces.OnCartItemSetUpdated;
import com.galridex.galridex.api.interfaces.OnCartPulled;
import com.galridex.galridex.api.interfaces.OnItemSetMembersPulled;
import com.galridex.galridex.browse.locations.OnUpdateCartItemInSetListener;
import com.galridex.galridex.cart.OnCartRefreshListener;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each service request it starts passes this instance as the callback, and it is also the listener
 * for the set adapter and the member editor. So every reply and every edited member arrives in the
 * methods below and works on the same fields.
 */
public class ItemSetDetailsFragment extends DirectAbstractFragment implements OnItemSetMembersPulled,
        SwipeRefreshLayout.OnRefreshListener, OnCartPulled,  ItemSetAdapter.OnCreateSetAdapterListener,
        OnCartItemSetAdded, OnUpdateCartItemInSetListener, OnCartItemSetUpdated, OnCartItemRemoved,
        OnCartItemReplaceInItemSet {

    /**
     * Number of sets ordered. The counter buttons keep it at 1 or more. It multiplies every group
     * price and is copied onto the new set and each of its members when adding.
     */
    public int quantity = 1;
    /**
     * The chosen member for each group, at most one per group because a new choice replaces the
     * old one under the same key. Keys are ItemSetGroup objects, so a lookup finds a group only as
     * that class's equals and hashCode allow.
     */
    public HashMap<ItemSetGroup,CartItem> addedItems = new HashMap<>();
    /**
     * Read by updateMembersInCartItem when no member changed. True reports an update and closes
     * the screen; false reports that nothing changed.
     */
    public boolean quantityUpdated = false;
    /**
     * Checkbox images of each group's member rows, filled by addSetMemberViews. Click handling and
     * onCartItemUpdate uncheck every other checkbox of a group, so only one shows as selected.
     */
    public HashMap<ItemSetGroup, List<ImageView>> setMemberViews = new HashMap<>();
    /**
     * Price label of each group, registered by addSetMemberViews and rewritten by every
     * calculateGroupPrice call.
     */
    public HashMap<ItemSetGroup, TextView> groupPriceTextViews = new HashMap<>();
    public ItemSet currentItemSet;
    public CartItemSet currentCartItemSet;
    public OnCartRefreshListener onCartRefreshListener;

    /**
     * Number of replace requests sent in one update round, set by updateMembersInCartItem.
     * replacedMembersCount counts their successful replies, and the screen closes when the two are
     * equal.
     */
    public int membersToReplaceCount;
    public int replacedMembersCount;

    public void setCurrentItemSet(ItemSet itemSet) { this.currentItemSet = itemSet; }

    public void setCurrentCartItemSet(CartItemSet cartItemSet) { this.currentCartItemSet = cartItemSet; }

    public void setOnCartRefreshListener(OnCartRefreshListener onCartRefreshListener) {
        this.onCartRefreshListener = onCartRefreshListener;
    }

    /**
     * Kept because addSetMemberViews inflates rows later, from the members callback, not during
     * onCreateView.
     */
    public LayoutInflater inflater;
    public View view;

    @BindView(R.id.avatar)
    public ImageView avatarImageView;
    @BindView(R.id.name)
    public TextView nameTextView;
    @BindView(R.id.empty)
    public TextView empty;
    @BindView(R.id.price)
    public TextView priceTextView;
    @BindView(R.id.description)
    public TextView descriptionTextView;
    @BindView(R.id.swipe_refresh_empty)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fab)
    public FloatingActionButton fab;
    @BindView(R.id.add_to_cart)
    public TextView addToCart;
    @BindView(R.id.add_to_cart_container)
    public CardView addToCartContainer;
    @BindView(R.id.options_label)
    public View optionsLabel;
    @BindView(R.id.fabLayout)
    public View fabLayout;
    @BindView(R.id.table_layout_set_groups)
    public TableLayout groupsTableLayout;
    @BindView(R.id.quantity_value)
    public TextView quantityTextView;
    @BindView(R.id.cardView_quantity)
    public CardView quantityCardView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_item_set_details, container, false);
        this.inflater = inflater;
        // Binding must come before setItemSetInfo and fetchMembers, because both write to bound
        // views. setRetainInstance keeps this instance, with its choices and quantity, across
        // activity recreation.
        ButterKnife.bind(this, view);
        setRetainInstance(true);
        setItemSetInfo();
        fetchMembers();
        swipeRefreshLayout.setOnRefreshListener(this);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The view takes focus so the back key reaches this listener. With a refresh listener and
        // an activity present, back's release refreshes the cart and pops the top screen. Otherwise
        // the default back handling runs.
        view.setOnKeyListener((view, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (onCartRefreshListener != null && getDirectActivity() != null) {
                    onCartRefreshListener.onCartRefresh();
                    getDirectActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }

            }
            return false;
        });

        // Hidden prices also hide the add controls. If prices are shown but adding is not allowed,
        // only the add controls are hidden.
        if (!getDirectActivity().getBistroLocation().canShowPrices(mode)) {
            addToCartContainer.setVisibility(View.INVISIBLE);
            fab.hide();
            priceTextView.setVisibility(View.GONE);
        } else if (!getDirectActivity().getBistroLocation().canAddItems(mode)) {
            addToCartContainer.setVisibility(View.INVISIBLE);
            fab.hide();
        }

        // Shows the starting quantity before the members have loaded.
        updateQuantityTextView();

        return view;
    }

    /**
     * Needs currentItemSet to be set beforehand. The image is loaded only for a non-empty path,
     * which is appended to the location's assets path. An empty description leaves that view as
     * the layout defines it.
     */
    public final void setItemSetInfo() {
        BistroLocation bistroLocation = getDirectActivity().getBistroLocation();
        if (currentItemSet.getImageBigPath() != null && !currentItemSet.getImageBigPath().isEmpty()) {
            DirectApplication.imageLoader.displayImage(bistroLocation.getAssetsPath() + currentItemSet.getImageBigPath(), avatarImageView);
        }
        nameTextView.setText(currentItemSet.getName());
        if (currentItemSet.getDescription() != null && !currentItemSet.getDescription().isEmpty()) {
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(currentItemSet.getDescription());
        }

        // In edit mode the button reads as save and the fab is hidden, so the container is the
        // only way to submit.
        if (currentCartItemSet != null) {
            ((TextView) view.findViewById(R.id.add_to_cart)).setText(getString(R.string.item_set_item_details_save));
            fab.hide();
        }
    }

    /**
     * Without a location nothing is requested and the spinner is not shown. The reply arrives in
     * successItemSetMember, failedItemSetMembersPulled or failure.
     */
    public final void fetchMembers() {
        BistroLocation bistroLocation = getDirectActivity().getBistroLocation();
        if (bistroLocation != null) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(true);
            subscription = Service.getInstance().getItemSetMembers(bistroLocation, currentItemSet, this);
        }
    }

    /**
     * Maps each member of the edited cart set back to its group. The member's set group id picks
     * the group, and a group item whose first meal size id equals the member's size id confirms
     * it. Members with no match are left out, so onAddToCart then sees fewer choices than groups.
     * Each item must have at least one meal size.
     */
    public final void updateCartItemsFromCartItemSet() {
        for (CartItem cartItem : currentCartItemSet.getMembers()) {
            for (ItemSetGroup itemSetGroup : currentItemSet.getMealSize().getGroups()) {
                if (itemSetGroup.getId().equals(cartItem.getSetGroupId())) {
                    for (Item item : itemSetGroup.getItems()) {
                        if (cartItem.getSizeId().equals(item.getMealSizes().get(0).getId())) {
                            addedItems.put(itemSetGroup, cartItem);
                        }
                    }
                }
            }
        }
            // The stored set quantity becomes the counter value, narrowed to int by the cast.
            quantity = (int) currentCartItemSet.getQuantity();
    }

    /**
     * At quantity 1 a click does nothing, so the counter never goes below 1.
     */
    @OnClick(R.id.counter_left)
    public void quantityDecrease() {
        if (quantity > 1) {
            quantity--;
            updateQuantityTextView();
            calculateItemSetPrice();
        }

    }

    @OnClick(R.id.counter_right)
    public void quantityIncrease() {
        // There is no upper limit. The label is rewritten and the whole set repriced on every
        // click.
        quantity++;
        updateQuantityTextView();
        calculateItemSetPrice();
    }

    /**
     * Sums calculateGroupPrice over every group. That call also writes each group's label, so one
     * call refreshes the group labels and the total together. The total already includes quantity.
     */
    public final void calculateItemSetPrice() {
        double result = 0.0;
        for (ItemSetGroup itemSetGroup : currentItemSet.getMealSize().getGroups()) {
            result += calculateGroupPrice(itemSetGroup);
        }

        String discountLabel = currentItemSet.getDiscountString(getDirectActivity(),
                currentItemSet.getMealSize().getId(), quantity > 0 ? quantity : 1);

        if (TextUtils.isEmpty(discountLabel)) {
            priceTextView.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(result, getDirectActivity().getBistroLocation().getCurrency())));
        } else {
            SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
            priceBuilder.append(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(result,
                    getDirectActivity().getBistroLocation().getCurrency())))
                    .append(" ").append(Utils.getSmallCapsStringForDiscount(discountLabel));
            priceTextView.setText(priceBuilder);
        }

    }

    /**
     * With a choice, the result is the base plus the item part plus paid ingredient extras, all
     * multiplied by quantity. Without a choice, it is the group's minimum price when the group is
     * valued by item, else its fixed price. For example, group price 5.00 not valued by item, a
     * chosen item with price change 1.50, one extra of 1.60 and quantity 2 give (5.00 + 1.50 +
     * 1.60) x 2 = 16.20.
     */
    public final double calculateGroupPrice(ItemSetGroup group) {
        double result;
        CartItem cartItem = addedItems.get(group);
        if (cartItem != null) {
            // A group valued by item has no base of its own; the chosen item's full price is added
            // below instead.
            result = group.getValueByItem() ? 0 : group.getPrice();
            Item foundItem = null;
            // The chosen item is found by item id and first meal size id. If none matches, only
            // the base counts and ingredient extras are skipped.
            for (Item item : group.getItems()) {
                if (item.getId().equals(cartItem.getItemId()) && !item.getMealSizes().isEmpty()
                        && item.getMealSizes().get(0).getId().equals(cartItem.getSizeId())) {
                    foundItem = item;
                    break;
                }
            }
            if (foundItem != null) {
                // Valued by item adds the item's price plus its price change. Otherwise only the
                // price change is added on top of the group price.
                result += group.getValueByItem() ?
                        foundItem.getPrice() + foundItem.getPriceChange() : foundItem.getPriceChange();

                if (cartItem.getIngredients() != null) {
                    for (CartItemIngredient ingredient : cartItem.getIngredients()) {
                        // Only ingredient units beyond the free count are charged, and none when the
                        // free count covers them all. For example, single gross 0.80, quantity 3
                        // and free 1 add 1.60.
                        result += ingredient.getGrossPriceSingle()
                                * Math.max(0, ingredient.getQuantity() - ingredient.getFreeCount());
                    }
                }
            }
        } else {
            result = group.getValueByItem() ? group.getMinPrice() : group.getPrice();
        }
        result *= quantity;
        // The group's label is written once addSetMemberViews has registered it, which it has not
        // before the members have loaded.
        TextView groupPriceTextView = groupPriceTextViews.get(group);
        if (groupPriceTextView != null) {
            groupPriceTextView.setText(Utils.getSmallCapsStringForPrice(
                    Utils.getMoneyString(result, getDirectActivity().getBistroLocation().getCurrency())));
        }
        return result;
    }

    public final void updateQuantityTextView() {
        quantityTextView.setText(String.valueOf(quantity));
    }

    /**
     * Order matters. The loaded set replaces currentItemSet first. In edit mode the cart set's
     * members are then mapped onto its groups. The rows are built next, checking those members,
     * and only then are prices computed, because group labels exist only once the rows are built.
     */
    @Override
    public void successItemSetMember(ItemSetMemberContainer response) {
        currentItemSet = response.getItemSet();
        if (currentCartItemSet != null) {
            updateCartItemsFromCartItemSet();
        }
        addSetMemberViews();
        calculateItemSetPrice();
        updateQuantityTextView();
        swipeRefreshLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Rebuilds the whole list: one group row per group of the current meal size, each with one
     * member row per item. Group labels start at the group's minimum price and are overwritten by
     * calculateGroupPrice right after.
     */
    public final void addSetMemberViews() {
        if (currentItemSet != null) {
            groupsTableLayout.removeAllViews();
            for (final ItemSetGroup itemSetGroup : currentItemSet.getMealSize().getGroups()) {
                View groupView = inflater.inflate(R.layout.view_item_set_group, groupsTableLayout, false);
                TextView nameTextView = groupView.findViewById(R.id.name_label);
                TextView priceTextView = groupView.findViewById(R.id.price);
                TableLayout membersTableLayout = groupView.findViewById(R.id.table_layout_set_members);
                nameTextView.setText(itemSetGroup.getName());
                if (!getDirectActivity().getBistroLocation().canShowPrices(mode)) {
                    priceTextView.setVisibility(View.GONE);
                } else {
                    priceTextView.setText(Utils.getSmallCapsStringForPrice(
                            Utils.getMoneyString(itemSetGroup.getMinPrice(),
                            getDirectActivity().getBistroLocation().getCurrency())));
                }

                groupPriceTextViews.put(itemSetGroup, priceTextView);

                List<ImageView> imageViews = new ArrayList<>();

                for (final Item setItem : itemSetGroup.getItems()) {
                    View itemView = inflater.inflate(R.layout.view_item_set_member, membersTableLayout, false);
                    final ImageView selectedImageView = itemView.findViewById(R.id.selected);
                    TextView itemTextView = itemView.findViewById(R.id.name_label);
                    TextView editTextView = itemView.findViewById(R.id.ingredients);

                    // A non-regular first meal size is shown after the name in parentheses, as
                    // "Name (size)".
                    if (!setItem.getMealSizes().isEmpty() && !setItem.getMealSizes().get(0).getRegular()) {
                        itemTextView.setText(String.format("%s (%s)", setItem.getName(),
                                setItem.getMealSizes().get(0).getName()));
                    } else {
                        itemTextView.setText(setItem.getName());
                    }

                    // The ingredients hint appears when the first meal size has ingredient groups
                    // or ungrouped ingredients. The click handler runs the same test to choose
                    // between opening the editor and selecting at once.
                    if ((setItem.getMealSizes().get(0).getIngredientGroups() != null
                            && !setItem.getMealSizes().get(0).getIngredientGroups().isEmpty())
                            || (setItem.getMealSizes().get(0).getUngroupedIngredient() != null
                            && !setItem.getMealSizes().get(0).getUngroupedIngredient().isEmpty())) {
                        editTextView.setVisibility(View.VISIBLE);
                    }
                    final CartItem cartItem = addedItems.get(itemSetGroup);
                    // A checkbox starts checked only in edit mode, and only for the row whose item
                    // id and first size id match the group's stored choice.
                    if (cartItem != null && currentCartItemSet != null) {
                        if (setItem.getId().equals(cartItem.getItemId()) && !setItem.getMealSizes().isEmpty()
                                && setItem.getMealSizes().get(0).getId().equals(cartItem.getSizeId())) {
                            selectedImageView.setImageResource(R.drawable.shape_checkbox_pressed);
                        }

                    }

                    // The item, checkbox and group are stored on the row as tags keyed by view
                    // ids, and the click handler reads them back with the same keys. The three ids
                    // must differ, or a later tag overwrites an earlier one.
                    itemView.setTag(itemView.getId(), setItem);
                    itemView.setTag(selectedImageView.getId(), selectedImageView);
                    itemView.setTag(membersTableLayout.getId(), itemSetGroup);

                    imageViews.add(selectedImageView);

                    itemView.setOnClickListener(view -> {
                        Item item = (Item) view.getTag(itemView.getId());
                        ItemSetGroup setGroup = (ItemSetGroup) view.getTag(membersTableLayout.getId());
                        // Items with ingredients open the member editor, which reports back
                        // through onCartItemUpdate. Other items are selected at once on this
                        // screen.
                        if ((item.getMealSizes().get(0).getIngredientGroups() != null
                                && !item.getMealSizes().get(0).getIngredientGroups().isEmpty())
                                || (item.getMealSizes().get(0).getUngroupedIngredient() != null
                                && !item.getMealSizes().get(0).getUngroupedIngredient().isEmpty())) {

                            if (getDirectActivity() != null) {
                                ItemSetItemDetailsFragment fragment = new ItemSetItemDetailsFragment();
                                // The group's stored CartItem is reused when it has the same item
                                // and size, so earlier ingredient edits carry over. Otherwise the
                                // editor starts from a new CartItem for this item, size and group.
                                if (addedItems.containsKey(setGroup) && addedItems.get(setGroup).getItemId().equals(item.getId())
                                        && addedItems.get(setGroup).getSizeId().equals(item.getMealSizes().get(0).getId())) {
                                    fragment.setCurrentCartItem(addedItems.get(setGroup));
                                } else {
                                    CartItem newCartItem = new CartItem();
                                    newCartItem.setItemId(item.getId());
                                    newCartItem.setSizeId(item.getMealSizes().get(0).getId());
                                    newCartItem.setSetGroupId(setGroup.getId());
                                    fragment.setCurrentCartItem(newCartItem);
                                }

                                fragment.setCurrentItem(item);
                                fragment.setCurrentGroup(setGroup);
                                fragment.setSelectedImageViewItem(selectedImageView);
                                fragment.setOnUpdateCartItemListener(this);
                                fragment.setMode(mode);
                                fragment.setRoom(room);
                                fragment.setTable(table);

                                getDirectActivity().addFragment(fragment);
                            }
                        } else {
                            // Every other checkbox of the group is unchecked before this one is
                            // checked. selectSetMember then records the choice and reprices.
                            ImageView imageView = (ImageView) view.getTag(selectedImageView.getId());
                            for (ImageView memberCheckbox : setMemberViews.get(setGroup)) {
                                if (!memberCheckbox.equals(imageView)) {
                                    memberCheckbox.setImageResource(R.drawable.shape_checkbox);
                                }
                            }
                            imageView.setImageResource(R.drawable.shape_checkbox_pressed);
                            selectSetMember(setGroup, item.getId(), item.getMealSizes().get(0).getId());
                        }
                    });
                    membersTableLayout.addView(itemView);
                }
                setMemberViews.put(itemSetGroup, imageViews);

                groupsTableLayout.addView(groupView);
            }
        }
    }

    /**
     * Token errors go to checkTokenError. The spinner stops but the swipe layout stays visible, so
     * pulling down calls onRefresh to try again, and the empty label appears.
     */
    @Override
    public void failedItemSetMembersPulled(String error, String message) {
        checkTokenError(error);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        empty.setVisibility(View.VISIBLE);
    }

    /**
     * Same handling for thrown errors, without the token check.
     */
    @Override
    public void failure(Throwable throwable) {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
       fetchMembers();
    }

    /**
     * Returns null when the set has no meal size. getItems relies on this check.
     */
    @Override
    public List<ItemSetGroup> getGroups() {
        if (currentItemSet.getMealSize() != null) {
            return currentItemSet.getMealSize().getGroups();
        }
        return null;
    }

    /**
     * position indexes the meal size's group list. It returns null when there are no groups.
     */
    @Override
    public List<Item> getItems(int position) {
        if (getGroups() != null) {
            return currentItemSet.getMealSize().getGroups().get(position).getItems();
        }
        return null;
    }

    @Override
    public HashMap<ItemSetGroup, CartItem> getAddedItems() {
        return addedItems;
    }

    /**
     * Stores a new CartItem for the group unless that exact item and size is already stored for
     * it. So tapping the selected member again keeps its CartItem and any ingredients on it. The
     * search scans all stored values by group id instead of looking up the key. It always
     * reprices.
     */
    public final void selectSetMember(ItemSetGroup group, UUID itemId, UUID sizeId) {
        boolean alreadyInCart = false;
        for (CartItem item : getAddedItems().values()) {
            if (item.getSetGroupId().equals(group.getId()) && item.getItemId().equals(itemId)
                    && item.getSizeId().equals(sizeId)) {
                alreadyInCart = true;
                break;
            }
        }
        if (!addedItems.keySet().contains(group) || !alreadyInCart) {
            CartItem result = new CartItem();
            result.setItemId(itemId);
            result.setSetGroupId(group.getId());
            result.setSizeId(sizeId);
            addedItems.put(group, result);
        }
        calculateItemSetPrice();
    }

    @OnClick(R.id.fab)
    public void onFabClick() {
        onAddToCart();
    }

    @OnClick(R.id.add_to_cart_container)
    public void onAddToCartClick() {
        onAddToCart();
    }

    public final void onAddToCart() {
        // A missing group list is reported as a connection error.
        if (currentItemSet.getMealSize().getGroups() == null) {
            getDirectApp().makeSnackbar(view, R.string.item_details_connection_error, 0);
            return;
        }

        // Every group needs a choice. Since the map holds at most one per group, any count other
        // than the group count means a group is still unchosen.
        if (addedItems.size() != currentItemSet.getMealSize().getGroups().size()) {
            getDirectApp().makeSnackbar(view, R.string.item_set_add_count_error, 0);
            return;
        }

        // In edit mode the existing set is removed first, once the checks above have passed.
        // successItemRemoved clears currentCartItemSet and calls this method again, so the new set
        // is created only after the removal succeeded. A failed removal reports through the
        // update-failure messages.
        if (currentCartItemSet != null) {
            Client client = getDirectActivity().getClient();
            if (client != null) {
                subscription = Service.getInstance().removeCartItem(currentCartItemSet, client, AnchorUtils.getClientId(getDirectActivity()), this);

            } else {
                if (getDirectApp() != null) {
                    getDirectApp().makeSnackbar(view, R.string.login_info, 0);
                }
            }
        } else {
            // When the activity's current cart reports isWrongTarget for this mode, adding is
            // refused with the pending-cart message.
            if (getDirectActivity().getCurrentCart() != null && getDirectActivity().getCurrentCart().isWrongTarget(getMode())) {
                getDirectApp().makeSnackbar(view, R.string.pending_cart, 0);
                return;
            }

            CartItemSet newCartItemSet = new CartItemSet();
            newCartItemSet.setItemSetId(currentItemSet.getId());
            newCartItemSet.setQuantity(quantity);
            newCartItemSet.setSizeId(currentItemSet.getMealSize().getId());

            // Each member gets the set quantity, and ingredients flagged as included are removed
            // from its list before sending. These are the same CartItem objects stored in
            // addedItems, so they stay changed if the request fails and is retried.
            for (CartItem item : addedItems.values()) {
                item.setQuantity(quantity);
                if (item.getIngredients() != null) {
                    for (Iterator<CartItemIngredient> it = item.getIngredients().iterator(); it.hasNext(); ) {
                        CartItemIngredient ingredient = it.next();
                        if (ingredient.isIncluded()) {
                            it.remove();
                        }
                    }
                }

            }
            // Members are copied into a new list in HashMap iteration order, which is not the
            // group order.
            newCartItemSet.setMembers(new ArrayList<>(addedItems.values()));
            Client client = getDirectActivity().getClient();


            // Without a logged-in client, the login message is shown and nothing is sent.
            if (client != null) {
                subscription = Service.getInstance().createCartItemSet(newCartItemSet, client, AnchorUtils.getClientId(getDirectActivity()), this);

            } else {
                if (getDirectApp() != null) {
                    getDirectApp().makeSnackbar(view, R.string.login_info, 0);
                }
            }
        }
    }

    /**
     * Also ends the edit flow, because editing creates the set anew after removing it. A cart held
     * by the activity gets the returned set appended locally. The counts and the listener are then
     * refreshed and this screen is popped. Nothing happens once the app object is gone.
     */
    @Override
    public void successItemAdded(CartItemSet response) {
        if (getDirectApp() != null) {
            getDirectApp().makeSnackbar(view, R.string.cart_item_added, 0);
            DirectActivity activity = getDirectActivity();
            if (activity != null) {
                if (activity.getCurrentCart() != null) {
                    activity.getCurrentCart().getCartItems().add(response);
                    activity.setVisibleOfCartButton(View.VISIBLE);
                }
                if (onCartRefreshListener != null) {
                    onCartRefreshListener.onCartRefresh();
                }
                activity.refreshCartItemsSize();
                activity.getSupportFragmentManager().popBackStack();
            }

        }
    }

    @Override
    public void failedItemAdded(String message, AbstractItem item, String code) {
        // When checkTokenError handles the code, no further failure message is shown.
        if (!checkTokenError(code)) {
            failureAfterAddCartItem(code);
        }
    }

    /**
     * A thrown error passes a null code, which takes the generic branch and closes the screen.
     */
    @Override
    public void failureItemAdded(Throwable t) {
        failureAfterAddCartItem(null);
    }

    /**
     * Called by the member editor with its edited item. Its checkbox is checked, the others of the
     * group are unchecked, and the edited item replaces any earlier choice for the group before
     * repricing. The group must already be in setMemberViews.
     */
    @Override
    public void onCartItemUpdate(ItemSetGroup group, CartItem cartItem, ImageView selectedImageView) {
        for (ImageView memberCheckbox : setMemberViews.get(group)) {
            if (!memberCheckbox.equals(selectedImageView)) {
                memberCheckbox.setImageResource(R.drawable.shape_checkbox);
            }
        }
        selectedImageView.setImageResource(R.drawable.shape_checkbox_pressed);
        addedItems.put(group, cartItem);
        calculateItemSetPrice();
    }

    /**
     * Refreshes the cart through the listener and pops this screen, if the activity is still
     * attached.
     */
    @Override
    public void onFailureUpdate() {
        if (getDirectActivity() != null) {
            if (onCartRefreshListener != null) {
                onCartRefreshListener.onCartRefresh();
            }
            getDirectActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * An empty cart or a failed cart pull is ignored here. Only successCart updates the activity.
     */
    @Override
    public void emptyCart(BistroLocation location, Room room, Table table) {
    }

    @Override
    public void failureCartPulled(String error, String message, BistroLocation location, Room room, Table table) {
    }

    @Override
    public void failureCartPulled(Throwable t, BistroLocation location, Room room, Table table) {
    }

    @Override
    public void successCartItemSetUpdated() {
        // A successful set update goes on to replace members whose choice changed.
        updateMembersInCartItem();
    }

    @Override
    public void failedCartItemSetUpdated(String message, String code) {
        if (!checkTokenError(code)) {
            failureAfterUpdateMembers(code);
        }
    }

    @Override
    public void failureCartItemSetUpdated(Throwable t) {
        failureAfterUpdateMembers(null);
    }

    /**
     * For each choice, looks for a cart-set member with the same item, group and size. When there
     * is none, every cart-set member of that group is paired with the new choice, to be replaced.
     * Example: the old set has A in group 1 and B in group 2, and the choices are A in group 1 and
     * C in group 2. This gives one pair (C, B) and sends one replace request.
     */
    public final void updateMembersInCartItem() {
        List<Pair<CartItem, CartItem>> cartItemsToUpdate = new ArrayList<>();
        for (Map.Entry<ItemSetGroup, CartItem> itemGroupEntry : addedItems.entrySet()) {
            int indexOfItemToChange = -1;
            for (int i = 0; i < currentCartItemSet.getMembers().size(); i++) {
                if (currentCartItemSet.getMembers().get(i).getItemId().equals(itemGroupEntry.getValue().getItemId())
                        && currentCartItemSet.getMembers().get(i).getSetGroupId().equals(itemGroupEntry.getValue().getSetGroupId())
                        && currentCartItemSet.getMembers().get(i).getSizeId().equals(itemGroupEntry.getValue().getSizeId())) {
                    indexOfItemToChange = i;
                    break;
                }
            }
            if (indexOfItemToChange < 0) {
                for (CartItem cartItem : currentCartItemSet.getMembers()) {
                    if (cartItem.getSetGroupId().equals(itemGroupEntry.getValue().getSetGroupId())) {

                        cartItemsToUpdate.add(new Pair<>(itemGroupEntry.getValue(), cartItem));
                    }
                }
            }
        }
        // Both counters restart at zero, so only replies from this round are counted.
        replacedMembersCount = 0;
        membersToReplaceCount = 0;
        membersToReplaceCount += cartItemsToUpdate.size() ;
        // With no pairs, quantityUpdated decides between reporting an update and closing, or
        // showing the no-changes message. If the app object is gone, the else branch runs on an
        // empty list and sends nothing.
        if (membersToReplaceCount == 0 && getDirectApp() != null) {
            if (quantityUpdated) {
                getDirectApp().makeSnackbar(view, R.string.cart_item_updated, 0);
                if (onCartRefreshListener != null) {
                    onCartRefreshListener.onCartRefresh();
                }
                getDirectActivity().getSupportFragmentManager().popBackStack();
            } else {
                getDirectApp().makeSnackbar(view, R.string.cart_item_updated_no_changes, 0);
            }
        } else {
            quantityUpdated = false;
            for (Pair<CartItem, CartItem> pair : cartItemsToUpdate) {
                // Requests go out only while a client is logged in. checkFinishAfterUpdateMembers
                // closes the screen once the successful replies equal membersToReplaceCount.
                if (getDirectActivity().getClient() != null) {
                    // The new member takes the set quantity and the edited set's id as its parent,
                    // and it replaces the old member identified by pair.second's id.
                    pair.first.setQuantity(quantity);
                    pair.first.setParentCartItemId(currentCartItemSet.getId());
                    subscription = Service.getInstance().changeItemInItemSet(pair.first, pair.second.getId(), getDirectActivity().getClient(), AnchorUtils.getClientId(getDirectActivity()),this);
                }
            }
        }
    }

    /**
     * Called once per successful replace reply. Only the reply that brings the count up to
     * membersToReplaceCount reports success and closes. A failed reply goes to
     * failureAfterUpdateMembers instead, which may close the screen first.
     */
    public final void checkFinishAfterUpdateMembers() {
        replacedMembersCount++;
        if (replacedMembersCount == membersToReplaceCount) {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.cart_item_updated, 0);
                if (onCartRefreshListener != null) {
                    onCartRefreshListener.onCartRefresh();
                }
                getDirectActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * The three known codes show their own message and keep the screen open, so the choice can be
     * changed. Any other code, including null from thrown errors, shows the generic message,
     * refreshes the cart and closes. Nothing is shown once the app object is gone.
     */
    public final void failureAfterAddCartItem(String code) {
        if (getDirectApp() != null) {
            if ("invalid_ingredients_amount".equals(code)) {
                getDirectApp().makeSnackbar(view, R.string.cart_item_not_added_ingredient_amount_error, 0);
            } else if ("sale_disabled".equals(code)) {
                getDirectApp().makeSnackbar(view, R.string.sale_disabled, 0);
            } else if ("items_unavailable".equals(code)) {
                getDirectApp().makeSnackbar(view, R.string.item_unavailable, 0);
            } else {
                getDirectApp().makeSnackbar(view, R.string.cart_item_not_added, 0);
                if (onCartRefreshListener != null) {
                    onCartRefreshListener.onCartRefresh();
                }
                getDirectActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Only the ingredient-amount code keeps the screen open. Every other code, null included,
     * reports a failed update, refreshes the cart and closes.
     */
    public final void failureAfterUpdateMembers(String code) {
        if (getDirectApp() != null) {
            if ("invalid_ingredients_amount".equals(code)) {
                getDirectApp().makeSnackbar(view, R.string.cart_item_not_added_ingredient_amount_error, 0);
            } else {
                getDirectApp().makeSnackbar(view, R.string.cart_item_not_updated, 0);
                if (onCartRefreshListener != null) {
                    onCartRefreshListener.onCartRefresh();
                }
                getDirectActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * After login, the client's cart for this location is requested, and the reply arrives in
     * successCart.
     */
    @Override
    public void onLogged() {
        if (getDirectActivity().getClient() != null) {
            subscription = Service.getInstance().getCart(getDirectActivity().getClient(), getDirectActivity().getBistroLocation(), AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    @Override
    public void successCart(Cart response, BistroLocation bistroLocation, Room room, Table table) {
        // The cart and location from the reply are stored on the activity before the cart count is
        // refreshed and the cart button is shown.
        getDirectActivity().setCurrentCart(response);
        getDirectActivity().setBistroLocation(bistroLocation);
        getDirectActivity().refreshCartItemsSize();
        getDirectActivity().setVisibleOfCartButton(View.VISIBLE);
    }

    @Override
    public void successItemReplace(CartItem response) {
        // Each successful replace counts toward closing the screen.
        checkFinishAfterUpdateMembers();
    }

    @Override
    public void failedItemReplace(String message, String code) {
        if (!checkTokenError(code)) {
            failureAfterUpdateMembers(code);
        }
    }

    @Override
    public void failureItemReplace(Throwable t) {
        failureAfterUpdateMembers(null);
    }

    @OnClick(R.id.avatar)
    public void onAvatarClick() {
        // Opens a dialog with the set's image.
        Utils.createDialogWithItemImage(getDirectActivity(), currentItemSet);
    }

    @Override
    public void checkExpiredToken(String message, String code) {
        // Passes only the code on to the activity's token check.
        getDirectActivity().checkTokenExpired(code);
    }

    @Override
    public void successItemRemoved() {
        // Without this clearing, onAddToCart would send another remove request for the set that
        // was just removed.
        currentCartItemSet = null;
        onAddToCart();
    }

    @Override
    public void failedItemRemoved(String message, String code) {
        if (!checkTokenError(code)) {
            failureAfterUpdateMembers(code);
        }
    }

    @Override
    public void failureItemRemoved(Throwable t) {
        failureAfterUpdateMembers(null);
    }
}
