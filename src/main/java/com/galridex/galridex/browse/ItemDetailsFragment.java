/*
 * Lets the user set up one menu item by choosing a meal size, a quantity and extra ingredients,
 * shows the price that results, and then either creates a cart item or replaces the one being
 * edited. The caller sets the item, and for an edit also the cart item, before the view is built.
 * onCreateView then fills the header, adds one row per size, clicks a size row and asks Service
 * for the item's ingredients. Selections live in addedIngredients, addedIngredientsInGroup and
 * orderedIngredients, which the ingredients adapter reaches through the listener getters, and
 * calculateItemPrice turns them into a price. Server answers come back through the callback
 * methods, which update this view, the activity's cart or the back stack.
 */
package com.galridex.galridex.browse;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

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
import com.galridex.galridex.api.beans.items.ingredients.Ingredient;
import com.galridex.galridex.api.beans.items.ingredients.IngredientGroup;
import com.galridex.galridex.api.beans.items.ingredients.ItemIngredientContainer;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.room.Room;
import com.galridex.galridex.api.beans.locations.room.Table;
import com.galridex.galridex.api.interfaces.OnCartItemAdded;
import com.galridex.galridex.api.interfaces.OnCartItemRemoved;
import com.galridex.galridex.api.interfaces.OnCartPulled;
import com.galridex.galridex.api.interfaces.OnItemIngredientPulled;
import com.galridex.galridex.cart.OnCartRefreshListener;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves as its own callback for every Service request it makes (ingredients, cart, add and
 * remove), so each request passes this and its results land in the matching success, failed or
 * failure method below.
 */
