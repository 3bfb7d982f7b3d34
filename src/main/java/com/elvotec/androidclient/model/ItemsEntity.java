/*
 * Holds one catalog item as a mutable bean: identifiers, type, titles, descriptions, resolution,
 * runtime, release and publish data, a nested ImagesBean, price, payment type, and two counters.
 * It implements Android's Parcelable, so it can be flattened into a Parcel and rebuilt later.
 * writeToParcel writes the fields in a fixed sequence, and the protected Parcel constructor reads
 * them back in that same sequence. The platform reaches that constructor through CREATOR. The two
 * methods form one layout: a field added, removed or moved in one must change in the other at the
 * same position.
 */
package com.elvotec.androidclient.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemsEntity implements Parcelable {
    private String id;
    private String group_id;
    private int type;
    private String title;
    private String known_as;
    private String short_description;
    private String long_description;
    private int resolution;
    private int runtime;
    private String slug;
    private boolean released;
    private String publish_date;
    private String release_date;
    private ImagesBean images;
    private String group;
    private String share_urls;
    private boolean is_single_season;
    private String release_year;
    private String payment_type;
    private boolean is_watchable;
    private int price;
    /**
     * Both counters start at zero for objects made by the no-arg constructor. The Parcel
     * constructor overwrites them with the parceled values.
     */
    private int favorites = 0;
    private int views = 0;

    /**
     * Returns the same field as isIs_single_season, so either accessor gives an identical result.
     */
    public boolean is_single_season() {
        return is_single_season;
    }

    /**
     * Returns the same field as isIs_watchable.
     */
    public boolean is_watchable() {
        return is_watchable;
    }

    /**
     * Leaves every reference field null, every number zero and every flag false until the setters
     * fill them.
     */
    public ItemsEntity() {
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKnown_as() {
        return known_as;
    }

    public void setKnown_as(String known_as) {
        this.known_as = known_as;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getLong_description() {
        return long_description;
    }

    public void setLong_description(String long_description) {
        this.long_description = long_description;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getRuntime() {
        return runtime;
    }

    public void setRuntime(int runtime) {
        this.runtime = runtime;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public ImagesBean getImages() {
        return images;
    }

    public void setImages(ImagesBean images) {
        this.images = images;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getShare_urls() {
        return share_urls;
    }

    public void setShare_urls(String share_urls) {
        this.share_urls = share_urls;
    }

    public boolean isIs_single_season() {
        return is_single_season;
    }

    public void setIs_single_season(boolean is_single_season) {
        this.is_single_season = is_single_season;
    }

    public String getRelease_year() {
        return release_year;
    }

    public void setRelease_year(String release_year) {
        this.release_year = release_year;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public boolean isIs_watchable() {
        return is_watchable;
    }

    public void setIs_watchable(boolean is_watchable) {
        this.is_watchable = is_watchable;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Each read must match writeToParcel's write at the same position. If type and title were
     * swapped here, readInt would consume the title slot and every later field would shift. Being
     * protected, this constructor is normally reached only through CREATOR.createFromParcel.
     */
    protected ItemsEntity(Parcel in) {
        id = in.readString();
        group_id = in.readString();
        type = in.readInt();
        title = in.readString();
        known_as = in.readString();
        short_description = in.readString();
        long_description = in.readString();
        resolution = in.readInt();
        runtime = in.readInt();
        slug = in.readString();
        // Booleans travel as a single byte, and any nonzero byte reads as true. writeToParcel
        // writes only 1 or 0.
        released = in.readByte() != 0;
        publish_date = in.readString();
        release_date = in.readString();
        // The ImagesBean class loader lets the Parcel resolve the nested type's creator. A null
        // images written by writeParcelable comes back as null.
        images = in.readParcelable(ImagesBean.class.getClassLoader());
        group = in.readString();
        share_urls = in.readString();
        is_single_season = in.readByte() != 0;
        release_year = in.readString();
        payment_type = in.readString();
        is_watchable = in.readByte() != 0;
        price = in.readInt();
        // favorites and views are the last two ints in the layout. Fields added later must go in
        // the same slot here and in writeToParcel.
        favorites = in.readInt();
        views = in.readInt();
    }

    /**
     * Reports no special contents, such as file descriptors, in the flattened object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel layout that the Parcel constructor reads back, field for
        // field.
        dest.writeString(id);
        dest.writeString(group_id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(known_as);
        dest.writeString(short_description);
        dest.writeString(long_description);
        dest.writeInt(resolution);
        dest.writeInt(runtime);
        dest.writeString(slug);
        // Flags are packed as 1 or 0 in one byte, because this layout does not use writeBoolean.
        dest.writeByte((byte) (released ? 1 : 0));
        dest.writeString(publish_date);
        dest.writeString(release_date);
        // The caller's flags are passed on to the nested images object, so it is written under the
        // same conditions as its parent.
        dest.writeParcelable(images, flags);
        dest.writeString(group);
        dest.writeString(share_urls);
        dest.writeByte((byte) (is_single_season ? 1 : 0));
        dest.writeString(release_year);
        dest.writeString(payment_type);
        dest.writeByte((byte) (is_watchable ? 1 : 0));
        dest.writeInt(price);
        dest.writeInt(favorites);
        dest.writeInt(views);
    }

    /**
     * Platform entry point for unparceling. createFromParcel delegates to the protected
     * constructor, and newArray returns an array of the requested size whose slots are all null.
     */
    public static final Creator<ItemsEntity> CREATOR = new Creator<ItemsEntity>() {
        @Override
        public ItemsEntity createFromParcel(Parcel in) {
            return new ItemsEntity(in);
        }

        @Override
        public ItemsEntity[] newArray(int size) {
            return new ItemsEntity[size];
        }
    };
}
