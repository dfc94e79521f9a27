/*
 * Pages the gift panel by category. Each page is a four-column RecyclerView with its own
 * GiftsAdapter, built when the ViewPager asks for it and dropped when destroyed. The category
 * named BAG takes its gifts from GiftManager's bag instead of the category. refreshBagGifts pushes
 * new bag contents into that page while it exists. As the page listener, it posts the shown
 * category's name to titleData.
 */
package com.bellenix.xunai.function.gift.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bellenix.xunai.function.gift.GiftManager;
import com.bellenix.xunai.function.gift.GiftSelectListener;
import com.bellenix.xunai.function.gift.bean.GiftList;

import java.util.List;

/**
 * One page of gifts per category ("背包" shows the bag); titleData tells the title of the page shown.
 */
public class GiftsCategoryTabAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private static final String BAG = "背包";

    public final MutableLiveData<String> titleData = new MutableLiveData<>();

    private final Activity activity;
    private final List<GiftList> categories;
    private final int selectedGiftId;
    /**
     * Keyed by page position and holds only pages that currently exist, so refreshBagGifts skips a
     * destroyed bag page.
     */
    private final SparseArray<GiftsAdapter> pages = new SparseArray<>();
    /**
     * Read when a page is built, so it must be set before pages are instantiated for them to
     * report picks.
     */
    private GiftSelectListener listener;

    public GiftsCategoryTabAdapter(Activity activity, List<GiftList> categories, int selectedGiftId) {
        this.activity = activity;
        this.categories = categories;
        this.selectedGiftId = selectedGiftId;
    }

    public void setSelectedTab(int index) {
        // An index outside the categories leaves the title unchanged.
        if (index >= 0 && index < categories.size()) {
            titleData.setValue(categories.get(index).getGiftCateName());
        }
    }

    public void setOnGiftSelectListener(GiftSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the bag's current counts on the bag page. */
    public void refreshBagGifts() {
        for (int i = 0; i < categories.size(); i++) {
            GiftsAdapter page = pages.get(i);
            if (page != null && isBag(i)) {
                page.setGifts(GiftManager.getInstance().getBagGifts());
            }
        }
    }

    private boolean isBag(int position) {
        // Matches by name, so any category with exactly this name is treated as the bag.
        return BAG.equals(categories.get(position).getGiftCateName());
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getGiftCateName();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 4));
        boolean bag = isBag(position);
        GiftsAdapter adapter = new GiftsAdapter(activity,
                bag ? GiftManager.getInstance().getBagGifts() : categories.get(position).getGifts(), bag, listener);
        pages.put(position, adapter);
        list.setAdapter(adapter);
        container.addView(list);
        // -1 means nothing to preselect. Otherwise every page tries the id, and pages without it
        // do nothing.
        if (selectedGiftId != -1) {
            adapter.select(selectedGiftId);
        }
        return list;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        pages.remove(position);
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        titleData.setValue(categories.get(position).getGiftCateName());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
