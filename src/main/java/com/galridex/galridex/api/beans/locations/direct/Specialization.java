/*
 * Lists the cuisine kinds a venue can declare and maps each one to its localized label for
 * display.
 */
package com.galridex.galridex.api.beans.locations.direct;

import android.content.Context;

import com.galridex.galridex.R;

/**
 * Gson reads the JSON strings by these constant names, so renaming a constant stops the matching
 * JSON value from parsing into it.
 */
public enum Specialization {
    breakfasts,
    lunches,
    dinners,
    ice_creams,
    confectioneries,
    home_made,
    pierogies,
    fast_food,
    pizza,
    burgers,
    salads,
    world_cuisine,
    sushi,
    asian,
    italian;

    /**
     * Every constant has its own case and string resource; DirectSetting.getSpecializations joins
     * these labels with ", " to show a venue's list.
     */
    public String toString(Context context) {
        switch (this) {
            case breakfasts: return context.getString(R.string.specialization_breakfast);
            case lunches: return context.getString(R.string.specialization_lunch);
            case dinners: return context.getString(R.string.specialization_dinner);
            case ice_creams: return context.getString(R.string.specialization_ice_cream);
            case confectioneries: return context.getString(R.string.specialization_confectionery);
            case home_made: return context.getString(R.string.specialization_homemade);
            case pierogies: return context.getString(R.string.specialization_pierogies);
            case fast_food: return context.getString(R.string.specialization_fast_food);
            case pizza: return context.getString(R.string.specialization_pizza);
            case burgers: return context.getString(R.string.specialization_burgers);
            case salads: return context.getString(R.string.specialization_salads);
            case world_cuisine: return context.getString(R.string.specialization_world_cuisine);
            case sushi: return context.getString(R.string.specialization_sushi);
            case asian: return context.getString(R.string.specialization_asian);
            case italian: return context.getString(R.string.specialization_italian);
        }
        return null;
    }
}
