// Stand-in for MaterialBanner's ViewHolderCreator: not the real library; only the members this app calls.
package com.freegeek.android.materialbanner.holder;

public interface ViewHolderCreator {
    /** Returns a new {@link Holder} for one page. */
    Object createHolder();
}