public class ItemDetailsFragment extends DirectAbstractFragment implements OnItemIngredientPulled,
        OnIngredientsChangedListener,
        OnCartPulled,
        OnCartItemAdded,
        OnCartItemRemoved,
        OnRemoveCartItemListener {

    @BindView(R.id.name)
    public TextView nameTextView;
    @BindView(R.id.price)
    public TextView priceTextView;
    @BindView(R.id.cardView_sizes)
    public CardView sizesCardView;
    @BindView(R.id.avatar)
    public ImageView avatarImageView;
    @BindView(R.id.description)
    public TextView descriptionTextView;

    @BindView(R.id.cardView_quantity)
    public CardView quantityCardView;
    @BindView(R.id.quantity_value)
    public TextView quantityTextView;

    @BindView(R.id.cardView_ingredients)
    public CardView ingredientsCardView;
    @BindView(R.id.ingredients_label)
    public TextView ingredientsLabelTextView;
    /**
     * Both this button and the addToCart label run onAddToCart; the button is hidden when a cart
     * item is being edited or when adding is not allowed.
     */
    @BindView(R.id.fab)
    public FloatingActionButton fab;
    @BindView(R.id.fabLayout)
    public View fabLayout;
    @BindView(R.id.options_label)
    public View optionsLabel;

    @BindView(R.id.group_sizes)
    public TableLayout sizesTableLayout;
    @BindView(R.id.table_layout_ingredients)
    public TableLayout ingredientsTableLayout;
    @BindView(R.id.add_to_cart_container)
    public CardView addToCartContainer;

    @BindView(R.id.add_to_cart)
    public TextView addToCart;

    /**
     * Root of the inflated layout, used for findViewById and as the anchor of every snackbar.
     */
    public View view;
    /**
     * Kept from onCreateView because addSizeButtons inflates one row per meal size with it.
     */
    public LayoutInflater inflater;

    /**
     * Replaced by the item in the ingredient answer, so groups and sizes come from the fetched
     * data.
     */
    public Item currentItem;
    /**
     * Non-null means edit mode: the screen restores this cart item's size, quantity and extras,
     * and saving removes it and creates a new one.
     */
    public CartItem currentCartItem;
    /**
     * Set by a size-row click or by the ingredient answer; its price is the base price and its
     * groups are the ones listed.
     */
    public ItemMealSize currentMealSize;

    /**
     * Item count, never below 1 through quantityDecrease; it multiplies the whole price and is
     * sent as the cart item quantity.
     */
    public int quantity = 1;

    public OnCartRefreshListener onCartRefreshListener;

    public ItemIngredientsAdapter adapter;

    /**
     * Groups of the selected size, plus one synthetic group for ungrouped ingredients placed last;
     * index i matches the adapter's i-th child table.
     */
    public List<IngredientGroup> ingredientGroups = new ArrayList<>();
    /**
     * Units chosen per ingredient; the LinkedHashMap keeps insertion order, so the sent
     * ingredients follow it.
     */
    public HashMap<Ingredient, Integer> addedIngredients = new LinkedHashMap<>();
    /**
     * Total units chosen per group, checked against each group's min and max in onAddToCart.
     */
    public HashMap<IngredientGroup, Integer> addedIngredientsInGroup = new LinkedHashMap<>();
    /**
     * One entry per size row, in the order of getMealSizes, so an index here is also an index into
     * the item's sizes.
     */
    public List<ImageView> sizeImageViews = new ArrayList<>();
    public List<View> sizeItemViews = new ArrayList<>();

    /**
     * Holds one entry per chosen unit, so an ingredient taken twice appears twice; earlier entries
     * are the first to count as free in calculateItemPrice.
     */
    public List<Ingredient> orderedIngredients = new ArrayList<>();

    public ItemDetailsFragment() {
        // Required empty public constructor
    }

    public void setCurrentItem(Item currentItem) {
        this.currentItem = currentItem;
    }

    public void setCurrentCartItem(CartItem currentCartItem) {
        this.currentCartItem = currentCartItem;
    }

    public void setOnCartRefreshListener(OnCartRefreshListener onCartRefreshListener) {
        this.onCartRefreshListener = onCartRefreshListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_item_details, container, false);
        // Kept so size rows can be inflated later without a new inflater.
        this.inflater = inflater;

        ButterKnife.bind(this, view);

        // Keeps this instance across configuration changes, so the item, cart item and selections
        // set through the setters survive.
        setRetainInstance(true);

        setItemInfo();

        // Must exist before refreshIngredients, because the size click it triggers runs
        // createIngredientsInGroupList, which clears and fills the adapter's table list.
        adapter = new ItemIngredientsAdapter(inflater, getDirectActivity(), this, mode);

        refreshIngredients();

        // When prices may not be shown, adding is hidden too; when prices may be shown but adding
        // is not allowed, only the add controls are hidden. INVISIBLE keeps the container's space
        // in the layout.
        if (!getDirectActivity().getBistroLocation().canShowPrices(mode)) {
            addToCartContainer.setVisibility(View.INVISIBLE);
            fab.hide();
            priceTextView.setVisibility(View.GONE);
        } else if (!getDirectActivity().getBistroLocation().canAddItems(mode)) {
            addToCartContainer.setVisibility(View.INVISIBLE);
            fab.hide();
        }

        return view;
    }

    public final void refreshIngredients() {
        // New item: clicking the first row runs its listener at once, so a size, its groups and a
        // price exist before the ingredient answer arrives; this needs at least one meal size.
        if (currentCartItem == null) {
            sizeItemViews.get(0).performClick();
            TextView addToCartTv = view.findViewById(R.id.add_to_cart);
            addToCartTv.setText(getString(R.string.item_details_add_to_cart));
        } else {
            // Edit mode shows only the save label and keeps the size fixed: the matching row is
            // clicked and every other row is hidden, so the user cannot switch sizes.
            fab.hide();
            TextView addToCartTv = view.findViewById(R.id.add_to_cart);
            addToCartTv.setText(getString(R.string.item_set_item_details_save));

            // The cart quantity is cast to int, dropping any fraction.
            quantity = (int) currentCartItem.getQuantity();
            for (int i = 0; i < currentItem.getMealSizes().size(); i++) {
                if (currentItem.getMealSizes().get(i).getId().equals(currentCartItem.getSizeId())) {
                    sizeItemViews.get(i).performClick();
                } else {
                    sizeItemViews.get(i).setVisibility(View.GONE);
                }
            }
        }
        updateQuantityTextView();

        // Asynchronous; the answer arrives later in successItemIngredientPulled, which rebuilds
        // the groups from the fetched item.
        fetchIngredients();
    }

    public final void setItemInfo() {
        if (currentItem != null) {
            addSizeButtons();

            // The image URL is the location's assets path followed by the item's large image path,
            // loaded only when that path is non-empty.
            if (currentItem.getImageBigPath() != null && !currentItem.getImageBigPath().isEmpty()) {
                DirectApplication.imageLoader.displayImage(
                        getDirectActivity().getBistroLocation().getAssetsPath() + currentItem.getImageBigPath(), avatarImageView);
            }

            nameTextView.setText(currentItem.getName());

            // The description view is made visible only when there is text to show.
            if (currentItem.getDescription() != null && !currentItem.getDescription().isEmpty()) {
                descriptionTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setText(currentItem.getDescription());
            }
        }
    }

    public final void createIngredientsInGroupList() {
        // Every call starts from empty selections and an empty adapter table list, so switching
        // sizes drops earlier choices; in edit mode they are restored from the cart item further
        // down.
        ingredientGroups.clear();
        addedIngredients.clear();
        orderedIngredients.clear();
        addedIngredientsInGroup.clear();
        adapter.getChildIngredientsTableLayoutList().clear();
        if (currentMealSize != null && currentMealSize.getIngredientGroups() != null) {
            ingredientGroups.addAll(currentMealSize.getIngredientGroups());

            // Ingredients without a group are wrapped in the synthetic group so the adapter and
            // the limit checks treat them like any other group.
            if (!currentMealSize.getUngroupedIngredient().isEmpty()) {
                IngredientGroup ungroupedIngredientsGroup = getUngroupedUnpushableGroup();
                ungroupedIngredientsGroup.setIngredients(currentMealSize.getUngroupedIngredient());
                ingredientGroups.add(ungroupedIngredientsGroup);
            }
        }

        if (!ingredientGroups.isEmpty()) {
            ingredientsLabelTextView.setVisibility(View.VISIBLE);
        } else {
            ingredientsLabelTextView.setVisibility(View.GONE);
        }

        // Restoring must happen after the groups are filled, since cart ingredients are matched
        // against these groups; the price is then recomputed from the restored units.
        if (currentCartItem != null && currentCartItem.getIngredients() != null) {
            updateIngredientsFromCartItem();
            calculateItemPrice();
        }

        if (!ingredientGroups.isEmpty()) {
            ingredientsCardView.setVisibility(View.VISIBLE);
            // Building the table fills the adapter's child table list that expandAllGroups reads
            // by group index, so it must run first.
            adapter.buildIngredientsTableLayout(ingredientsTableLayout);
        } else {
            ingredientsCardView.setVisibility(View.GONE);
        }
        expandAllGroups();
    }

    /**
     * Rebuilds the selection maps from the cart item being edited. Only extras are restored;
     * included ingredients are skipped. A cart ingredient with no group id matches the synthetic
     * ungrouped group, whose id is null. Each unit goes into orderedIngredients once: the first
     * free-count units of an ingredient are appended, the others are inserted at the front. The
     * final reverse then puts the free ones first. Example: A free x2 then B paid x1 gives
     * [B, A, A], which is reversed to [A, A, B].
     */
    public final void updateIngredientsFromCartItem() {
        orderedIngredients.clear();
        for (CartItemIngredient ci : currentCartItem.getIngredients()) {
            if (!ci.isIncluded()) {
                for (IngredientGroup ig : ingredientGroups) {
                    if (ig.getId() == null && ci.getIngredientGroupId() == null
                            || ig.getId() != null && ig.getId().equals(ci.getIngredientGroupId())) {
                        for (Ingredient i : ig.getIngredients()) {
                            if (ci.getIngredientId().equals(i.getId())) {
                                // This local quantity is the ingredient's unit count in the cart
                                // entry and hides the item quantity field inside this block.
                                int quantity = (int) ci.getQuantity();
                                final int alreadyAddedIngredientsInGroupCount = getAddedIngredientsInGroupCount(ig);
                                getAddedIngredientsInGroup().put(ig, alreadyAddedIngredientsInGroupCount + quantity);

                                // The same ingredient in several cart entries adds up, e.g.
                                // entries of 1 and 2 units give 3.
                                if (getAddedIngredients().containsKey(i)) {
                                    quantity += getAddedIngredients().get(i);
                                }
                                getAddedIngredients().put(i, quantity);

                                for (int j = 0; j < ci.getQuantity(); j++) {
                                    if (j < ci.getFreeCount()) {
                                        orderedIngredients.add(i); //adds ingredient to the end
                                    } else {
                                        orderedIngredients.add(0, i); //adds ingredient to the beginning
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        Collections.reverse(orderedIngredients); //free ingredients first
    }

    @Override
    public double calculateItemPrice() {
        // Starts from the size's base price; with no extras chosen the result is that price times
        // quantity.
        double price = currentMealSize.getPrice();

        if (!addedIngredients.isEmpty()) {
            int freeIngredientsCount = 0; //limit free ingredients

            // Free counts live on the shared Ingredient objects, so they are reset before being
            // handed out again; an ingredient listed twice just gets reset twice.
            for (Ingredient ai : orderedIngredients) {
                ai.setFreeCount(0);
            }

            // Walks the units in order and marks each price-changing one free until the size's
            // free count is used up, and only when the item allows free ingredients. Example: free
            // count 1, ordered [A, B, B] all price-changing gives A one free unit and B none.
            for (Ingredient ai : orderedIngredients) {
                if (ai.isChangesPrice() && currentItem.isFreeIngredients() &&
                        currentMealSize.getFreeIngredientCount() > 0 && freeIngredientsCount < currentMealSize.getFreeIngredientCount()) {
                    freeIngredientsCount++;
                    ai.setFreeCount(ai.getFreeCount() + 1);
                }
            }

            for (Map.Entry<Ingredient, Integer> entry : addedIngredients.entrySet()) {
                if (entry.getKey().isChangesPrice()) {
                    // Each price-changing ingredient adds its paid units times its unit price.
                    // Example: size 5.00, A and B at 1.00 each, one unit each, A free: 5.00 + 0 +
                    // 1.00 = 6.00, and quantity 2 makes 12.00.
                    price += ((entry.getValue() - entry.getKey().getFreeCount()) * entry.getKey().getPrice());
                }
            }
        }

        // The free counts left on the ingredients here are what onAddToCart sends, so they reflect
        // the latest run of this method.
        price *= quantity;

        // A quantity of 0 or less is sent to the discount lookup as 1; a non-empty discount text
        // is shown after the price, separated by a space.
        final String discountString = currentItem.getDiscountString(getDirectActivity(), currentMealSize.getId(), quantity > 0 ? quantity : 1);
        if (TextUtils.isEmpty(discountString)) {
            priceTextView.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(price, getDirectActivity().getBistroLocation().getCurrency())));
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(price, getDirectActivity().getBistroLocation().getCurrency())));
            sb.append(" ");
            sb.append(Utils.getSmallCapsStringForDiscount(discountString));
            priceTextView.setText(sb);
        }

        return price;
    }

    @Override
    public List<Ingredient> getOrderedIngredients() {
        return orderedIngredients;
    }

    @Override
    public List<IngredientGroup> getGroups() {
        return ingredientGroups;
    }

    @Override
    public List<Ingredient> getIngredients(int groupPosition) {
        return ingredientGroups.get(groupPosition).getIngredients();
    }

    /**
     * Shows the bare size price, ignoring extras and quantity; in the size click listener
     * calculateItemPrice overwrites it a few steps later.
     */
    public final void updatePriceLabel() {
        final String discountString = currentItem.getDiscountString(getDirectActivity(), currentMealSize.getId(), quantity > 0 ? quantity : 1);
        if (TextUtils.isEmpty(discountString)) {
            priceTextView.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(currentMealSize.getPrice(), getDirectActivity().getBistroLocation().getCurrency())));
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(currentMealSize.getPrice(), getDirectActivity().getBistroLocation().getCurrency())));
            sb.append(" ");
            sb.append(Utils.getSmallCapsStringForDiscount(discountString));
            priceTextView.setText(sb);
        }
    }

    @Override
    public HashMap<Ingredient, Integer> getAddedIngredients() {
        return addedIngredients;
    }

    @Override
    public HashMap<IngredientGroup, Integer> getAddedIngredientsInGroup() {
        return addedIngredientsInGroup;
    }

    @Override
    public int getAddedIngredientsCount(Ingredient i) {
        // Ingredients with no entry count as 0, so callers never get null.
        Integer count = getAddedIngredients().get(i);
        if (count != null) {
            return count;
        } else {
            return 0;
        }
    }

    @Override
    public int getAddedIngredientsInGroupCount(IngredientGroup g) {
        Integer count = getAddedIngredientsInGroup().get(g);
        if (count != null) {
            return count;
        } else {
            return 0;
        }
    }

    public final void addSizeButtons() {
        // A rebuilt view starts its size lists anew, so they hold only the buttons shown.
        sizeImageViews.clear();
        sizeItemViews.clear();
        if (currentItem != null) {
            for (ItemMealSize ms : currentItem.getMealSizes()) {
                final View itemView = inflater.inflate(R.layout.view_item_size, sizesTableLayout, false);

                ImageView selectedImageView = itemView.findViewById(R.id.selected);
                final TextView nameTextView = itemView.findViewById(R.id.name_label);
                TextView priceTextView = itemView.findViewById(R.id.price_label);

                nameTextView.setText(ms.getName());

                // The row's price is hidden under the same rule that hides the main price in
                // onCreateView.
                if (!getDirectActivity().getBistroLocation().canShowPrices(mode)) {
                    priceTextView.setVisibility(View.GONE);
                } else {
                    priceTextView.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(ms.getPrice(), getDirectActivity().getBistroLocation().getCurrency())));
                }
                // The row carries its size id under its own view id and its check image under the
                // image's id, so the listener finds both from the clicked view. Because the lookup
                // is by id, rows still work after currentItem is replaced by the fetched item.
                itemView.setTag(itemView.getId(), ms.getId());
                itemView.setTag(selectedImageView.getId(), selectedImageView);

                sizeImageViews.add(selectedImageView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without sizes there is nothing to select, so the click does nothing.
                        if (currentItem == null || currentItem.getMealSizes() == null || currentItem.getMealSizes().isEmpty()) {
                            return;
                        }
                        // Picks the size with this id from currentItem; if none matches,
                        // currentMealSize stays as it was.
                        final UUID id = (UUID) view.getTag(itemView.getId());
                        for (ItemMealSize ms : currentItem.getMealSizes()) {
                            if (id.equals(ms.getId())) {
                                currentMealSize = ms;
                            }
                        }

                        // Rebuilds the groups for the new size, which clears earlier selections,
                        // before the price is shown.
                        createIngredientsInGroupList();
                        updatePriceLabel();

                        ImageView imageView = (ImageView) view.getTag(selectedImageView.getId());

                        // Only the clicked row shows the pressed check; every other row is reset
                        // to the plain one.
                        for (ImageView iv : sizeImageViews) {
                            if (!iv.equals(imageView)) {
                                iv.setImageResource(R.drawable.shape_checkbox);
                            }
                        }
                        imageView.setImageResource(R.drawable.shape_checkbox_pressed);

                        calculateItemPrice();

                        // The label states the free ingredient count only when the size offers
                        // free ingredients and the item allows them.
                        if (currentMealSize.getFreeIngredientCount() > 0 && currentItem.isFreeIngredients()) {
                            ingredientsLabelTextView.setText(
                                    getString(R.string.item_details_ingredients_free, currentMealSize.getFreeIngredientCount()));
                        } else {
                            ingredientsLabelTextView.setText(R.string.item_details_ingredients);
                        }

                    }
                });
                sizeItemViews.add(itemView);
                sizesTableLayout.addView(itemView);
            }
        }
    }

    @OnClick(R.id.quantity_less)
    public void quantityDecrease() {
        // Decreasing stops at 1; increasing has no upper bound, and both recompute the price.
        if (quantity > 1) {
            quantity--;
            updateQuantityTextView();
            calculateItemPrice();
        }
    }

    @OnClick(R.id.quantity_more)
    public void quantityIncrease() {
        quantity++;
        updateQuantityTextView();
        calculateItemPrice();
    }

    public final void fetchIngredients() {
        // The request is kept in subscription; its result comes back through the
        // OnItemIngredientPulled methods of this fragment.
        subscription = Service.getInstance().getItemIngredients(
                getDirectActivity().getBistroLocation(),
                currentItem,
                this
        );
    }

    public final void updateQuantityTextView() {
        quantityTextView.setText(String.valueOf(quantity));
    }

    @Override
    public void successItemIngredientPulled(ItemIngredientContainer ingredientContainer) {
        // A null container changes nothing, and the screen keeps the size and groups from the
        // earlier click.
        if (ingredientContainer != null) {
            currentItem = ingredientContainer.getItem();
            // A new item defaults to its first size; an edit keeps the size picked from the cart
            // item, taken from the answer's item.
            if (currentCartItem == null) {
                currentMealSize = ingredientContainer.getItem().getMealSizes().get(0);
            } else {
                // The loop swaps the size picked by the edit-mode click for the same-id size of
                // the fetched item, so its groups come from the answer.
                for (ItemMealSize ms : currentItem.getMealSizes()) {
                    if (ms.getId().equals(currentMealSize.getId())) {
                        currentMealSize = ms;
                    }
                }
            }
            // Rebuilds groups from the fetched size; in edit mode the cart item's extras are
            // restored again here.
            createIngredientsInGroupList();
            if (currentMealSize.getFreeIngredientCount() > 0 && currentItem.isFreeIngredients()) {
                ingredientsLabelTextView.setText(
                        getString(R.string.item_details_ingredients_free, currentMealSize.getFreeIngredientCount()));
            } else {
                ingredientsLabelTextView.setText(R.string.item_details_ingredients);
            }
        }
    }

    @Override
    public void failedItemIngredientPulled(String message, String code) {
        // The outdated-data message is shown only when checkTokenError returns false, and only
        // while the application object is available.
        if (!checkTokenError(code)) {
            final DirectApplication directApp = getDirectApp();
            if (directApp != null) {
                directApp.makeSnackbar(view, R.string.item_details_data_outdated, Snackbar.LENGTH_LONG);
            }
        }
    }

    @Override
    public void failureItemIngredientPulled(Throwable throwable) {
        final DirectApplication directApp = getDirectApp();
        if (directApp != null) {
            directApp.makeSnackbar(view, R.string.item_details_connection_error, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Shows or hides each group's child table by the group's expanded flag; it relies on the
     * adapter list holding one table per group in the same order, and does nothing when there are
     * no groups.
     */
    public final void expandAllGroups() {
        for (int i = 0; i < ingredientGroups.size(); i++) {
            if (ingredientGroups.get(i).isExpanded()) {
                adapter.getChildIngredientsTableLayoutList().get(i).setVisibility(View.VISIBLE);
            } else {
                adapter.getChildIngredientsTableLayoutList().get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The null id lets cart ingredients without a group id match this group when an edit is
     * restored.
     */
    public final IngredientGroup getUngroupedUnpushableGroup() {
        IngredientGroup ungroupedIngredientsGroup = new IngredientGroup();
        ungroupedIngredientsGroup.setId(null);
        ungroupedIngredientsGroup.setName(getDirectActivity().getString(R.string.other_ingredients));
        ungroupedIngredientsGroup.setExpanded(true);
        // A minimum of 0 means this group never fails the count check unless more than 1000 units
        // are chosen.
        ungroupedIngredientsGroup.setMinSize(0);
        ungroupedIngredientsGroup.setMaxSize(1000);
        ungroupedIngredientsGroup.setPosition(Integer.MAX_VALUE); //sort to the end
        return ungroupedIngredientsGroup;
    }

    @OnClick(R.id.add_to_cart)
    public void onAddToCartClick() {
        onAddToCart();
    }

    @OnClick({R.id.fab})
    public void onFabClick() {
        onAddToCart();
    }

    /**
     * Editing is done as remove-then-create. The ingredient counts are checked first, so an edit
     * that breaks a group's limits keeps the old cart item. The old cart item is removed, then
     * successItemRemoved clears currentCartItem and calls this method again, which takes the
     * create branch with the current selections. If the removal fails,
     * failureAfterUpdateIngredients refreshes the cart and leaves the screen.
     */
    public final void onAddToCart() {
        //validate the number of ingredients for every group
        for (IngredientGroup ig : getGroups()) {
            // A group with no entry counts as 0 chosen units.
            Integer countChosenForGroup = addedIngredientsInGroup.get(ig);
            if (countChosenForGroup == null) {
                countChosenForGroup = 0;
            }

            // A null max means no upper limit, while the min always applies. Example: min 1, max 2
            // and 0 chosen fails, showing an error and returning before anything is sent.
            if ((ig.getMaxSize() != null && ig.getMaxSize() < countChosenForGroup)
                    || ig.getMinSize() > countChosenForGroup) {
                getDirectApp().makeSnackbar(view, R.string.item_ingredient_count_error, Snackbar.LENGTH_LONG);
                return;
            }
        }

        // Both branches need a logged-in client; without one a login message is shown and nothing
        // is sent.
        if (currentCartItem != null) { //update ingredients
            final Client client = getDirectActivity().getClient();
            if (client == null) {
                getDirectApp().makeSnackbar(view, R.string.login_info, Snackbar.LENGTH_SHORT);
                return;
            }
            subscription = Service.getInstance()
                    .removeCartItem(currentCartItem, client, AnchorUtils.getClientId(getDirectActivity()), this);
        } else {
            //check client's presence
            final Client client = getDirectActivity().getClient();
            if (client == null) {
                getDirectApp().makeSnackbar(view, R.string.login_info, Snackbar.LENGTH_SHORT);
                return;
            }

            // A cart that isWrongTarget reports for this mode blocks the new item and shows the
            // pending-cart message.
            if (getDirectActivity().getCurrentCart() != null &&
                    getDirectActivity().getCurrentCart().isWrongTarget(getMode())) {
                getDirectApp().makeSnackbar(view, R.string.pending_cart, Snackbar.LENGTH_LONG);
                return;
            }

            final CartItem ci = new CartItem();
            ci.setItemId(currentItem.getId());
            ci.setQuantity(quantity);
            ci.setSizeId(currentMealSize.getId());

            List<CartItemIngredient> ingredients = new ArrayList<>();
            // Only ingredients with at least one unit are sent; each carries the free count left
            // by the last calculateItemPrice run.
            for (Map.Entry<Ingredient, Integer> entry : addedIngredients.entrySet()) {
                final int quantity = entry.getValue();
                if (quantity > 0) {
                    final CartItemIngredient ingredient = new CartItemIngredient();
                    ingredient.setQuantity(quantity);
                    ingredient.setIngredientId(entry.getKey().getId());
                    ingredient.setFreeCount(entry.getKey().getFreeCount());
                    ingredient.setCartItemId(ci.getId());
                    ingredient.setCartId(ci.getCartId());
                    // The group id comes from the first group in addedIngredientsInGroup that
                    // lists this ingredient; the synthetic group gives a null id.
                    for (IngredientGroup ig : addedIngredientsInGroup.keySet()) {
                        if (ig.getIngredients().contains(entry.getKey())) {
                            ingredient.setIngredientGroupId(ig.getId());
                            break;
                        }
                    }
                    ingredients.add(ingredient);
                }
            }
            // Makes sure the list exists before it is cleared and filled.
            if (ci.getIngredients() == null) {
                ci.setIngredients(new ArrayList<CartItemIngredient>());
            }
            ci.getIngredients().clear();
            ci.getIngredients().addAll(ingredients);


            subscription = Service.getInstance().createCartItem(ci, client, getDirectActivity().getBistroLocation(),
                    AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    /**
     * Runs when removing the old cart item fails: it reports that the item was not updated,
     * refreshes the cart and leaves the screen, all only while the application object is
     * available.
     */
    public final void failureAfterUpdateIngredients() {
        if (getDirectApp() != null) {
            getDirectApp().makeSnackbar(view, R.string.cart_item_not_updated, Snackbar.LENGTH_LONG);
            if (onCartRefreshListener != null) {
                onCartRefreshListener.onCartRefresh();
            }
            getDirectActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void successItemAdded(CartItem ci, BistroLocation bistroLocation) {
        if (getDirectApp() != null) {
            getDirectApp().makeSnackbar(view, R.string.cart_item_added, Snackbar.LENGTH_LONG);
            //update cart info
            final DirectActivity directActivity = getDirectActivity();
            if (directActivity != null) {
                // On success the screen closes, and the new item is wrapped in a CartItemSet and
                // appended to the activity's current cart, if one is loaded.
                directActivity.getSupportFragmentManager().popBackStack();
                if (directActivity.getCurrentCart() != null) {
                    // After this the listener refreshes the cart, the activity recounts cart items
                    // and the cart button is shown.
                    directActivity.getCurrentCart().getCartItems().add(new CartItemSet(ci));
                }

                if (onCartRefreshListener != null) {
                    onCartRefreshListener.onCartRefresh();
                }
                directActivity.refreshCartItemsSize();
                directActivity.setVisibleOfCartButton(View.VISIBLE);
            }
        }
    }

    /**
     * Required by the callback interface; an empty cart leads to no action here.
     */
    @Override
    public void emptyCart(BistroLocation bistroLocation, Room room, Table table) {

    }

    @Override
    public void failedItemAdded(String message, AbstractItem item, String code) {
        if (!checkTokenError(code) && getDirectApp() != null) {
            // Two known error codes get their own messages; any other code gets the generic
            // not-added message. None is shown when checkTokenError returns true.
            if ("items_unavailable".equals(code)) {
                getDirectApp().makeSnackbar(view, R.string.item_unavailable, Snackbar.LENGTH_LONG);
            } else if ("sale_disabled".equals(code)) {
                getDirectApp().makeSnackbar(view, R.string.sale_disabled, Snackbar.LENGTH_LONG);
            } else {
                getDirectApp().makeSnackbar(view, R.string.cart_item_not_added, Snackbar.LENGTH_LONG);
            }
        }
    }

    @Override
    public void failureItemAdded(Throwable throwable) {
        if (getDirectApp() != null) {
            getDirectApp().makeSnackbar(view, R.string.cart_item_not_added, Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onRemoveCartItem(CartItem ci) {
        if (currentCartItem != null) {
            // Only the removal of the cart item being edited matters: the screen switches to
            // create mode and refreshIngredients takes the new-item branch.
            if (currentCartItem.equals(ci)) {
                this.currentCartItem = null;
                refreshIngredients();
            }
        }
    }

    @OnClick(R.id.avatar)
    public void onAvatarClick() {
        Utils.createDialogWithItemImage(getDirectActivity(), currentItem);
    }

    @Override
    public void successItemRemoved() {
        // Clearing the cart item makes onAddToCart take the create branch; it validates the counts
        // and checks the client again before sending.
        currentCartItem = null;
        onAddToCart();
    }

    @Override
    public void failedItemRemoved(String message, String code) {
        // When checkTokenError returns true nothing else happens; otherwise the failed update is
        // reported and the screen is left.
        if (!checkTokenError(code)) {
            failureAfterUpdateIngredients();
        }
    }

    @Override
    public void failureItemRemoved(Throwable throwable) {
        failureAfterUpdateIngredients();
    }

    @Override
    public void onLogged() {
        final Client currentClient = getDirectActivity().getClient();
        if (currentClient != null) {
            // After login the cart is fetched with this fragment as the callback, so successCart
            // can store it.
            this.subscription = Service.getInstance().getCart(currentClient, getDirectActivity().getBistroLocation(),
                    AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    @Override
    public void successCart(Cart cart, BistroLocation bistroLocation, Room room, Table table) {
        // Stores the fetched cart and location on the activity, refreshes its item count and shows
        // the cart button.
        getDirectActivity().setCurrentCart(cart);
        getDirectActivity().refreshCartItemsSize();
        getDirectActivity().setBistroLocation(bistroLocation);

        getDirectActivity().setVisibleOfCartButton(View.VISIBLE);
    }

    /**
     * Both cart failure callbacks do nothing, so a failed fetch after login leaves the activity
     * unchanged.
     */
    @Override
    public void failureCartPulled(String reasonCode, String reason, BistroLocation bistroLocation, Room room, Table table) {
    }

    @Override
    public void failureCartPulled(Throwable throwable, BistroLocation bistroLocation, Room room, Table table) {
    }

    @Override
    public void checkExpiredToken(String message, String code) {
        // Hands the error code to the activity, which decides how an expired token is handled.
        getDirectActivity().checkTokenExpired(code);
    }
}
