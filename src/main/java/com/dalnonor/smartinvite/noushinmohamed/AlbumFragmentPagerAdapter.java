/*
 * Supplies one AlbumItemFragment per album item to a ViewPager and keeps a position-to-fragment
 * map of the pages currently alive, so callers can reach a live page through getFragment. getItem
 * adds each new page, destroyItem removes it, and restoreState refills the map after recreation.
 */
package com.dalnonor.smartinvite.noushinmohamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AlbumFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Keyed by adapter position; holds only pages between creation and destruction.
     */
    private SparseArray<AlbumItemFragment> mPageReferences = new SparseArray<AlbumItemFragment>();

    FragmentManager fragmentManager;
    Context context;
    ArrayList<AlbumItem> albumItems;


    public AlbumFragmentPagerAdapter(FragmentManager fm, Context context, ArrayList<AlbumItem> albumItems) {
        super(fm);
        fragmentManager = fm;
        this.context = context;
        this.albumItems = albumItems;
    }




    @Override
    public Fragment getItem(int position) {
        // The pager calls this only for a position that has no existing fragment, so the new page
        // is recorded straight away.
        AlbumItemFragment fragment = new AlbumItemFragment(this.context,this.albumItems.get(position));
        mPageReferences.put(position,fragment);

        return fragment;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
        // After a recreation the fragment manager brings the live pages back, saved under "f" and
        // their position, without getItem, so they are recorded here.
        if (state != null) {
            for (String key : ((Bundle) state).keySet()) {
                if (key.startsWith("f")) {
                    mPageReferences.put(Integer.parseInt(key.substring(1)),
                            (AlbumItemFragment) fragmentManager.getFragment((Bundle) state, key));
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mPageReferences.remove(position);
    }

    /**
     * Returns null for a position whose page isn't currently alive.
     */
    public AlbumItemFragment getFragment(int position) {
        return mPageReferences.get(position);
    }



    @Override
    public int getCount() {
        // A null list yields an empty pager rather than an exception.
        return this.albumItems == null ? 0 : this.albumItems.size();
    }
}
