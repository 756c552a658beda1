/*
 * Builds two Retrofit service proxies over one shared OkHttpClient in a static initializer, and
 * offers static wrappers that fill in the stored client id so callers pass only the request
 * values. The initializer runs on first use of the class and needs MyApplication.getContext() to
 * return a context by then, for both the error interceptor and the saved id. Each wrapper only
 * creates a Call, which the caller must still execute or enqueue. Gson maps responses onto the
 * nested public classes by field name.
 */
package com.evberen.riteboost.client;

import android.content.Context;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.evberen.riteboost.MyApplication;
import com.evberen.riteboost.realm.RealmReplacement;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import io.realm.RealmList;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("WeakerAccess")
public class EvbeRenClient {


    /**
     * Both base URLs can be overridden through these JVM system properties and are read once, when
     * the class loads.
     */
    private static final String API_URL = System.getProperty("riteboost.api_url", "https://api.evberen.com");
    private static final String RITEBOOST_API_URL = System.getProperty("riteboost.enhance_url", "https://riteboost.com");


    /**
     * Loaded once from the "client_ids" preferences in the static block, and empty when nothing is
     * stored. The wrappers that take no id read it at call time, so assigning a new value here
     * changes every later request they build.
     */
    public static String CLIENT_ID;

    private static EvbeRen evbeRenApi;
    private static RiteBoost riteBoostAPI;

    static {
        // Shared by both services, so they share one connection pool and the 30-second connect and
        // read timeouts. RetrofitErrorInterceptor is added first, so it is the outermost
        // application interceptor and sees every response.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .addInterceptor(new RetrofitErrorInterceptor(MyApplication.getContext()))
                // Bodies carry tokens and client secrets, so they are not logged
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        evbeRenApi = new Retrofit.Builder().baseUrl(API_URL).
                addConverterFactory(GsonConverterFactory.create()).
                client(okClient).
                build()
                .create(EvbeRen.class);

        riteBoostAPI = new Retrofit.Builder().baseUrl(RITEBOOST_API_URL).
                addConverterFactory(GsonConverterFactory.create()).
                client(okClient).
                build()
                .create(RiteBoost.class);

        CLIENT_ID = MyApplication.getContext().getSharedPreferences("client_ids", Context.MODE_PRIVATE).getString("client_id", "");

    }




    public interface EvbeRen{

        /**
         * Form-encoded, so the token travels as a form field in the body rather than in the query
         * string.
         */
        @FormUrlEncoded
        @POST("/v1/sign/facebook")
        Call<API_GET_CLIENT_ID> getClientIdFacebook(@Field("token") String token);

        @FormUrlEncoded
        @POST("/v1/sign/twitter")
        Call<API_GET_CLIENT_ID> getClientIdTwitter(@Field("token") String token, @Field("secret") String secret);

        @GET("/v1/enhance/sets")
        Call<API_SET_ID_LIST> getEnhanceSetList(@Query("client_id") String clientId);

        @GET("/v1/enhance/sets/{SET_ID}")
        Call<API_USER_SETTINGS> enhanceSettings(@Path("SET_ID") int setId,
                                               @Query("client_id") String clientId);

        @Multipart
        @POST("/api/v2/file/image")
        Call<API_UPLOAD> uploadImages(@Query("client_id") String clientId,
                                     @Part MultipartBody.Part images);

        @GET("/v1/user/info")
        Call<API_USER_INFO> userInfo(@Query("client_id") String clientId);

        @GET("/v1/user/logout")
        Call<API_LOGOUT> logout(@Query("client_id") String clientId);

        @GET("/v1/user/start-trial")
        Call<API_START_TRIAL> startTrial(@Query("server") String server,
                                 @Query("client_id") String clientId);


    }

    /**
     * This path has no leading slash, so it resolves relative to the base URL, while the EvbeRen
     * paths start with "/" and resolve from the host root.
     */
    public interface RiteBoost{
        /**
         * Every replaceText entry becomes an extra query parameter. Retrofit rejects a null map
         * value, so a replacement with a null pattern or replacement makes the request fail when
         * it is built.
         */
        @GET("api/v1/enhance/enhance")
        Call<API_AUTO_ENHANCE> enhance(
                @Query("client_id") String clientId,
                @Query("post") String post,
                @Query("autoHashtags") int autoHashtag,
                @Query("extractImage") int addImage,
                    @Query("quoteImage") int quoteImage,
                    @Query("shortLink") String CTAId,
                    @Query("twitterCreator") int twitterHandle,
                    @Query("appendText") String appendText,
                    @Query("autoEmoji") int autoEmojify,
                    @Query("maxHashtags") int maxHashtags,
                    @Query("hashtagPosition") String hashtagPosition,
                @QueryMap Map<String,String> replaceText);
    }


    public static Call<API_SET_ID_LIST> getEnhanceSetList(){
        return evbeRenApi.getEnhanceSetList(CLIENT_ID);
    }

