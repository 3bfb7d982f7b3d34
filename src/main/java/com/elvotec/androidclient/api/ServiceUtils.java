package com.elvotec.androidclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvotec.androidclient.model.BuyCodeResponse;
import com.elvotec.androidclient.model.ChannelModel;
import com.elvotec.androidclient.model.CommentReponse;
import com.elvotec.androidclient.model.ConfigureResponse;
import com.elvotec.androidclient.model.DetailsResponse;
import com.elvotec.androidclient.model.EpgResponse;
import com.elvotec.androidclient.model.History;
import com.elvotec.androidclient.model.HistoryResponse;
import com.elvotec.androidclient.model.ItemsEntity;
import com.elvotec.androidclient.model.LoginResponse;
import com.elvotec.androidclient.model.NotificationModel;
import com.elvotec.androidclient.model.PageResponse;
import com.elvotec.androidclient.model.ProfileMain;
import com.elvotec.androidclient.model.RelatedResponse;
import com.elvotec.androidclient.model.RibbonResponse;
import com.elvotec.androidclient.model.SeasonResponse;
import com.elvotec.androidclient.model.Subscription;
import com.elvotec.androidclient.model.SuccessResponse;
import com.elvotec.androidclient.model.WatchContinueResponse;
import com.elvotec.androidclient.model.menu.MenuLeft;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;
import vn.thvl.app.R;

/**
 * Retrofit services of the content (cm), sign-in (cas) and billing servers, whose addresses are the
 * settings R.string.server_*. Callbacks run on the main thread. Every request carries the app
 * options of Utilites.getOption as headers, and the stored token as "Authorization: Bearer" once
 * the user is logged in.
 */
public class ServiceUtils {

    public interface CmService {
        @GET("configure")
        Call<ConfigureResponse> getConfigureResponseCall();

        @GET("menus")
        Call<List<MenuLeft>> getMenu();

        @GET("pages/{id}")
        Call<PageResponse> getPageByMenuID(@Path("id") String menuId);

        @GET("pages/{id}")
        Observable<PageResponse> getPageByMenuIDRx(@Path("id") String menuId);

        @GET("ribbons/{id}")
        Call<RibbonResponse> getDataByRibbonID(@Path("id") String ribbonId, @Query("page") String page, @Query("limit") String limit);

        @GET("items/{id}")
        Call<DetailsResponse> getDetails(@Path("id") String id);

        @GET("items/{id}/related")
        Call<RelatedResponse> getRelatedByMovieID(@Path("id") String id, @Query("page") String page, @Query("limit") String limit);

        @GET("items/{id}/top")
        Call<RelatedResponse> getPromotionMovieID(@Path("id") String id, @Query("page") String page, @Query("limit") String limit);

        @GET("seasons/{id}")
        Call<SeasonResponse> getSeason(@Path("id") String seasonId);

        @GET("items/{id}/comments")
        Call<CommentReponse> getComment(@Path("id") String id);

        @FormUrlEncoded
        @POST("items/{id}/comments")
        Call<CommentReponse.ItemsBean> addComment(@Path("id") String id, @Field("content") String content);

        @GET("channels")
        Call<List<ChannelModel>> getListChannel();

        @GET("schedule")
        Call<EpgResponse> getSchedule(@Query("date") String date, @Query("channel_id") String channelId);

        @POST("progress")
        Call<JSONObject> addProgress(@Body MultipartBody body);

        @GET("progress")
        Call<WatchContinueResponse> getListProgress();

        @GET("progress/items")
        Observable<List<ItemsEntity>> getListProgressRx();

        @GET("favorites")
        Call<HistoryResponse> getFavorites(@Query("page") int page, @Query("limit") int limit);

        @GET("history")
        Call<HistoryResponse> getHistory();

        @GET("recent")
        Call<List<ItemsEntity>> getListRecent();
    }

    public interface CasService {
        @FormUrlEncoded
        @POST("login")
        Call<LoginResponse> login(@Field("email") String email, @Field("password") String password);

        @FormUrlEncoded
        @POST("register")
        Call<SuccessResponse> registerEmail(@Field("email") String email, @Field("first_name") String firstName, @Field("last_name") String lastName, @Field("password") String password);

        @FormUrlEncoded
        @POST("password/forgot")
        Call<SuccessResponse> forgetPassword(@Field("email") String email);

        @FormUrlEncoded
        @POST("password")
        Call<SuccessResponse> updatePassword(@Field("old_password") String oldPassword, @Field("password") String password);

        @GET("profile")
        Call<ProfileMain> getprofile();

        @POST("profile")
        Call<ProfileMain> updateProfile(@Body RequestBody body);

        @GET("messages")
        Call<List<NotificationModel>> getListMessage();

        @POST("recent/{id}")
        Call<SuccessResponse> addRecent(@Path("id") String movieId);
    }

    public interface BillingService {
        @GET("subscription")
        Call<Subscription> getSubscription();

        @GET("history")
        Call<List<History>> getHisory();

        @POST("codes")
        Call<BuyCodeResponse> actiCodeVip(@Body RequestBody body);
    }

    private static OkHttpClient client;

    public static CmService getCmService(Context context) {
        return create(context, R.string.server_cm, CmService.class);
    }

    public static CasService getCasService(Context context) {
        return create(context, R.string.server_cas, CasService.class);
    }

    public static BillingService getBillingService(Context context) {
        return create(context, R.string.server_billing, BillingService.class);
    }

    private static <T> T create(Context context, int server, Class<T> service) {
        return new Retrofit.Builder().baseUrl(context.getString(server)).client(getClient(context))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(service);
    }

    private static synchronized OkHttpClient getClient(Context context) {
        if (client == null) {
            final Context app = context.getApplicationContext();
            client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request.Builder request = chain.request().newBuilder()
                            .header("Accept-Language", Utilites.getLanguage(app));
                    for (Map.Entry<String, String> option : Utilites.getOption(app).entrySet()) {
                        request.header(option.getKey(), option.getValue());
                    }
                    String token = Utilites.getAccess_token(app);
                    if (!token.isEmpty()) {
                        request.header("Authorization", "Bearer " + token);
                    }
                    return chain.proceed(request.build());
                }
            }).build();
        }
        return client;
    }
}
