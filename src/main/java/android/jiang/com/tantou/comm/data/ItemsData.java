/*
 * The result part of the recognition answer as Gson fills it; a key missing from the JSON leaves
 * its field null.
 */
package android.jiang.com.tantou.comm.data;

import java.util.List;

/**
 * The recognised name (the nearest match) and every match.
 */
public class ItemsData {
    private String food_name;
    private List<FoodData> food;

    public String getFood_name() {
        return food_name;
    }

    public List<FoodData> getFood() {
        return food;
    }
}