    public static Call<API_USER_SETTINGS> enhanceSettings(int setId){
        return evbeRenApi.enhanceSettings(setId,CLIENT_ID);
    }

    public static Call<API_UPLOAD> uploadImage(MultipartBody.Part imagePath){
        return evbeRenApi.uploadImages(CLIENT_ID,imagePath);
    }

    /**
     * The parameters come in a different order from RiteBoost.enhance, and the body passes each
     * one to the slot of the same meaning, so changing either signature means checking both.
     * replacements must not be null because its size() is read.
     */
    public static Call<API_AUTO_ENHANCE> enhance(
           String post,
            int addImage,
            int quoteImage,
            int autoHashtag,
            int twitterHandle,
            String appendText,
            RealmList<RealmReplacement> replacements,
            String CTAId,
           int autoEmojify,
           int maxHashtags,
           String hashtagPosition){

        // TreeMap sorts the keys as strings. Two replacements go out as [0][pattern],
        // [0][replacement], [1][pattern], [1][replacement], but replaceText[10] keys sort before
        // replaceText[1] and replaceText[2] ones.
        Map<String, String> replace = new TreeMap<>();

        // Each replacement adds two keys that share its list index: pattern "a" with replacement
        // "b" at index 0 gives replaceText[0][pattern]=a and replaceText[0][replacement]=b. An
        // empty list adds none.
        for (int i=0; i<replacements.size(); i++){
            replace.put("replaceText["+i+"][pattern]", replacements.get(i).getPattern());
            replace.put("replaceText["+i+"][replacement]", replacements.get(i).getReplacement());
        }

        return riteBoostAPI.enhance(CLIENT_ID,post,autoHashtag,addImage,quoteImage,CTAId,twitterHandle
         ,
        appendText,autoEmojify,maxHashtags,hashtagPosition, replace);
    }

    public static Call<API_USER_INFO> userInfo(){
        return evbeRenApi.userInfo(CLIENT_ID);
    }

    public static Call<API_START_TRIAL> startTrial(){
        // The server query value is fixed to "PUSH"; only the client id varies.
        return evbeRenApi.startTrial("PUSH",CLIENT_ID);
    }

    /**
     * The overloads pick the endpoint by argument count: a token alone goes to /v1/sign/facebook,
     * and a token with a secret goes to /v1/sign/twitter. Neither stores the returned id in
     * CLIENT_ID.
     */
    public static Call<API_GET_CLIENT_ID> getClientID(String token){
        return evbeRenApi.getClientIdFacebook(token);
    }

    public static Call<API_GET_CLIENT_ID> getClientID(String token, String secret){
        return evbeRenApi.getClientIdTwitter(token,secret);
    }


    /**
     * Takes the id as an argument instead of reading CLIENT_ID.
     */
    public static Call<API_LOGOUT> logout(String clientId){
        return evbeRenApi.logout(clientId);
    }


    public static class API_GET_CLIENT_ID{
        public boolean result;
        public Key key;
    }

    public static class API_SET_ID_LIST{
        public List<Sets> sets;
    }

    public static class API_USER_SETTINGS{
        public EnhanceSettings settings;
    }

    public static class API_UPLOAD{
        public boolean result;
        public UploadedImage file;
    }

    public static class UploadedImage{
        public String uri;
    }

    public static class EnhanceSettings{
        public List<Cta> ctaList;
        public List<QuoteImage> quoteImageList;
    }

    public static class Sets{
        public int id;
        public String name;
    }

    public static class Cta{
        public String name;
        public String id;
    }

    public static class QuoteImage{
        public int id;
        public String name;
    }

    public static class API_USER_INFO{
        public boolean result;
        public String message;
        /**
         * One PLAN_DETAILS per field. Gson leaves a field null when its key is missing, so an
         * absent plan shows up as null.
         */
        public PLAN_TYPES plans;
    }

    public static class PLAN_TYPES{
        public PLAN_DETAILS ritely;
        public PLAN_DETAILS riteforge;
        public PLAN_DETAILS ritetag;
        public PLAN_DETAILS riteboost;
    }

    public static class PLAN_DETAILS{
        public String name;
        public String expiration;
    }

    public static class API_START_TRIAL{
        public boolean result;
        public String message;
    }

    public static class API_AUTO_ENHANCE {
        public boolean result;
        public String message;
        public String post;
        public List<String> images;
    }

    public static class API_COMPOSE {
        public boolean result;
        public String message;
    }


    /**
     * Field names use snake_case to match the JSON keys, because the default Gson here has no
     * naming policy.
     */
    public static class Key {
        public String client_id;
        public String client_secret;
        public boolean disabled;
        public String description;
        public String redirect_url;
        public String user_id;
        public String name;
        public String type;
    }

    public static class API_LOGOUT{
        public boolean result;
    }


}
