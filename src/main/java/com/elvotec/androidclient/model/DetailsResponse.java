/*
 * Holds a content detail record that can be filled from JSON and also passed whole through an
 * Android Parcel. The outer class nests a PlayInfoBean (itself holding a DataBean of DASH and HLS
 * links and asset ids), a DefaultEpisodeBean, and lists of SeasonsBean and PeopleBean. Each
 * Parcelable's writeToParcel and Parcel constructor must stay in lockstep, because values are
 * written and read purely by position. Nested Parcelables are flattened inline through
 * writeParcelable, while the two lists go through writeList. In the nested beans, @SerializedName
 * maps plain JSON keys onto the X-suffixed field names.
 */
package com.elvotec.androidclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable so the whole record, nested beans included, can be put into an Intent or Bundle and
 * rebuilt on the receiving side through CREATOR.
 */
public class DetailsResponse implements Parcelable {

    private String id;
    private String group_id;
    private int type;
    private String title;
    private String known_as;
    private String short_description;
    private String long_description;
    private int resolution;
    private int runtime;
    private String share_urls;
    private String slug;
    private boolean released;
    private String release_year;
    private String publish_date;
    private String release_date;
    private int isdvr;
    private String link_play;
    private ImagesBean images;
    /**
     * The same field is returned by both is_watched() and isIs_watched().
     */
    private boolean is_watched;
    private int user_rating;
    /**
     * Kept as an int here, while AddProgressVO carries progress as a long.
     */
    private int progress;
    private PlayInfoBean play_info;
    private int favorites = 0;

    /**
     * Reads the is_watchlater field declared further down; where a field is declared has no effect
     * on the parcel layout, which writeToParcel alone fixes.
     */
    public boolean is_watchlater() {
        return is_watchlater;
    }

    public void setIs_watchlater(boolean is_watchlater) {
        this.is_watchlater = is_watchlater;
    }

    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    /**
     * These two flags are parcelled right after total_seasons, not next to is_watched, so their
     * slot in the byte stream comes from writeToParcel, not from where they sit here.
     */
    private boolean is_watchlater;
    private boolean is_favorite;
    private int views = 0;
    private DefaultEpisodeBean default_episode;
    private List<SeasonsBean> seasons;
    private List<PeopleBean> people;
    private int total_seasons;

    /**
     * Leaves every field at its default (null, 0 or false, with favorites and views explicitly 0)
     * for JSON mapping or setters to fill; seasons and people stay null here, unlike after
     * unparceling.
     */
    public DetailsResponse() {

    }

