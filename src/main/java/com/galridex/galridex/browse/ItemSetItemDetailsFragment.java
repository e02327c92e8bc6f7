/*
 * Reuses the inherited item details screen, with its options, sizes, quantity and price views
 * hidden, to choose the ingredients of one set member. On save, every ingredient group is checked
 * against its minimum and maximum; if all pass, each chosen ingredient becomes a cart ingredient
 * on the inherited cart item. The member is then reported to the listener together with the group
 * and image given through the setters, and the back stack is popped. The listener must be set
 * before a save, since it is called without a check, and the floating button saves the same way.
 */
package com.galridex.galridex.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galridex.galridex.R;
import com.galridex.galridex.api.beans.cart.card_item_ingredient.CartItemIngredient;
import com.galridex.galridex.api.beans.items.ingredients.Ingredient;
import com.galridex.galridex.api.beans.items.ingredients.IngredientGroup;
import com.galridex.galridex.api.beans.items.item_sets.ItemSetGroup;
import com.galridex.galridex.browse.locations.OnUpdateCartItemInSetListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A set member's ingredients, on the item details screen without size, quantity and price: saving
 * hands the member, with the chosen ingredients, back to the set's screen.
 */
public class ItemSetItemDetailsFragment extends ItemDetailsFragment {

    /**
     * Passed back to the listener unchanged, naming the group this member fills.
     */
    public ItemSetGroup currentGroup;
    /**
     * Also passed back unchanged with the member.
     */
    public ImageView selectedImageViewItem;
    public OnUpdateCartItemInSetListener onUpdateCartItemListener;

    public void setCurrentGroup(ItemSetGroup currentGroup) {
        this.currentGroup = currentGroup;
    }

    public void setSelectedImageViewItem(ImageView selectedImageViewItem) {
        this.selectedImageViewItem = selectedImageViewItem;
    }

    public void setOnUpdateCartItemListener(OnUpdateCartItemInSetListener onUpdateCartItemListener) {
        this.onUpdateCartItemListener = onUpdateCartItemListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the views first; only then can the inherited size, quantity and price
        // views be hidden.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        optionsLabel.setVisibility(View.GONE);
        sizesCardView.setVisibility(View.GONE);
        quantityCardView.setVisibility(View.GONE);
        priceTextView.setVisibility(View.GONE);
        // Saving only hands the member back; the set's screen decides whether it can be added.
        addToCartContainer.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onAddToCartClick() {
        // A group with no maximum or no minimum has no bound on that side. For example, with a
        // maximum of 2 and 3 chosen, a snackbar is shown and nothing is saved or popped.
        for (IngredientGroup ig : getGroups()) {
            int count = getAddedIngredientsInGroupCount(ig);
            if ((ig.getMaxSize() != null && ig.getMaxSize() < count) || (ig.getMinSize() != null && ig.getMinSize() > count)) {
                getDirectApp().makeSnackbar(view, R.string.item_ingredient_count_error, Snackbar.LENGTH_LONG);
                return;
            }
        }
        // The set's screen prices extras from the single gross price, beyond the free count.
        List<CartItemIngredient> ingredients = new ArrayList<>();
        // One cart ingredient per chosen ingredient, with the chosen count as its quantity;
        // ingredients with no entry in the map are left out.
        for (Map.Entry<Ingredient, Integer> entry : addedIngredients.entrySet()) {
            Ingredient ingredient = entry.getKey();
            CartItemIngredient cartIngredient = new CartItemIngredient();
            cartIngredient.setIngredientId(ingredient.getId());
            cartIngredient.setIngredientName(ingredient.getName());
            cartIngredient.setQuantity(entry.getValue());
            cartIngredient.setFreeCount(ingredient.getFreeCount());
            // An ingredient that does not change the price is stored at 0, so any extras of it add
            // nothing.
            cartIngredient.setGrossPriceSingle(ingredient.isChangesPrice() ? ingredient.getPrice() : 0);
            // The group id comes from the first group that contains the ingredient; if no group
            // contains it, the id stays unset.
            for (IngredientGroup ig : ingredientGroups) {
                if (ig.getIngredients().contains(ingredient)) {
                    cartIngredient.setIngredientGroupId(ig.getId());
                    break;
                }
            }
            ingredients.add(cartIngredient);
        }
        currentCartItem.setIngredients(ingredients);
        // The listener is called before the pop, so the set screen has the member before it shows
        // again.
        onUpdateCartItemListener.onCartItemUpdate(currentGroup, currentCartItem, selectedImageViewItem);
        getDirectActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onFabClick() {
        // The floating button runs the same group checks and save as the add button.
        onAddToCartClick();
    }
}
