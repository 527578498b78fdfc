/*
 * Builds a country list inside a container from CountryCache. show marks the current code,
 * flattens all groups into parallel row and item lists, and adds the view. A tap maps its position
 * back to an item, hides the list and reports the code. changeCountry stores a new code, selects
 * it in the cache and tells the listener.
 */
package com.welvaren.cctv.ui.control.loading.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welvaren.cctv.R;
import com.welvaren.cctv.app.settings.SystemConfig;
import com.welvaren.cctv.ui.control.loading.country.model.CountryCache;
import com.welvaren.cctv.ui.control.loading.country.model.CountryGroup;
import com.welvaren.cctv.ui.control.loading.country.model.CountryItem;

import java.util.ArrayList;

/**
 * The country list shown inside a container view: one row per country, grouped as CountryCache
 * holds them, the current one marked. A tap closes the list and reports the chosen code.
 */
public class CountryPicker {
    private final Context context;
    private final ViewGroup container;
    private CountryListener listener;
    private View pickerView;
    /**
     * Holds CountryItem objects in row order, so a list position indexes both the rows and these
     * items.
     */
    private final ArrayList items = new ArrayList();

    public CountryPicker(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        // The cache is loaded here only when it holds no groups yet.
        if (CountryCache.getInstance().getGroups().isEmpty())
            CountryCache.getInstance().load(context);
    }

    public void setCountryListener(CountryListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return pickerView != null;
    }

    public void show(int currentCode) {
        // Removes any earlier list, so the container never holds two.
        hide();
        CountryCache.getInstance().selectCode(currentCode);
        items.clear();
        ArrayList<String> rows = new ArrayList<String>();
        for (Object g : CountryCache.getInstance().getGroups()) {
            CountryGroup group = (CountryGroup) g;
            for (Object i : group.getItems()) {
                CountryItem item = (CountryItem) i;
                items.add(item);
                // Each row reads "name,group", prefixed with a check mark when it is the current
                // country.
                rows.add((item.isSelected() ? "\u2713 " : "") + item.getName() + "," + group.getName(context));
            }
        }
        // Inflated without attaching and added below, so hide can remove exactly this view.
        pickerView = LayoutInflater.from(context).inflate(R.layout.country_picker, container, false);
        ListView list = (ListView) pickerView.findViewById(R.id.country_listview);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int code = ((CountryItem) items.get(position)).getCode();
                // The list closes before the listener runs, so the listener may call show again.
                hide();
                if (listener != null)
                    listener.onCountrySelected(code);
            }
        });
        container.addView(pickerView);
        // hide does not restore the container's visibility; only the list view is removed.
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (pickerView != null) {
            container.removeView(pickerView);
            pickerView = null;
        }
    }

    /**
     * Stores the new country in place of the old one and tells the listener.
     */
    public void changeCountry(int oldCode, int newCode) {
        // An unchanged code stores nothing and sends no callback.
        if (oldCode == newCode)
            return;
        // The code is stored first, then marked in the cache, and only then is the listener told.
        SystemConfig.getInstance().setCountryValue(newCode);
        CountryCache.getInstance().selectCode(newCode);
        if (listener != null)
            listener.onCountryChanged(newCode);
    }
}
