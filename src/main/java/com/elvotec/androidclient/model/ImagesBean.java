/*
 * Parcelable, so images can travel inside Intents and Bundles. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order: thumbnail, then banner.
 */
package com.elvotec.androidclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image URLs of an item: thumbnail for cards, banner for the home carousel.
 */
public class ImagesBean implements Parcelable {

    private String thumbnail;
    private String banner;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getBanner() {
        return banner;
    }

    protected ImagesBean(Parcel in) {
        // Reading in the order writeToParcel wrote is required. Swapping these two lines would
        // swap the thumbnail and banner URLs.
        thumbnail = in.readString();
        banner = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnail);
        dest.writeString(banner);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable looks for a static field named CREATOR to rebuild instances from a Parcel, so
     * this name cannot change.
     */
    public static final Creator<ImagesBean> CREATOR = new Creator<ImagesBean>() {
        @Override
        public ImagesBean createFromParcel(Parcel in) {
            return new ImagesBean(in);
        }

        @Override
        public ImagesBean[] newArray(int size) {
            return new ImagesBean[size];
        }
    };
}
