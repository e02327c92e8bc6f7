/*
 * Renders an item's ingredient groups into a table, one tappable header row per group with a
 * nested table of ingredient rows, and lets the user change how many units of each ingredient are
 * added. All selection state lives behind the listener: the per-ingredient count map, the
 * per-group count map, the ordered list of added ingredients and the price recalculation.
 * buildIngredientsTableLayout must run first, because it creates an IngredientHolder for each
 * ingredient row and tags that row's buttons with it; the click listeners read the holder back to
 * find the ingredient, its group and the views to redraw. When a click changes a count, it edits
 * the listener's state, asks it to recalculate the price, then redraws the group header and the
 * ingredient row through refreshSingleGroup and refreshSingleIngredient.
 */
package com.galridex.galridex.browse;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.R;
import com.galridex.galridex.api.beans.items.ingredients.Ingredient;
import com.galridex.galridex.api.beans.items.ingredients.IngredientGroup;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItemIngredientsAdapter {

    public LayoutInflater inflater;
    public DirectActivity activity;
    /**
     * Source and owner of all selection state; every count read and every count write goes through
     * it, so the adapter keeps no counts of its own.
     */
    public OnIngredientsChangedListener listener;
    /**
     * Passed to the location's canShowPrices check to decide whether price labels are shown at
     * all.
     */
    public DirectMode mode;

    /**
     * One holder per ingredient row from the last build, in group then ingredient order;
     * refreshOtherGroup walks it to redraw every price label.
     */
    public List<IngredientHolder> holders = new ArrayList<>();

    /**
     * One nested table per group, in group order, each being the table that a tap on its group
     * header shows or hides.
     */
    public List<TableLayout> childIngredientsTableLayoutList = new ArrayList<>();

    public List<TableLayout> getChildIngredientsTableLayoutList() {
        return childIngredientsTableLayoutList;
    }

    public ItemIngredientsAdapter(LayoutInflater layoutInflater, DirectActivity activity, OnIngredientsChangedListener listener, DirectMode mode) {
        this.inflater = layoutInflater;
        this.activity = activity;
        this.listener = listener;
        this.mode = mode;
    }

    /**
     * Fills the given table from listener.getGroups(): for each group, a header with name, added
     * count, min/max hint and check mark, and below it a nested table of ingredient rows whose
     * initial look comes from the listener's current counts.
     */
    public void buildIngredientsTableLayout(TableLayout tableLayout) {

        tableLayout.setVisibility(View.VISIBLE);
        // Existing rows, with their holders and child tables, are cleared first so that a rebuild
        // does not stack a second copy of every group.
        tableLayout.removeAllViews();
        holders.clear();
        childIngredientsTableLayoutList.clear();

        for (int i = 0; i < listener.getGroups().size(); i++) {
            IngredientGroup parent = listener.getGroups().get(i);

            // With a null root the attach flag has no effect, so the inflated view comes back
            // unattached and is added to the table at the end of this loop body.
            View groupView = inflater.inflate(R.layout.view_ingredietns_group, null, true);
            RelativeLayout groupLayout = groupView.findViewById(R.id.group_layout);
            TableLayout ingredientsTableLayout = groupView.findViewById(R.id.table_layout_ingredients_child);
            ImageView checkView = groupView.findViewById(R.id.check_view);
            TextView nameLabel = groupView.findViewById(R.id.name_label);
            TextView countLabel = groupView.findViewById(R.id.count_label);
            TextView info = groupView.findViewById(R.id.info_label);

            // The header carries its own child table as tag, so onGroupClick can toggle that table
            // without any lookup.
            groupLayout.setTag(ingredientsTableLayout);
            groupLayout.setOnClickListener(onGroupClick);
            childIngredientsTableLayoutList.add(ingredientsTableLayout);

            nameLabel.setText(parent.getName());

            // The group count comes from the listener's per-group map, which the click handlers
            // keep in step with the per-ingredient counts.
            final int groupCount = listener.getAddedIngredientsInGroupCount(parent);
            countLabel.setText(String.format(Locale.getDefault(), "%d", groupCount));
            nameLabel.setText(parent.getName());

            // For the label, a min of 0 counts the same as no min. With neither a max nor a
            // positive min, the label stays hidden. An ungrouped unpushable group always hides it.
            if (parent.isUngroupedUnpushableGroup())
                info.setVisibility(View.GONE);
            else if (parent.getMaxSize() != null && parent.getMinSize() != null && parent.getMinSize() > 0) {
                info.setText(activity.getString(R.string.item_ingredients_label_min_max, parent.getMinSize(), parent.getMaxSize()));
                info.setVisibility(View.VISIBLE);
            } else if (parent.getMaxSize() == null && parent.getMinSize() != null && parent.getMinSize() > 0) {
                info.setText(activity.getString(R.string.item_ingredients_label_min, parent.getMinSize()));
                info.setVisibility(View.VISIBLE);
            } else if (parent.getMaxSize() != null && (parent.getMinSize() == null || parent.getMinSize() == 0)) {
                info.setText(activity.getString(R.string.item_ingredients_label_max, parent.getMaxSize()));
                info.setVisibility(View.VISIBLE);
            } else {
                info.setVisibility(View.GONE);
            }

            // A green check and green count when the group count lies within its min and max,
            // otherwise a red cross and a red count.
            if (restrictionsMatched(parent)) {
                checkView.setImageResource(R.drawable.ic_done_green_36dp);
                checkView.setColorFilter(null);
                countLabel.setTextColor(ContextCompat.getColor(activity, R.color.green));
            } else {
                checkView.setImageResource(R.drawable.ic_close_gray_36dp);
                checkView.setColorFilter(ContextCompat.getColor(activity, R.color.red_warning));
                countLabel.setTextColor(ContextCompat.getColor(activity, R.color.red_warning));
            }

            if (parent.hasIngredients()) {
                for (Ingredient ingredient : parent.getIngredients()) {
                    View ingredientView = inflater.inflate(R.layout.view_ingredients_child, null, true);

                    ImageView checkIngredientView = ingredientView.findViewById(R.id.check_view);
                    TextView nameIngredientLabel = ingredientView.findViewById(R.id.name_label);
                    TextView priceLabel = ingredientView.findViewById(R.id.price_label);
                    ImageView decreaseAmountButton = ingredientView.findViewById(R.id.decrease_button);
                    ImageView increaseAmountButton = ingredientView.findViewById(R.id.increase_button);
                    TextView countIngredientLabel = ingredientView.findViewById(R.id.count_label);

                    LinearLayout infoLayout = ingredientView.findViewById(R.id.info_layout);

                    // Price labels are hidden here but still filled in below, so refresh code can
                    // set their text either way.
                    if (!activity.getBistroLocation().canShowPrices(mode))
                        priceLabel.setVisibility(View.GONE);

                    // The holder also keeps the group header's count label and check view, so a
                    // change made on this row can redraw its group header too.
                    IngredientHolder holder = new IngredientHolder(ingredient, parent, countLabel, checkView, checkIngredientView, countIngredientLabel, priceLabel, decreaseAmountButton, increaseAmountButton);
                    holders.add(holder);

                    nameIngredientLabel.setText(ingredient.getName());

                    // Number of units the listener holds for this ingredient; the display rules
                    // below branch on whether it is zero.
                    int ingredientCount = listener.getAddedIngredientsCount(ingredient);

                    // An included ingredient shows one more than its added count, as one unit is
                    // part of the item already; with none added it shows 1 and a lock icon, and
                    // the decrease arrow is drawn light.
                    if (ingredient.isIncluded()) {
                        if (ingredientCount > 0) {
                            checkIngredientView.setImageResource(R.drawable.shape_checkbox_pressed);
                            countIngredientLabel.setText(String.format(Locale.getDefault(), "%d", ingredientCount + 1));
                            countIngredientLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                            priceLabel.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryAlpha));
                            decreaseAmountButton.setImageResource(R.drawable.arrow_down_gray);
                        } else {
                            countIngredientLabel.setText("1");
                            countIngredientLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray_light));
                            checkIngredientView.setImageResource(R.drawable.lock);
                            priceLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray_light));
                            decreaseAmountButton.setImageResource(R.drawable.arrow_down_gray_light);
                        }

                        // Only a non-zero price that changes the item price is shown as a cost,
                        // otherwise a zero amount is shown. With nothing added the unit price is
                        // shown; with units added it is price times count less free count, e.g.
                        // price 150, count 3, free count 1 gives 150 × 2 = 300.
                        if (ingredient.getPrice() != 0 && ingredient.isChangesPrice()) {
                            if (ingredientCount > 0) {
                                priceLabel.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(ingredient.getPrice() * (ingredientCount - ingredient.getFreeCount()), activity.getBistroLocation().getCurrency())));
                            } else {
                                priceLabel.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(ingredient.getPrice(), activity.getBistroLocation().getCurrency())));
                            }
                        } else {
                            priceLabel.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(0, activity.getBistroLocation().getCurrency())));
                        }
                    } else {
                        // A non-included ingredient shows its plain count; with none added it
                        // shows 0, an empty check box and a light decrease arrow.
                        if (ingredientCount > 0) {
                            checkIngredientView.setImageResource(R.drawable.shape_checkbox_pressed);
                            countIngredientLabel.setText(String.format(Locale.getDefault(), "%d", ingredientCount));
                            countIngredientLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                            priceLabel.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryAlpha));
                            decreaseAmountButton.setImageResource(R.drawable.arrow_down_gray);
                        } else {
                            countIngredientLabel.setText("0");
                            countIngredientLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray_light));
                            checkIngredientView.setImageResource(R.drawable.shape_checkbox);
                            priceLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray_light));
                            decreaseAmountButton.setImageResource(R.drawable.arrow_down_gray_light);
                        }

                        if (ingredient.getPrice() != 0 && ingredient.isChangesPrice()) {
                            // Same price rule as above folded into one expression: the unit price
                            // at zero count, otherwise price times the count less the free count.
                            priceLabel.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(ingredientCount == 0 ? ingredient.getPrice() : ingredient.getPrice() * (ingredientCount - ingredient.getFreeCount()), activity.getBistroLocation().getCurrency())));
                        } else {
                            priceLabel.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(0, activity.getBistroLocation().getCurrency())));
                        }

                        // Only non-included rows get a tap target on the info area; a tap there
                        // adds one unit when none are held and removes one otherwise, through
                        // onChildInfoClick.
                        infoLayout.setTag(holder);
                        infoLayout.setOnClickListener(onChildInfoClick);
                    }

                    // The increase arrow is drawn light once the group holds as many units as its
                    // max; e.g. max 2 and group count 2 gives the light arrow, and with no max it
                    // stays normal.
                    if (parent.getMaxSize() != null && listener.getAddedIngredientsInGroupCount(parent) >= parent.getMaxSize()) {
                        increaseAmountButton.setImageResource(R.drawable.arrow_up_gray_light);
                    } else {
                        increaseAmountButton.setImageResource(R.drawable.arrow_up_gray);
                    }

                    // Both amount buttons carry the holder, which is how the shared click
                    // listeners know which row was tapped.
                    decreaseAmountButton.setTag(holder);
                    increaseAmountButton.setTag(holder);

                    decreaseAmountButton.setVisibility(View.VISIBLE);
                    increaseAmountButton.setVisibility(View.VISIBLE);

                    decreaseAmountButton.setOnClickListener(decreaseAmountClickListener);
                    increaseAmountButton.setOnClickListener(increaseAmountClickListener);

                    ingredientsTableLayout.addView(ingredientView);
                }
            }

            // Only the last group hides its divider, so no line is drawn below the final group.
            if (i == listener.getGroups().size() - 1)
                groupView.findViewById(R.id.divider).setVisibility(View.GONE);

            tableLayout.addView(groupView);
        }
    }

    /**
     * Redraws just a group header's count and check mark from the listener's current group count,
     * using the same rule as the build step, so a click need not rebuild the whole table.
     */
    public final void refreshSingleGroup(IngredientGroup singleParent, TextView countLabel, ImageView checkView) {
        int groupCount = listener.getAddedIngredientsInGroupCount(singleParent);
        countLabel.setText(String.format(Locale.getDefault(), "%d", groupCount));
        if (restrictionsMatched(singleParent)) {
            checkView.setImageResource(R.drawable.ic_done_green_36dp);
            checkView.setColorFilter(null);
            countLabel.setTextColor(ContextCompat.getColor(activity, R.color.green));
        } else {
            checkView.setImageResource(R.drawable.ic_close_gray_36dp);
            checkView.setColorFilter(ContextCompat.getColor(activity, R.color.red_warning));
            countLabel.setTextColor(ContextCompat.getColor(activity, R.color.red_warning));
        }
    }

    /**
     * Recomputes the price text of every built row from the listener's counts, using the unit
     * price at zero and price times count less free count otherwise; colours, counts and arrows
     * are left as they are.
     */
    public final void refreshOtherGroup() {
        for (IngredientHolder holder : holders) {
            int ingredientCount = listener.getAddedIngredientsCount(holder.ingredient);
            if (holder.ingredient.getPrice() != 0 && holder.ingredient.isChangesPrice()) {
                holder.priceLabel.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(ingredientCount == 0 ? holder.ingredient.getPrice() : holder.ingredient.getPrice() * (ingredientCount - holder.ingredient.getFreeCount()), activity.getBistroLocation().getCurrency())));
            } else {
                holder.priceLabel.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(0, activity.getBistroLocation().getCurrency())));
            }
        }
    }

    /**
     * Redraws one ingredient row with the same rules as the build step, after first refreshing
     * every row's price text; this row's own price text is then set again below, to the same
     * value.
     */
    public final void refreshSingleIngredient(IngredientGroup singleParent, Ingredient ingredient, ImageView checkView, TextView countLabel, TextView priceLabel, ImageView decreaseButton, ImageView increaseButton) {

        refreshOtherGroup();

        int ingredientCount = listener.getAddedIngredientsCount(ingredient);

        if (ingredient.isIncluded()) {
            if (ingredientCount > 0) {
                checkView.setImageResource(R.drawable.shape_checkbox_pressed);
                countLabel.setText(String.format(Locale.getDefault(), "%d", ingredientCount + 1));
                countLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                priceLabel.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryAlpha));
                decreaseButton.setImageResource(R.drawable.arrow_down_gray);
            } else {
                countLabel.setText("1");
                countLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray_light));
                checkView.setImageResource(R.drawable.lock);
                priceLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray_light));
                decreaseButton.setImageResource(R.drawable.arrow_down_gray_light);
            }

            if (ingredient.getPrice() != 0 && ingredient.isChangesPrice()) {
                if (ingredientCount > 0) {
                    priceLabel.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(ingredient.getPrice() * (ingredientCount - ingredient.getFreeCount()), activity.getBistroLocation().getCurrency())));
                } else {
                    priceLabel.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(ingredient.getPrice(), activity.getBistroLocation().getCurrency())));
                }
            } else {
                priceLabel.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(0, activity.getBistroLocation().getCurrency())));
            }
        } else {
            if (ingredientCount > 0) {
                checkView.setImageResource(R.drawable.shape_checkbox_pressed);
                countLabel.setText(String.format(Locale.getDefault(), "%d", ingredientCount));
                countLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
                priceLabel.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryAlpha));
                decreaseButton.setImageResource(R.drawable.arrow_down_gray);
            } else {
                countLabel.setText("0");
                countLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray_light));
                checkView.setImageResource(R.drawable.shape_checkbox);
                priceLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray_light));
                decreaseButton.setImageResource(R.drawable.arrow_down_gray_light);
            }

            if (ingredient.getPrice() != 0 && ingredient.isChangesPrice()) {
                priceLabel.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(ingredientCount == 0 ? ingredient.getPrice() : ingredient.getPrice() * (ingredientCount - ingredient.getFreeCount()), activity.getBistroLocation().getCurrency())));
            } else {
                priceLabel.setText(Utils.getSmallCapsStringForPrice(Utils.getMoneyString(0, activity.getBistroLocation().getCurrency())));
            }
        }

        // Reads the group count after the click has updated it, so reaching the max greys the
        // arrow at once.
        if (singleParent.getMaxSize() != null && listener.getAddedIngredientsInGroupCount(singleParent) >= singleParent.getMaxSize()) {
            increaseButton.setImageResource(R.drawable.arrow_up_gray_light);
        } else {
            increaseButton.setImageResource(R.drawable.arrow_up_gray);
        }
    }

    /**
     * Shows or hides the child table stored as the tapped header's tag.
     */
    public final View.OnClickListener onGroupClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TableLayout tableLayout = (TableLayout) v.getTag();

            if (tableLayout.getVisibility() == View.VISIBLE)
                tableLayout.setVisibility(View.GONE);
            else {
                tableLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Removes one unit of the tagged ingredient: its count, its last entry in the ordered list and
     * the group count each drop by one before the price is recalculated and the row and header are
     * redrawn.
     */
    public final View.OnClickListener decreaseAmountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IngredientHolder holder = (IngredientHolder) v.getTag();

            // Both counts are read before any change, and the group write below relies on that by
            // storing count - 1.
            int count = listener.getAddedIngredientsInGroupCount(holder.group);
            int ingredientCount = listener.getAddedIngredientsCount(holder.ingredient);

            if (ingredientCount > 0) {
                ingredientCount--;

                // At zero the key is removed rather than stored as 0, so an ingredient with no
                // units leaves the map.
                if (ingredientCount == 0)
                    listener.getAddedIngredients().remove(holder.ingredient);
                else
                    listener.getAddedIngredients().put(holder.ingredient, ingredientCount);

                // lastIndexOf removes the most recent addition, so the remaining entries keep
                // their earlier order; -1 means the ingredient is not in the list.
                int lastIndexOfIngredient = listener.getOrderedIngredients().lastIndexOf(holder.ingredient);
                if (lastIndexOfIngredient > -1) {
                    listener.getOrderedIngredients().remove(lastIndexOfIngredient);
                }

                listener.getAddedIngredientsInGroup().put(holder.group, count - 1);

                listener.calculateItemPrice();

                refreshSingleGroup(holder.group, holder.groupCountLabel, holder.groupCheckView);
                refreshSingleIngredient(holder.group, holder.ingredient, holder.checkIngredientView, holder.countIngredientLabel, holder.priceLabel, holder.decreaseButton, holder.increaseButton);
            } else {
                int lastIndexOfIngredient = listener.getOrderedIngredients().lastIndexOf(holder.ingredient);
                if (lastIndexOfIngredient > -1) {
                    listener.getOrderedIngredients().remove(lastIndexOfIngredient);
                }
            }
        }
    };

    /**
     * Adds one unit of the tagged ingredient when the group has room: its count, the ordered list
     * and the group count each grow by one, then price and views are refreshed.
     */
    public final View.OnClickListener increaseAmountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            IngredientHolder holder = (IngredientHolder) v.getTag();

            int count = listener.getAddedIngredientsInGroupCount(holder.group);
            int ingredientCount = listener.getAddedIngredientsCount(holder.ingredient);

            // Room means no max or a max above the current group count; e.g. max 3 with group
            // count 3 ignores the tap.
            if (holder.group.getMaxSize() == null || holder.group.getMaxSize() > count) {
                ingredientCount++;
                listener.getAddedIngredients().put(holder.ingredient, ingredientCount);
                count++;

                // Each unit appends one entry, so an ingredient with three units appears three
                // times in the ordered list.
                listener.getOrderedIngredients().add(holder.ingredient);
                listener.getAddedIngredientsInGroup().put(holder.group, count);
                listener.calculateItemPrice();

                refreshSingleGroup(holder.group, holder.groupCountLabel, holder.groupCheckView);
                refreshSingleIngredient(holder.group, holder.ingredient, holder.checkIngredientView, holder.countIngredientLabel, holder.priceLabel, holder.decreaseButton, holder.increaseButton);
            }
        }
    };

    /**
     * Handles a tap on a row's info area: with no units held it adds one, otherwise it removes
     * one.
     */
    public final View.OnClickListener onChildInfoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            IngredientHolder holder = (IngredientHolder) v.getTag();

            int ingredientCount = listener.getAddedIngredientsCount(holder.ingredient);
            int count = listener.getAddedIngredientsInGroupCount(holder.group);

            if (ingredientCount == 0) {
                // An included ingredient may be added even when the group is already at its max.
                if (holder.group.getMaxSize() == null || holder.group.getMaxSize() > count || holder.ingredient.isIncluded()) {
                    ingredientCount++;
                    // The group count is raised afterwards unless this is the first unit of an
                    // included ingredient; the check runs after the increment, so for an included
                    // ingredient it is skipped when ingredientCount is 1.
                    listener.getAddedIngredients().put(holder.ingredient, ingredientCount);

                    if (!holder.ingredient.isIncluded() || ingredientCount > 1)
                        listener.getAddedIngredientsInGroup().put(holder.group, count + 1);

                    listener.getOrderedIngredients().add(holder.ingredient);
                    listener.calculateItemPrice();
                    refreshSingleGroup(holder.group, holder.groupCountLabel, holder.groupCheckView);
                    refreshSingleIngredient(holder.group, holder.ingredient, holder.checkIngredientView, holder.countIngredientLabel, holder.priceLabel, holder.decreaseButton, holder.increaseButton);
                }
            } else {
                // Mirror of the add rule: an included ingredient falling from 1 to 0 leaves the
                // group count unchanged, any other removal lowers it by one; the new count is
                // written first and the key dropped afterwards if it reached zero.
                ingredientCount--;
                listener.getAddedIngredients().put(holder.ingredient, ingredientCount);

                if (!holder.ingredient.isIncluded() || ingredientCount > 0)
                    listener.getAddedIngredientsInGroup().put(holder.group, count - 1);

                if (ingredientCount == 0)
                    listener.getAddedIngredients().remove(holder.ingredient);

                int lastIndexOfIngredient = listener.getOrderedIngredients().lastIndexOf(holder.ingredient);
                if (lastIndexOfIngredient > -1) {
                    listener.getOrderedIngredients().remove(lastIndexOfIngredient);
                }

                listener.calculateItemPrice();
                refreshSingleGroup(holder.group, holder.groupCountLabel, holder.groupCheckView);
                refreshSingleIngredient(holder.group, holder.ingredient, holder.checkIngredientView, holder.countIngredientLabel, holder.priceLabel, holder.decreaseButton, holder.increaseButton);
            }
        }
    };

    /**
     * True when the group count lies within min and max inclusive, with a missing min counting as
     * 0; e.g. min 1, max 3: counts 1 to 3 match, 0 and 4 do not.
     */
    public final boolean restrictionsMatched(IngredientGroup group) {
        int count = listener.getAddedIngredientsInGroupCount(group);
        // A missing max size means the group has no upper limit
        Integer max = group.getMaxSize() != null ? group.getMaxSize() : 999999999;
        int min = group.getMinSize() != null ? group.getMinSize() : 0;

        return count >= min && count <= max;
    }

    /**
     * Binds one ingredient row to its data and to the views redrawn after a change, including its
     * group header's count label and check view, which every holder built for the same group
     * shares.
     */
    public class IngredientHolder {
        public Ingredient ingredient;
        public IngredientGroup group;

        public TextView groupCountLabel;
        public ImageView groupCheckView;

        public ImageView checkIngredientView;
        public TextView countIngredientLabel;
        public TextView priceLabel;
        public ImageView decreaseButton;
        public ImageView increaseButton;

        public IngredientHolder(Ingredient ingredient, IngredientGroup ingredientGroup, TextView groupCountLabel, ImageView groupCheckView, ImageView checkIngredientView, TextView countIngredientLabel, TextView priceLabel, ImageView decreaseButton, ImageView increaseButton) {
            this.ingredient = ingredient;
            this.group = ingredientGroup;

            this.groupCountLabel = groupCountLabel;
            this.groupCheckView = groupCheckView;

            this.checkIngredientView = checkIngredientView;
            this.countIngredientLabel = countIngredientLabel;
            this.priceLabel = priceLabel;
            this.decreaseButton = decreaseButton;
            this.increaseButton = increaseButton;
        }
    }

}
