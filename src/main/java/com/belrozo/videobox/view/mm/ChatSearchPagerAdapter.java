/*
 * Builds one search-tab fragment per requested tab type, in the order given, and serves them to a
 * pager by position. ALL and CONTACTS tabs get a "jumpChats" true argument, MESSAGES and FILES are
 * created with the search keyword, and CHANNELS gets no arguments. FragmentStatePagerAdapter can
 * restore a fragment from saved state instead of using the one from getItem, so instantiateItem
 * swaps the cached entry for whatever instance the base class returns.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belrozo.videobox.fragment.IMSearchTabFragment;
import com.belrozo.videobox.fragment.SearchAllTabFragment;
import com.belrozo.videobox.fragment.SearchChannelsTabFragment;
import com.belrozo.videobox.fragment.SearchContactsTabFragment;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;

public class ChatSearchPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Index in this list equals pager position; getCount, getItem and instantiateItem all rely on
     * that.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public ChatSearchPagerAdapter(FragmentManager fm, ArrayList<IMSearchTabFragment.TABTYPE> fragments,
                                  String keyword) {
        super(fm);
        // A tab type listed twice yields two separate fragments, each at its own position.
        for (IMSearchTabFragment.TABTYPE item : fragments) {
            switch (item) {
                case ALL:
                    ZMDialogFragment all = new SearchAllTabFragment();
                    Bundle bundleAll = new Bundle();
                    bundleAll.putBoolean("jumpChats", true);
                    all.setArguments(bundleAll);
                    this.fragments.add(all);
                    break;
                case CONTACTS:
                    ZMDialogFragment contacts = new SearchContactsTabFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("jumpChats", true);
                    contacts.setArguments(bundle);
                    this.fragments.add(contacts);
                    break;
                case CHANNELS:
                    this.fragments.add(new SearchChannelsTabFragment());
                    break;
                case MESSAGES:
                    this.fragments.add(SearchMessagesTabFragment.newInstance(keyword));
                    break;
                case FILES:
                    this.fragments.add(SearchFilesTabFragment.newInstance(keyword));
                    break;
            }
        }
    }

    /**
     * After this, getCount reports zero and getItem returns null for every position.
     */
    public void clearFragments() {
        fragments.clear();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null instead of throwing for a position past the end, e.g. any position once
        // clearFragments has run.
        if (position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final Object obj = super.instantiateItem(container, position);
        final Fragment item = getItem(position);
        // When the base class restored a different instance from saved state, storing it here
        // keeps later getItem calls pointing at the fragment actually on screen.
        if (obj != item) {
            fragments.set(position, (Fragment) obj);
        }
        return obj;
    }
}
