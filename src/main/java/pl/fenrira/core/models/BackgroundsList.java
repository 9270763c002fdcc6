/*
 * Holds a page of backgrounds with its count, total count, base URL and a map from size key to
 * BackgroundSizes. The fields marked Expose are the ones Gson handles when it is set to honour
 * that annotation, and baseUrl carries no such mark.
 */
package pl.fenrira.core.models;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class BackgroundsList
{
    @Expose
    private List<Background> backgrounds;

    @Expose
    private int count;

    @Expose
    private int countTotal;

    public String baseUrl;

    @Expose
    private HashMap<String, BackgroundSizes> sizes;

    public List<Background> getBackgrounds() {
        return backgrounds;
    }

    public int getCount() {
        return count;
    }

    public int getCountTotal() {
        return countTotal;
    }

    public HashMap<String, BackgroundSizes> getSizes() {
        return sizes;
    }

}