    /**
     * Must read in exactly the order writeToParcel writes. A Parcel carries no field tags, so
     * moving or dropping one read shifts every value after it; for example, swapping the progress
     * and total_seasons reads would silently give each field the other's int.
     */
    protected DetailsResponse(Parcel in) {
        id = in.readString();
        group_id = in.readString();
        type = in.readInt();
        title = in.readString();
        known_as = in.readString();
        short_description = in.readString();
        long_description = in.readString();
        resolution = in.readInt();
        runtime = in.readInt();
        share_urls = in.readString();
        slug = in.readString();
        // Booleans travel as one byte each: writeToParcel stores 1 or 0, and any nonzero byte
        // reads back as true.
        released = in.readByte() != 0;
        release_year = in.readString();
        publish_date = in.readString();
        release_date = in.readString();
        isdvr = in.readInt();
        link_play = in.readString();
        // Passing ImagesBean's class loader lets readParcelable find ImagesBean's CREATOR; an
        // images value that was null when written comes back as null.
        images = in.readParcelable(ImagesBean.class.getClassLoader());
        is_watched = in.readByte() != 0;
        user_rating = in.readInt();
        progress = in.readInt();
        // Read right after progress because writeToParcel puts total_seasons in that slot, not
        // beside seasons at the end.
        total_seasons = in.readInt();
        is_watchlater = in.readByte() != 0;
        is_favorite = in.readByte() != 0;
        // play_info comes after the two list flags, and its own fields are read inline here before
        // favorites.
        play_info = in.readParcelable(PlayInfoBean.class.getClassLoader());
        favorites = in.readInt();
        views = in.readInt();
        default_episode = in.readParcelable(DefaultEpisodeBean.class.getClassLoader());
        // Fresh lists are created before readList appends into them, so after this constructor
        // seasons and people are never null, even if the sender's lists were.
        seasons = new ArrayList<>();
        // The element class loader is passed so readList can resolve the nested element classes
        // while reading each value.
        in.readList(seasons, SeasonsBean.class.getClassLoader());
        people = new ArrayList<>();
        in.readList(people, PeopleBean.class.getClassLoader());
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    /**
     * Returns the same field as isIs_watched(); both accessors exist side by side.
     */
    public boolean is_watched() {
        return is_watched;
    }

    /**
     * Stored separately from seasons; nothing here keeps it equal to seasons.size().
     */
    public int getTotal_seasons() {
        return total_seasons;
    }

    public void setTotal_seasons(int total_seasons) {
        this.total_seasons = total_seasons;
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

    public String getShare_urls() {
        return share_urls;
    }

    public void setShare_urls(String share_urls) {
        this.share_urls = share_urls;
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

    public String getRelease_year() {
        return release_year;
    }

    public void setRelease_year(String release_year) {
        this.release_year = release_year;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public int getIsdvr() {
        return isdvr;
    }

    public void setIsdvr(int isdvr) {
        this.isdvr = isdvr;
    }

    public String getLink_play() {
        return link_play;
    }

    public void setLink_play(String link_play) {
        this.link_play = link_play;
    }

    public ImagesBean getImages() {
        return images;
    }

    public void setImages(ImagesBean images) {
        this.images = images;
    }

    public boolean isIs_watched() {
        return is_watched;
    }

    public void setIs_watched(boolean is_watched) {
        this.is_watched = is_watched;
    }

    public int getUser_rating() {
        return user_rating;
    }

    public void setUser_rating(int user_rating) {
        this.user_rating = user_rating;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public PlayInfoBean getPlay_info() {
        return play_info;
    }

    public void setPlay_info(PlayInfoBean play_info) {
        this.play_info = play_info;
    }

    public DefaultEpisodeBean getDefault_episode() {
        return default_episode;
    }

    public void setDefault_episode(DefaultEpisodeBean default_episode) {
        this.default_episode = default_episode;
    }

    /**
     * Returns the live list, so edits by the caller change this object; it is null on an object
     * built by the no-argument constructor and never filled.
     */
    public List<SeasonsBean> getSeasons() {
        return seasons;
    }

    public void setSeasons(List<SeasonsBean> seasons) {
        this.seasons = seasons;
    }

    public List<PeopleBean> getPeople() {
        return people;
    }

    public void setPeople(List<PeopleBean> people) {
        this.people = people;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor mirrors; flags is forwarded to
     * each nested writeParcelable so the nested beans get the same write options.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(group_id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(known_as);
        dest.writeString(short_description);
        dest.writeString(long_description);
        dest.writeInt(resolution);
        dest.writeInt(runtime);
        dest.writeString(share_urls);
        dest.writeString(slug);
        dest.writeByte((byte) (released ? 1 : 0));
        dest.writeString(release_year);
        dest.writeString(publish_date);
        dest.writeString(release_date);
        dest.writeInt(isdvr);
        dest.writeString(link_play);
        // writeParcelable records the class name ahead of the contents, which is why the reader
        // only needs a class loader; a null images is written as a null marker.
        dest.writeParcelable(images, flags);
        dest.writeByte((byte) (is_watched ? 1 : 0));
        dest.writeInt(user_rating);
        dest.writeInt(progress);
        // total_seasons sits here, between progress and the two list flags, and the reader relies
        // on this exact slot.
        dest.writeInt(total_seasons);
        dest.writeByte((byte) (is_watchlater ? 1 : 0));
        dest.writeByte((byte) (is_favorite ? 1 : 0));
        dest.writeParcelable(play_info, flags);
        dest.writeInt(favorites);
        dest.writeInt(views);
        dest.writeParcelable(default_episode, flags);
        // writeList writes each element through Parcel.writeValue, so every element must be of a
        // type Parcel can marshal: SeasonsBean and PeopleBean are Serializable.
        dest.writeList(seasons);
        dest.writeList(people);
    }

    /**
     * 0 declares that the parcel holds no file descriptors; none of these fields is one.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readParcelable and getParcelableExtra find this field by name to rebuild a DetailsResponse.
     */
    public static final Creator<DetailsResponse> CREATOR = new Creator<DetailsResponse>() {
        @Override
        public DetailsResponse createFromParcel(Parcel in) {
            return new DetailsResponse(in);
        }

        @Override
        public DetailsResponse[] newArray(int size) {
            // Lets Parcel build a typed DetailsResponse[] when reading an array of them; the slots
            // start as null.
            return new DetailsResponse[size];
        }
    };

    /**
     * Parcelable so it can be nested inline inside both DetailsResponse and DefaultEpisodeBean
     * through writeParcelable.
     */
    public static class PlayInfoBean implements Parcelable {

        private String user_id;
        private int error;
        private String detail;
        private String session_id;
        /**
         * Parcelled with writeDouble and readDouble, so the full double value survives the round
         * trip.
         */
        private double time;
        private String merchant_id;
        private DataBean data;

        public PlayInfoBean() {

        }

        /**
         * Reads in the order this class's writeToParcel writes: user_id, error, detail,
         * session_id, time, merchant_id, then data.
         */
        protected PlayInfoBean(Parcel in) {
            user_id = in.readString();
            error = in.readInt();
            detail = in.readString();
            session_id = in.readString();
            time = in.readDouble();
            merchant_id = in.readString();
            data = in.readParcelable(DataBean.class.getClassLoader());
        }

        /**
         * readParcelable in the outer beans finds this through PlayInfoBean's class loader
         * whenever it reads a play info.
         */
        public static final Creator<PlayInfoBean> CREATOR = new Creator<PlayInfoBean>() {
            @Override
            public PlayInfoBean createFromParcel(Parcel in) {
                return new PlayInfoBean(in);
            }

            @Override
            public PlayInfoBean[] newArray(int size) {
                return new PlayInfoBean[size];
            }
        };

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getError() {
            return error;
        }

        public void setError(int error) {
            this.error = error;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getSession_id() {
            return session_id;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public double getTime() {
            return time;
        }

        public void setTime(double time) {
            this.time = time;
        }

        public String getMerchant_id() {
            return merchant_id;
        }

        public void setMerchant_id(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }


        /**
         * Holds DASH and HLS playback links and asset ids as four strings and travels inline
         * inside PlayInfoBean's parcel.
         */
        public static class DataBean implements Parcelable {

            private String dash_link_play;
            private String hls_asset_id;
            private String dash_asset_id;
            private String hls_link_play;

            public String getDash_link_play() {
                return dash_link_play;
            }

            public void setDash_link_play(String dash_link_play) {
                this.dash_link_play = dash_link_play;
            }

            public String getHls_asset_id() {
                return hls_asset_id;
            }

            public void setHls_asset_id(String hls_asset_id) {
                this.hls_asset_id = hls_asset_id;
            }

            public String getDash_asset_id() {
                return dash_asset_id;
            }

            public void setDash_asset_id(String dash_asset_id) {
                this.dash_asset_id = dash_asset_id;
            }

            public String getHls_link_play() {
                return hls_link_play;
            }

            public void setHls_link_play(String hls_link_play) {
                this.hls_link_play = hls_link_play;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order is dash link, hls asset id, dash asset id, hls link, and the reader uses
             * the same interleaved order. Regrouping by protocol here alone would swap values; for
             * example, the second read would then put dash_asset_id's value into hls_asset_id.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.dash_link_play);
                dest.writeString(this.hls_asset_id);
                dest.writeString(this.dash_asset_id);
                dest.writeString(this.hls_link_play);
            }

            /**
             * Leaves all four strings null for JSON mapping or setters to fill.
             */
            public DataBean() {
            }

            protected DataBean(Parcel in) {
                this.dash_link_play = in.readString();
                this.hls_asset_id = in.readString();
                this.dash_asset_id = in.readString();
                this.hls_link_play = in.readString();
            }


            public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel source) {
                    return new DataBean(source);
                }

                @Override
                public DataBean[] newArray(int size) {
                    return new DataBean[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * data is written last, so its nested contents follow all of PlayInfoBean's own fields in
         * the stream.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(user_id);
            dest.writeInt(error);
            dest.writeString(detail);
            dest.writeString(session_id);
            dest.writeDouble(time);
            dest.writeString(merchant_id);
            dest.writeParcelable(data, flags);
        }
    }

    public static class DefaultEpisodeBean implements Parcelable {

        @SerializedName("progress")
        private int progressX;
        @SerializedName("id")
        private String idX;
        private String group;
        @SerializedName("type")
        private int typeX;
        @SerializedName("title")
        private String titleX;
        private String episode_name;
        private String season_name;
        @SerializedName("release_date")
        private String release_dateX;
        @SerializedName("isdvr")
        private int isdvrX;
        @SerializedName("link_play")
        private String link_playX;
        private boolean is_single_season;
        @SerializedName("is_watched")
        private boolean is_watchedX;
        /**
         * Reuses PlayInfoBean, so the episode carries its own playback data apart from the outer
         * DetailsResponse's play_info.
         */
        @SerializedName("play_info")
        private PlayInfoBean play_infoX;
        /**
         * Not annotated, so it maps from the JSON key is_favorite; in the parcel it is the last
         * value, after play_infoX.
         */
        private boolean is_favorite;

        public int getProgressX() {
            return progressX;
        }

        public void setProgressX(int progressX) {
            this.progressX = progressX;
        }

        /**
         * Returns the same field as isIs_single_season().
         */
        public boolean is_single_season() {
            return is_single_season;
        }

        public boolean is_watchedX() {
            return is_watchedX;
        }

        public boolean is_favorite() {
            return is_favorite;
        }

        public void setIs_favorite(boolean is_favorite) {
            this.is_favorite = is_favorite;
        }

        public String getIdX() {
            return idX;
        }

        public void setIdX(String idX) {
            this.idX = idX;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public int getTypeX() {
            return typeX;
        }

        public void setTypeX(int typeX) {
            this.typeX = typeX;
        }

        public String getTitleX() {
            return titleX;
        }

        public void setTitleX(String titleX) {
            this.titleX = titleX;
        }

        public String getEpisode_name() {
            return episode_name;
        }

        public void setEpisode_name(String episode_name) {
            this.episode_name = episode_name;
        }

        public String getSeason_name() {
            return season_name;
        }

        public void setSeason_name(String season_name) {
            this.season_name = season_name;
        }

        public String getRelease_dateX() {
            return release_dateX;
        }

        public void setRelease_dateX(String release_dateX) {
            this.release_dateX = release_dateX;
        }

        public int getIsdvrX() {
            return isdvrX;
        }

        public void setIsdvrX(int isdvrX) {
            this.isdvrX = isdvrX;
        }

        public String getLink_playX() {
            return link_playX;
        }

        public void setLink_playX(String link_playX) {
            this.link_playX = link_playX;
        }

        public boolean isIs_single_season() {
            return is_single_season;
        }

        public void setIs_single_season(boolean is_single_season) {
            this.is_single_season = is_single_season;
        }

        public boolean isIs_watchedX() {
            return is_watchedX;
        }

        public void setIs_watchedX(boolean is_watchedX) {
            this.is_watchedX = is_watchedX;
        }

        public PlayInfoBean getPlay_infoX() {
            return play_infoX;
        }

        public void setPlay_infoX(PlayInfoBean play_infoX) {
            this.play_infoX = play_infoX;
        }

        public DefaultEpisodeBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any field added here must be read at the same position in the Parcel constructor, or
         * every later read, including play_infoX, gets misaligned bytes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.progressX);
            dest.writeString(this.idX);
            dest.writeString(this.group);
            dest.writeInt(this.typeX);
            dest.writeString(this.titleX);
            dest.writeString(this.episode_name);
            dest.writeString(this.season_name);
            dest.writeString(this.release_dateX);
            dest.writeInt(this.isdvrX);
            dest.writeString(this.link_playX);
            // Each flag is written as a single byte, 1 or 0, and the reader treats any nonzero
            // byte as true.
            dest.writeByte(this.is_single_season ? (byte) 1 : (byte) 0);
            dest.writeByte(this.is_watchedX ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.play_infoX, flags);
            dest.writeByte(this.is_favorite ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads the same sequence that writeToParcel writes: progressX, idX through link_playX, the
         * two flag bytes, play_infoX, then is_favorite last.
         */
        protected DefaultEpisodeBean(Parcel in) {
            this.progressX = in.readInt();
            this.idX = in.readString();
            this.group = in.readString();
            this.typeX = in.readInt();
            this.titleX = in.readString();
            this.episode_name = in.readString();
            this.season_name = in.readString();
            this.release_dateX = in.readString();
            this.isdvrX = in.readInt();
            this.link_playX = in.readString();
            this.is_single_season = in.readByte() != 0;
            this.is_watchedX = in.readByte() != 0;
            this.play_infoX = in.readParcelable(PlayInfoBean.class.getClassLoader());
            this.is_favorite = in.readByte() != 0;
        }

        /**
         * DetailsResponse's Parcel constructor reaches this through readParcelable with this
         * class's loader.
         */
        public static final Creator<DefaultEpisodeBean> CREATOR = new Creator<DefaultEpisodeBean>() {
            @Override
            public DefaultEpisodeBean createFromParcel(Parcel source) {
                return new DefaultEpisodeBean(source);
            }

            @Override
            public DefaultEpisodeBean[] newArray(int size) {
                return new DefaultEpisodeBean[size];
            }
        };
    }

    /**
     * Serializable rather than Parcelable, so inside a parcel each season travels as a
     * Java-serialized object; its fields are Strings and an int, which serialize without extra
     * work.
     */
    public static class SeasonsBean implements Serializable {

        /**
         * The JSON key id fills idX, and the other annotated fields work the same way; group has
         * no annotation and maps by its own name.
         */
        @SerializedName("id")
        private String idX;
        private String group;
        @SerializedName("type")
        private int typeX;
        @SerializedName("title")
        private String titleX;
        @SerializedName("known_as")
        private String known_asX;
        @SerializedName("slug")
        private String slugX;

        public String getIdX() {
            return idX;
        }

        public void setIdX(String idX) {
            this.idX = idX;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public int getTypeX() {
            return typeX;
        }

        public void setTypeX(int typeX) {
            this.typeX = typeX;
        }

        public String getTitleX() {
            return titleX;
        }

        public void setTitleX(String titleX) {
            this.titleX = titleX;
        }

        public String getKnown_asX() {
            return known_asX;
        }

        public void setKnown_asX(String known_asX) {
            this.known_asX = known_asX;
        }

        public String getSlugX() {
            return slugX;
        }

        public void setSlugX(String slugX) {
            this.slugX = slugX;
        }
    }

    /**
     * Mapped from JSON by its field names name and role with no annotations, so renaming either
     * field breaks that mapping; it crosses the parcel as a serialized object like SeasonsBean.
     */
    public static class PeopleBean implements Serializable {

        private String name;
        private String role;

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
