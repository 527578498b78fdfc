/*
 * Loads the country list from a UTF-8 asset on the first getItemLists call and keeps it for the
 * process. Lines are grouped by their region field in order of first appearance, and each entry
 * becomes an IdLabel of code and name. Each group becomes an ItemList titled with a region string
 * resource.
 */
package com.welvaren.cctv.core.data;

import android.content.Context;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.CustomApplication;
import com.welvaren.cctv.entity.IdLabel;
import com.welvaren.cctv.entity.ItemList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The country list shipped with the app (assets/country/countries.txt, lines "region;code;name").
 * Each region becomes one ItemList whose category is the region's string resource.
 */
public class CountryDataManager {
    private static final String FILE = "country/countries.txt";
    private static CountryDataManager instance = null;
    /**
     * Null until the first read. An empty result after a read error is cached as well, so the read
     * is not retried.
     */
    private ArrayList<ItemList> itemLists = null;

    private CountryDataManager() {
    }

    public static synchronized CountryDataManager getInstance() {
        if (instance == null)
            instance = new CountryDataManager();
        return instance;
    }

    private static int regionName(String region) {
        if ("asia".equals(region))
            return R.string.kRegionAsia;
        if ("europe".equals(region))
            return R.string.kRegionEurope;
        if ("america".equals(region))
            return R.string.kRegionAmerica;
        if ("africa".equals(region))
            return R.string.kRegionAfrica;
        // Any region other than the four named ones, including a misspelt or padded name, is
        // labelled Oceania.
        return R.string.kRegionOceania;
    }

    public synchronized ArrayList<ItemList> getItemLists() {
        if (itemLists == null)
            itemLists = read(CustomApplication.getInstance());
        return itemLists;
    }

    private ArrayList<ItemList> read(Context context) {
        ArrayList<ItemList> lists = new ArrayList<ItemList>();
        ArrayList<String> regions = new ArrayList<String>();
        ArrayList<ArrayList> items = new ArrayList<ArrayList>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(";");
                // Lines without exactly three fields are skipped, such as blank lines or names
                // containing ';'.
                if (parts.length != 3)
                    continue;
                // Only the code and name are trimmed, so the region must match exactly; " asia"
                // would form a group of its own.
                int index = regions.indexOf(parts[0]);
                if (index < 0) {
                    regions.add(parts[0]);
                    items.add(new ArrayList());
                    index = regions.size() - 1;
                }
                // A non-numeric code throws NumberFormatException, which this method does not
                // catch.
                items.get(index).add(new IdLabel(Integer.parseInt(parts[1].trim()), parts[2].trim()));
            }
            reader.close();
        } catch (IOException e) {
            // Groups are turned into lists only after the whole file is read, so on an IOException
            // the returned list is empty rather than partial.
            return lists;
        }
        for (int i = 0; i < regions.size(); i++)
            lists.add(new ItemList(regionName(regions.get(i)), items.get(i)));
        return lists;
    }
}
