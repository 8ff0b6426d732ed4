/*
 * Declares the client's calls to a remote backend as a Retrofit service interface. Each method
 * maps to one POST whose path is relative to the Retrofit base URL and carries the same fixed v
 * query parameter, and each returns a Call that does nothing until the caller runs execute() or
 * enqueue(). Form methods send string, number or list fields, while multipart methods send
 * ready-made file parts plus a map of text parts. No state lives here: logged_id, access_token and
 * server_key are passed in by the caller on every call that carries them. Every method but
 * updatereportProblem expects a JSON object reply parsed by Gson.
 */
package com.evrevo.tempzter.apis;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit.create builds the implementation at runtime. Unless eager validation is on, each
 * method's annotations are parsed and checked the first time it is invoked, so a bad combination
 * fails at call time, not at compile time. JsonObject results need a Gson converter factory
 * registered on the same Retrofit instance. Each returned Call runs once; clone() it to repeat a
 * request.
 */
public interface Apis {


    //Verification Apis
    @FormUrlEncoded
    @POST("Usercontroller/checkemail?v=1-0-2")
    Call<JsonObject> verifyEmail(@Field("register_email") String register_email);

    /**
     * This overloads the one-argument verifyEmail but goes to a different endpoint. The one-field
     * form submits the address to checkemail, while this one sends email and code to
     * checkVarificationCode. Both take only Strings, so Java picks the overload purely by argument
     * count.
     */
    @FormUrlEncoded
    @POST("Usercontroller/checkVarificationCode?v=1-0-2")
    Call<JsonObject> verifyEmail(@Field("email") String email,
                                 @Field("code") String code);

    /**
     * Sends the number as register_phone to getOtp. The two-argument verifyMobile overload below
     * goes to verifyOtp and keys that second step by register_email, not by the phone sent here.
     */
    @FormUrlEncoded
    @POST("Usercontroller/getOtp?v=1-0-2")
    Call<JsonObject> verifyMobile(@Field("register_phone") String register_phone);

    @FormUrlEncoded
    @POST("Usercontroller/checkusername?v=1-0-2")
    Call<JsonObject> verifyUsername(@Field("register_username") String register_username);

    @FormUrlEncoded
    @POST("Usercontroller/verifyOtp?v=1-0-2")
    Call<JsonObject> verifyMobile(@Field("register_email") String register_email,
                                  @Field("code") String code);


    /**
     * Sends the same two keys as login, but to auth/login instead of Usercontroller/login, so
     * moving between them changes only the path. The password is a plain form field in the body.
     */
    @FormUrlEncoded
    @POST("auth/login?v=1-0-2")
    Call<JsonObject> loginV2(
            @Field("register_username") String register_username,
            @Field("register_password") String register_password
    );



    //Login and Profile Apis

    @FormUrlEncoded
    @POST("Usercontroller/login?v=1-0-2")
    Call<JsonObject> login(@Field("register_username") String register_username,
                           @Field("register_password") String register_password
    );

    /**
     * Builds exactly the same request as loginWithGoogle: the same fblogin path and the single
     * logged_id field. The two names differ only on the Java side.
     */
    @FormUrlEncoded
    @POST("usercontroller/fblogin?v=1-0-2")
    Call<JsonObject> loginWithFaceBook(@Field("logged_id") String logged_id);

    /**
     * Identical in path and key to loginWithFaceBook, so nothing in the request shows which
     * sign-in provider was used.
     */
    @FormUrlEncoded
    @POST("usercontroller/fblogin?v=1-0-2")
    Call<JsonObject> loginWithGoogle(@Field("logged_id") String logged_id);

    /**
     * The Java parameter serverKey goes out as server_key. Across this interface only the
     * annotation string decides the form key, so camelCase and snake_case parameter names behave
     * the same.
     */
    @FormUrlEncoded
    @POST("usercontroller/storyControll?v=1-0-2")
    Call<JsonObject> changeStorycontrol(@Field("story_status") String story_status,
                                        @Field("logged_id") String logged_id,
                                        @Field("access_token") String access_token,
                                        @Field("server_key") String serverKey);

    /**
     * Carries no session values. It is one of the calls usable before a session exists, along with
     * the verify, login and register methods.
     */
    @FormUrlEncoded
    @POST("usercontroller/forgotpassword?v=1-0-2")
    Call<JsonObject> forgotPassword(@Field("register_email") String register_email);

    /**
     * Every value goes out as the exact string given, in parameter order. For example,
     * start_limit="20" and time_zone="Asia/Kolkata" become start_limit=20&time_zone=Asia%2FKolkata
     * after form encoding. Retrofit does no numeric formatting for String fields.
     */
    @FormUrlEncoded
    @POST("usercontroller/home?v=1-0-2")
    Call<JsonObject> getHomeFeed(
            @Field("logged_id") String logged_id,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key,
            @Field("time_zone") String time_zone,
            @Field("start_limit") String start_limit,
            @Field("device_token") String device_token);

    /**
     * Unlike showUserProfile, this sends time_zone and no user_id, and it targets ourprofile
     * rather than othersprofile.
     */
    @FormUrlEncoded
    @POST("usercontroller/ourprofile?v=1-0-2")
    Call<JsonObject> showProfile(
            @Field("logged_id") String logged_id,
            @Field("access_token") String access_token,
            @Field("server_key") String serverKey,
            @Field("time_zone") String time_zone
    );

    /**
     * Form pairs are written in parameter order, e.g.
     * logged_id=7&user_id=12&access_token=...&server_key=...
     */
    @FormUrlEncoded
    @POST("usercontroller/othersprofile?v=1-0-2")
    Call<JsonObject> showUserProfile(
            @Field("logged_id") String logged_id,
            @Field("user_id") String user_id,
            @Field("access_token") String access_token,
            @Field("server_key") String serverKey

    );

    @POST("usercontroller/allcategory?v=1-0-2")
    Call<JsonObject> getCategory();

    /**
     * Retrofit writes one pair per list element under the literal key category_id[]. A list [3, 8]
     * becomes category_id%5B%5D=3&category_id%5B%5D=8 once the brackets are form-encoded. An empty
     * list adds no pair, and null elements or a null list are skipped.
     */
    @FormUrlEncoded
    @POST("usercontroller/displaysubcategory?v=1-0-2")
    Call<JsonObject> getSubCategory(
            @Field("category_id[]") ArrayList<Integer> category_id,
            @Field("logged_id") String logged_id,
            @Field("access_token") String access_token,
            @Field("server_key") String serverKey
    );

    //recommendation
    @FormUrlEncoded
    @POST("Usercontroller/searchPage?v=1-0-2")
    Call<JsonObject> explorePage(@Field("logged_id") String logged_id,
                                 @Field("start_limit") String start_limit,
                                 @Field("time_zone") String time_zone,
                                 @Field("access_token") String access_token,
                                 @Field("server_key") String server_key
    );

    /**
     * Same credentials and time_zone as the explore call above, but with no start_limit field,
     * aimed at getSearchPageContent.
     */
    @FormUrlEncoded
    @POST("Usercontroller/getSearchPageContent?v=1-0-2")
    Call<JsonObject> explorePageRecommended(@Field("logged_id") String logged_id,
                                            @Field("time_zone") String time_zone,
                                            @Field("access_token") String access_token,
                                            @Field("server_key") String server_key
    );

    //banners
    @FormUrlEncoded
    @POST("Usercontroller/getBanners?v=1-0-2")
    Call<JsonObject> exploreBanners(@Field("logged_id") String logged_id,
                                    @Field("access_token") String access_token,
                                    @Field("server_key") String server_key);

    @FormUrlEncoded
    @POST("Usercontroller/navigation?v=1-0-2")
    Call<JsonObject> sideNavigation(@Field("logged_id") String logged_id,
                                    @Field("access_token") String access_token,
                                    @Field("server_key") String server_key);

    /**
     * The Java parameter user_id is sent under logged_id. No access_token or server_key go with
     * this request, unlike updateCount, which posts the same items_id and logged_id together with
     * both.
     */
    @FormUrlEncoded
    @POST("Usercontroller/getViewedDetails?v=1-0-2")
    Call<JsonObject> getViewName(@Field("items_id") String items_id,
                                 @Field("logged_id") String user_id,
                                 @Field("time_zone") String time_zone
    );

    @FormUrlEncoded
    @POST("usercontroller/updateViewCount?v=1-0-2")
    Call<JsonObject> updateCount(@Field("items_id") String items_id,
                                 @Field("logged_id") String logged_id,
                                 @Field("access_token") String access_token,
                                 @Field("server_key") String server_key
    );



    //Documents APIs
    @FormUrlEncoded
    @POST("usercontroller/ourImageFiles?v=1-0-2")
    Call<JsonObject> getPhotosItems(@Field("logged_id") String user_id,
                                    @Field("access_token") String access_token,
                                    @Field("server_key") String server_key
    );

    /**
     * Uses the same ourImageFiles path as the three-argument overload and adds time_zone and
     * start_limit. Both overloads take only Strings, so Java chooses by count (three vs five), and
     * two swapped String arguments still compile.
     */
    @FormUrlEncoded
    @POST("usercontroller/ourImageFiles?v=1-0-2")
    Call<JsonObject> getPhotosItems(@Field("logged_id") String user_id,
                                    @Field("time_zone") String time_zone,
                                    @Field("start_limit") String start_limit,
                                    @Field("access_token") String access_token,
                                    @Field("server_key") String server_key
    );


    /**
     * The key here is item_id. The save and like calls use items_id, and form keys must match the
     * backend exactly.
     */
    @FormUrlEncoded
    @POST("usercontroller/addHighlight?v=1-0-2")
    Call<JsonObject> onClickHighlightItem(@Field("item_id") String item_id,
                                          @Field("logged_id") String logged_id,
                                          @Field("access_token") String access_token,
                                          @Field("server_key") String serverKey);

    @FormUrlEncoded
    @POST("usercontroller/ourVideoFiles?v=1-0-2")
    Call<JsonObject> getVideosItems(@Field("logged_id") String user_id,
                                    @Field("access_token") String access_token,
                                    @Field("server_key") String server_key
    );

    /**
     * Sends both logged_id and user_id. The Java parameters timeZone and startLimit are written as
     * time_zone and start_limit.
     */
    @FormUrlEncoded
    @POST("usercontroller/othersImageFile?v=1-0-2")
    Call<JsonObject> getOtherPhotosItems(
            @Field("logged_id") String logged_id,
            @Field("user_id") String user_id,
            @Field("time_zone") String timeZone,
            @Field("start_limit") String startLimit,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key);


    //Upload APIs
    @Multipart
    @POST("usercontroller/userfile?v=1-0-2")
    Call<JsonObject> uploadFile(@Part MultipartBody.Part filePart,
                                @Part MultipartBody.Part videoPart,
                                @PartMap Map<String, RequestBody> map
    );

    /**
     * Posts to the same signup path as the form-encoded register, but as multipart. The two
     * unnamed parts must each carry their own Content-Disposition name, as
     * MultipartBody.Part.createFormData sets. A null part is left out of the body.
     */
    @Multipart
    @POST("usercontroller/signup?v=1-0-2")
    Call<JsonObject> registerIntegration(
            @Part MultipartBody.Part signup,
            @Part MultipartBody.Part title,
            @PartMap Map<String, RequestBody> map
    );


    /**
     * register_phone is a long, and register_gender and type are ints, each turned into text with
     * toString. A phone typed as 0712345 therefore goes out as 712345, because a long keeps no
     * leading zero. interest[] repeats once per list element, like category_id[].
     */
    @FormUrlEncoded
    @POST("usercontroller/signup?v=1-0-2")
    Call<JsonObject> register(@Field("register_name") String register_name,
                              @Field("register_email") String register_email,
                              @Field("register_password") String register_password,
                              @Field("register_phone") long register_phone,
                              @Field("register_username") String register_username,
                              @Field("register_date_of_birth") String register_date_of_birth,
                              @Field("register_gender") int register_gender,
                              @Field("interest[]") ArrayList<Integer> type,
                              @Field("type") int mType
    );


    @FormUrlEncoded
    @POST("usercontroller/likeUserProfile?v=1-0-2")
    Call<JsonObject> likeUser(@Field("logged_id") String logged_id,
                              @Field("liked_user_id") String liked_user_id,
                              @Field("access_token") String access_token,
                              @Field("server_key") String server_key
    );


    /**
     * The target user travels under fk_follow_user_id, not the other_id key used by the accept,
     * remove and follower-list calls.
     */
    @FormUrlEncoded
    @POST("usercontroller/userfollowings?v=1-0-2")
    Call<JsonObject> followUser(@Field("logged_id") String logged_id,
                                @Field("fk_follow_user_id") String fk_follow_user_id,
                                @Field("access_token") String access_token,
                                @Field("server_key") String server_key
    );

    /**
     * method is a free String here; the values the backend accepts are not fixed by this
     * interface.
     */
    @FormUrlEncoded
    @POST("usercontroller/acceptOrIgnoreFollow?v=1-0-2")
    Call<JsonObject> acceptOrIgnoreFollow(@Field("logged_id") String logged_id,
                                          @Field("other_id") String other_id,
                                          @Field("method") String method,
                                          @Field("access_token") String access_token,
                                          @Field("server_key") String server_key
    );

    /**
     * Takes the same four keys as unblockProfile; only the path differs.
     */
    @FormUrlEncoded
    @POST("usercontroller/blockProfile?v=1-0-2")
    Call<JsonObject> blockUser(@Field("logged_id") String logged_id,
                               @Field("blocked_id") String blocked_id,
                               @Field("access_token") String access_token,
                               @Field("server_key") String server_key
    );

    @FormUrlEncoded
    @POST("usercontroller/unblockProfile?v=1-0-2")
    Call<JsonObject> unblockProfile(@Field("logged_id") String logged_id,
                                    @Field("blocked_id") String blocked_id,
                                    @Field("access_token") String access_token,
                                    @Field("server_key") String server_key
    );


    /**
     * The body holds file1, then file2, then one part per map entry. A null file part is omitted.
     * A null map, or a null key or value inside it, makes Retrofit throw IllegalArgumentException
     * before anything is sent.
     */
    @Multipart
    @POST("usercontroller/edituserprofile?v=1-0-2")
    Call<JsonObject> updateProfile(@Part MultipartBody.Part file1,
                                   @Part MultipartBody.Part file2,
                                   @PartMap Map<String, RequestBody> map
    );

    /**
     * method selects the operation on the server as a String, alongside logged_id and credentials.
     */
    @FormUrlEncoded
    @POST("Usercontroller/deleteUserProfileImage?v=1-0-2")
    Call<JsonObject> removePhoto(@Field("logged_id") String logged_id,
                                 @Field("method") String method,
                                 @Field("access_token") String access_token,
                                 @Field("server_key") String server_key);

    /**
     * Targets the usercontroller path. getPostComments sends the same five keys, in a different
     * order, to the posts path.
     */
    @FormUrlEncoded
    @POST("usercontroller/displaytotalcomments?v=1-0-2")
    Call<JsonObject> getComments(@Field("items_id") String item_id,
                                 @Field("logged_id") String logged_id,
                                 @Field("access_token") String access_token,
                                 @Field("server_key") String server_key,
                                 @Field("time_zone") String time_zone
    );

    @FormUrlEncoded
    @POST("posts/displaytotalcomments?v=1-0-2")
    Call<JsonObject> getPostComments(@Field("items_id") String item_id,
                                     @Field("logged_id") String logged_id,
                                     @Field("time_zone") String time_zone,
                                     @Field("access_token") String access_token,
                                     @Field("server_key") String server_key

    );


    @FormUrlEncoded
    @POST("usercontroller/viewfile?v=1-0-2")
    Call<JsonObject> viewFile(@Field("items_id") String item_id,
                              @Field("logged_id") String logged_id,
                              @Field("time_zone") String time_zone,
                              @Field("access_token") String access_token,
                              @Field("server_key") String server_key
    );

    /**
     * Here logged_id comes before items_id, the reverse of most item calls, though only the keys
     * matter.
     */
    @FormUrlEncoded
    @POST("usercontroller/displaylike?v=1-0-2")
    Call<JsonObject> getLikes(@Field("logged_id") String logged_id,
                              @Field("items_id") String item_id,
                              @Field("access_token") String access_token,
                              @Field("server_key") String server_key
    );

    /**
     * other_id names whose followings are listed; getFollowers below sends the same four keys to
     * displayFollowers.
     */
    @FormUrlEncoded
    @POST("usercontroller/displayFollowings?v=1-0-2")
    Call<JsonObject> getFollowings(@Field("logged_id") String logged_id,
                                   @Field("other_id") String other_id,
                                   @Field("access_token") String access_token,
                                   @Field("server_key") String server_key
    );

    @FormUrlEncoded
    @POST("usercontroller/displayFollowers?v=1-0-2")
    Call<JsonObject> getFollowers(@Field("logged_id") String logged_id,
                                  @Field("other_id") String other_id,
                                  @Field("access_token") String access_token,
                                  @Field("server_key") String server_key
    );

    /**
     * Retrofit ignores the Java method name. Only the annotations shape the request, so the
     * capitalised name has no effect on the wire.
     */
    @FormUrlEncoded
    @POST("usercontroller/getMutalFirends?v=1-0-2")
    Call<JsonObject> MutualList(@Field("logged_id") String logged_id,
                                @Field("access_token") String access_token,
                                @Field("server_key") String server_key
    );


    /**
     * The second argument, though named user_id in Java, is sent under the time_zone key.
     */
    @FormUrlEncoded
    @POST("Usercontroller/getRequestedFollowers?v=1-0-2")
    Call<JsonObject> getRequest(@Field("logged_id") String logged_id,
                                @Field("time_zone") String user_id,
                                @Field("access_token") String access_token,
                                @Field("server_key") String server_key
    );

    /**
     * send_to identifies the other side of the conversation; time_zone comes after it in the body.
     */
    @FormUrlEncoded
    @POST("usercontroller/messages?v=1-0-2")
    Call<JsonObject> getChatList(@Field("logged_id") String logged_id,
                                 @Field("send_to") String send_to,
                                 @Field("time_zone") String time_zone,
                                 @Field("access_token") String access_token,
                                 @Field("server_key") String server_key
    );

    /**
     * The Java name says notifications, but the request goes to getChatCount.
     */
    @FormUrlEncoded
    @POST("usercontroller/getChatCount?v=1-0-2")
    Call<JsonObject> getNotificationCount(@Field("logged_id") String logged_id,
                                          @Field("access_token") String access_token,
                                          @Field("server_key") String server_key
    );


    /**
     * The Java parameter offset is sent under the time_zone key.
     */
    @FormUrlEncoded
    @POST("usercontroller/allmessages?v=1-0-2")
    Call<JsonObject> getInboxList(@Field("logged_id") String logged_id,
                                  @Field("time_zone") String offset,
                                  @Field("access_token") String access_token,
                                  @Field("server_key") String server_key
    );

    @FormUrlEncoded
    @POST("usercontroller/userfriends?v=1-0-2")
    Call<JsonObject> getUserFriends(@Field("logged_id") String logged_id,
                                    @Field("access_token") String access_token,
                                    @Field("server_key") String server_key
    );

    /**
     * If filePart is null, Retrofit omits it and the body holds only the map entries, each part
     * named by its map key. sendMessage and replyComment follow the same two-parameter pattern.
     */
    @Multipart
    @POST("usercontroller/userscomment?v=1-0-2")
    Call<JsonObject> sendComment(@Part MultipartBody.Part filePart,
                                 @PartMap Map<String, RequestBody> map
    );

    /**
     * Same shape as sendComment but posted to chatroom. Any text fields, credentials included,
     * must travel inside the map because there are no other parameters.
     */
    @Multipart
    @POST("usercontroller/chatroom?v=1-0-2")
    Call<JsonObject> sendMessage(@Part MultipartBody.Part filePart,
                                 @PartMap Map<String, RequestBody> map
    );

    @FormUrlEncoded
    @POST("Usercontroller/getProfileLikes?v=1-0-2")
    Call<JsonObject> getLikeslist(
            @Field("logged_id") String logged_id,
            @Field("time_zone") String time_zone,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key
    );

    /**
     * method is an int written as its decimal text, e.g. 1 becomes method=1. The path is sent
     * exactly as written, with an uppercase U, while acceptOrIgnoreMessage below sends the same
     * keys with a String method to the lowercase path.
     */
    @FormUrlEncoded
    @POST("Usercontroller/acceptOrIgnoreMessage?v=1-0-2")
    Call<JsonObject> acceptOrDeclineMessage(@Field("logged_id") String logged_id,
                                            @Field("other_id") String other_id,
                                            @Field("method") int method,
                                            @Field("access_token") String access_token,
                                            @Field("server_key") String server_key
    );

    @FormUrlEncoded
    @POST("Usercontroller/getBlockList?v=1-0-2")
    Call<JsonObject> getBlockedlist(@Field("logged_id") String logged_id,
                                    @Field("time_zone") String time_zone,
                                    @Field("access_token") String access_token,
                                    @Field("server_key") String server_key
    );

    @FormUrlEncoded
    @POST("Usercontroller/notification?v=1-0-2")
    Call<JsonObject> getNotification(
            @Field("logged_id") String logged_id,
            @Field("time_zone") String time_zone,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key
    );

    /**
     * This is the String-method counterpart of acceptOrDeclineMessage. Java keeps them apart by
     * name, and the request line differs only in path casing.
     */
    @FormUrlEncoded
    @POST("usercontroller/acceptOrIgnoreMessage?v=1-0-2")
    Call<JsonObject> acceptOrIgnoreMessage(
            @Field("logged_id") String logged_id,
            @Field("other_id") String other_id,
            @Field("method") String method,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key
    );


    /**
     * Identifies the user as user_id, not logged_id, matching the other posts/ endpoints.
     */
    @FormUrlEncoded
    @POST("posts/getLikedPosts?v=1-0-2")
    Call<JsonObject> getLikedPosts(
            @Field("user_id") String user_id,
            @Field("time_zone") String time_zone,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key
    );

    //saved items
    @FormUrlEncoded
    @POST("usercontroller/usersaveditems?v=1-0-2")
    Call<JsonObject> getSavedItems(@Field("logged_id") String logged_id,
                                   @Field("access_token") String access_token,
                                   @Field("server_key") String server_key
    );

    /**
     * Same four-key shape as onClickLike, aimed at usersaveitems. Keep it distinct from
     * usersaveditems, which the saved-items list call uses.
     */
    @FormUrlEncoded
    @POST("usercontroller/usersaveitems?v=1-0-2")
    Call<JsonObject> onClickSaveItem(@Field("items_id") String items_id,
                                     @Field("logged_id") String logged_id,
                                     @Field("access_token") String access_token,
                                     @Field("server_key") String serverKey
    );


    /**
     * Sends logged_id with the comment_id. deletePostComment, for posts, sends only comment_id and
     * credentials.
     */
    @FormUrlEncoded
    @POST("usercontroller/deleteComment?v=1-0-2")
    Call<JsonObject> deleteComment(@Field("comment_id") String comment_id,
                                   @Field("logged_id") String user_id,
                                   @Field("access_token") String access_token,
                                   @Field("server_key") String server_key
    );

    /**
     * Nine fields go out in parameter order. type is an int written as decimal text, e.g. 2
     * becomes type=2. A null String such as user_image is dropped from the body rather than sent
     * empty, so the server sees the key as missing.
     */
    @FormUrlEncoded
    @POST("Usercontroller/addRecentSearches?v=1-0-2")
    Call<JsonObject> addRecentSearch(@Field("logged_id") String logged_id,
                                     @Field("user_id") String user_id,
                                     @Field("user_name") String user_name,
                                     @Field("user_image") String user_image,
                                     @Field("follow") String follow,
                                     @Field("key_word") String key_word,
                                     @Field("type") int type,
                                     @Field("access_token") String access_token,
                                     @Field("server_key") String server_key);

    /**
     * other_id is the follower being removed from logged_id's followers.
     */
    @FormUrlEncoded
    @POST("Usercontroller/removeFollower?v=1-0-2")
    Call<JsonObject> RemoveUser(@Field("logged_id") String logged_id,
                                @Field("other_id") String other_id,
                                @Field("access_token") String access_token,
                                @Field("server_key") String server_key
    );

    /**
     * Sends the same keys as deleteComment, to the deleteReplayComment path under usercontroller.
     */
    @FormUrlEncoded
    @POST("usercontroller/deleteReplayComment?v=1-0-2")
    Call<JsonObject> deleteReplyComment(@Field("comment_id") String comment_id,
                                        @Field("logged_id") String user_id,
                                        @Field("access_token") String access_token,
                                        @Field("server_key") String server_key
    );

    /**
     * The same pattern as sendComment applies: an optional file part plus map entries whose keys
     * become part names.
     */
    @Multipart
    @POST("usercontroller/commentrply?v=1-0-2")
    Call<JsonObject> replyComment(@Part MultipartBody.Part filePart,
                                  @PartMap Map<String, RequestBody> map
    );

    /**
     * The annotations remap both arguments: the Java topic_id is sent as logged_id and user_id as
     * sender_id.
     */
    @FormUrlEncoded
    @POST("Usercontroller/deleteChat?v=1-0-2")
    Call<JsonObject> deleteChat(@Field("logged_id") String topic_id,
                                @Field("sender_id") String user_id,
                                @Field("access_token") String access_token,
                                @Field("server_key") String server_key
    );

    /**
     * chat_id picks a single message, unlike deleteChat, which is keyed by sender_id.
     */
    @FormUrlEncoded
    @POST("Usercontroller/deleteMessege?v=1-0-2")
    Call<JsonObject> deleteMessage(@Field("logged_id") String logged_id,
                                   @Field("chat_id") String chat_id,
                                   @Field("access_token") String access_token,
                                   @Field("server_key") String server_key
    );

    /**
     * Posts to the usercontroller addReport path. sendPostsReport sends the same keys to the posts
     * path, and sendProfileReport swaps items_id for profile_id.
     */
    @FormUrlEncoded
    @POST("usercontroller/addReport?v=1-0-2")
    Call<JsonObject> sendReport(
            @Field("logged_id") String user_id,
            @Field("items_id") String items_id,
            @Field("report_id") String report_id,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key

    );

    @FormUrlEncoded
    @POST("usercontroller/addProfileReport?v=1-0-2")
    Call<JsonObject> sendProfileReport(
            @Field("logged_id") String user_id,
            @Field("profile_id") String profile_id,
            @Field("report_id") String report_id,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key

    );

    /**
     * Posts-side twin of replyComment: same parameter shape, different path prefix.
     */
    @Multipart
    @POST("posts/commentrply?v=1-0-2")
    Call<JsonObject> replyPostComment(@Part MultipartBody.Part filePart,
                                      @PartMap Map<String, RequestBody> map
    );

    /**
     * Likes and unlikes on posts use two separate paths with identical keys, whereas file items
     * have only onClickLike here.
     */
    @FormUrlEncoded
    @POST("posts/likePost?v=1-0-2")
    Call<JsonObject> likePost(@Field("post_id") String post_id,
                              @Field("user_id") String user_id,
                              @Field("access_token") String access_token,
                              @Field("server_key") String server_key);

    @FormUrlEncoded
    @POST("posts/unlikePost?v=1-0-2")
    Call<JsonObject> unlikePost(@Field("post_id") String post_id,
                                @Field("user_id") String user_id,
                                @Field("access_token") String access_token,
                                @Field("server_key") String server_key);

    /**
     * user_id comes before post_id, the reverse of likePost. Form servers read by key, so the
     * order only changes the byte layout.
     */
    @FormUrlEncoded
    @POST("posts/updatePostView?v=1-0-2")
    Call<JsonObject> updatePostView(@Field("user_id") String user_id,
                                    @Field("post_id") String post_id,
                                    @Field("access_token") String access_token,
                                    @Field("server_key") String server_key
    );

    //playing music
    @FormUrlEncoded
    @POST("Usercontroller/getMusicList?v=1-0-2")
    Call<JsonObject> getMusicList(
            @Field("logged_id") String user_id,
            @Field("time_zone") String time_zone,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key
    );

    /**
     * Posts use posts/delete, while file items use deleteItem's deleteUserFile path. The same
     * items_id and logged_id keys are sent to each.
     */
    @FormUrlEncoded
    @POST("posts/delete?v=1-0-2")
    Call<JsonObject> deletePost(@Field("items_id") String items_id,
                                @Field("logged_id") String user_id,
                                @Field("access_token") String access_token,
                                @Field("server_key") String server_key
    );


    /**
     * The Java topic_id is sent as logged_id. Both passwords travel as plain form fields next to
     * the credentials.
     */
    @FormUrlEncoded
    @POST("usercontroller/changepassword?v=1-0-2")
    Call<JsonObject> changePassword(@Field("old_password") String old_password,
                                    @Field("new_password") String new_password,
                                    @Field("logged_id") String topic_id,
                                    @Field("access_token") String access_token,
                                    @Field("server_key") String server_key
    );

    /**
     * Body parts appear in parameter order: filePart, then each map entry, then coverPart. Any
     * null part is skipped, so a post without a cover sends only the file and map.
     */
    @Multipart
    @POST("posts/upload?v=1-0-2")
    Call<JsonObject> uploadPost(@Part MultipartBody.Part filePart,
                                @PartMap Map<String, RequestBody> map,
                                @Part MultipartBody.Part coverPart
    );

    /**
     * Adds videoFile right after filePart. Both overloads start with a MultipartBody.Part, so the
     * compiler picks one by argument count, three or four.
     */
    @Multipart
    @POST("posts/upload?v=1-0-2")
    Call<JsonObject> uploadPost(@Part MultipartBody.Part filePart,
                                @Part MultipartBody.Part videoFile,
                                @PartMap Map<String, RequestBody> map,
                                @Part MultipartBody.Part coverPart
    );


    /**
     * The Java key argument goes out as content. type is a String here, while addRecentSearch
     * sends an int type.
     */
    @FormUrlEncoded
    @POST("Usercontroller/search?v=1-0-2")
    Call<JsonObject> search(
            @Field("logged_id") String logged_id,
            @Field("content") String key,
            @Field("type") String type,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key

    );

    /**
     * Carries only the tag and credentials, with no logged_id.
     */
    @FormUrlEncoded
    @POST("Usercontroller/getHashTags?v=1-0-2")
    Call<JsonObject> hashTags(
            @Field("hashtag") String tag,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key
    );

    /**
     * The Java name says stories, but the request goes to getMostViewed. trendingStories below
     * sends the same four keys to getMostHashTag.
     */
    @FormUrlEncoded
    @POST("Usercontroller/getMostViewed?v=1-0-2")
    Call<JsonObject> topStories(@Field("logged_id") String logged_id,
                                @Field("time_zone") String time_zone,
                                @Field("access_token") String access_token,
                                @Field("server_key") String serverKey
    );


    @FormUrlEncoded
    @POST("Usercontroller/getMostHashTag?v=1-0-2")
    Call<JsonObject> trendingStories(@Field("logged_id") String logged_id,
                                     @Field("time_zone") String time_zone,
                                     @Field("access_token") String access_token,
                                     @Field("server_key") String serverKey
    );
    /**
     * tag is sent between logged_id and time_zone.
     */
    @FormUrlEncoded
    @POST("Usercontroller/searchByTag?v=1-0-2")
    Call<JsonObject> hashtagSearch(@Field("logged_id") String logged_id,
                                   @Field("tag") String tag,
                                   @Field("time_zone") String time_zone,
                                   @Field("access_token") String access_token,
                                   @Field("server_key") String serverKey
    );


    /**
     * The PartMap is the only content, and Retrofit counts it as the required multipart part. An
     * empty map yields a multipart body with no parts, and a null map throws before sending.
     */
    @Multipart
    @POST("usercontroller/edituserfile?v=1-0-2")
    Call<JsonObject> editItem(
            @PartMap Map<String, RequestBody> map

    );

    /**
     * File items are deleted through deleteUserFile, keyed by items_id and logged_id.
     */
    @FormUrlEncoded
    @POST("usercontroller/deleteUserFile?v=1-0-2")
    Call<JsonObject> deleteItem(
            @Field("items_id") String item_id,
            @Field("logged_id") String user_id,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key
    );

    //Reports
    @POST("usercontroller/getReportTypes?v=1-0-2")
    Call<JsonObject> getReports();


    /**
     * This is the only method returning a raw ResponseBody, so no converter runs and the caller
     * must close the body after reading it. Each named RequestBody becomes a part with that name.
     * Every element of files is added as its own part, and an empty list adds none.
     */
    @Multipart
    @POST("Usercontroller/reportProblem?v=1-0-2")
    Call<ResponseBody> updatereportProblem(
            @Part("logged_id") RequestBody user_id,
            @Part("problem") RequestBody problem,
            @Part List<MultipartBody.Part> files,
            @Part("access_token") RequestBody access_token,
            @Part("server_key") RequestBody server_key);

    //INTERESTS
    @POST("Usercontroller/interestlist?v=1-0-2")
    Call<JsonObject> getInterests();


    /**
     * Each recipient id becomes one to_user_id[] pair, e.g. [5, 9] gives two pairs. An empty list
     * sends no recipients at all.
     */
    @FormUrlEncoded
    @POST("usercontroller/shareuserfile?v=1-0-2")
    Call<JsonObject> shareFile(
            @Field("items_id") String items_id,
            @Field("to_user_id[]") ArrayList<Integer> to_user_id,
            @Field("logged_id") String user_id,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key
    );

    /**
     * There is no logged_id; the request names the reply only by comment_id, plus credentials.
     */
    @FormUrlEncoded
    @POST("posts/deleteReplayComment?v=1-0-2")
    Call<JsonObject> deletePostReplyComment(
            @Field("comment_id") String comment_id,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key);

    @FormUrlEncoded
    @POST("posts/deleteComment?v=1-0-2")
    Call<JsonObject> deletePostComment(
            @Field("comment_id") String comment_id,
            @Field("access_token") String access_token,
            @Field("server_key") String server_key);

    /**
     * The Java user_id is sent as logged_id; serverKey becomes server_key.
     */
    @FormUrlEncoded
    @POST("usercontroller/likeuserfile?v=1-0-2")
    Call<JsonObject> onClickLike(@Field("items_id") String items_id,
                                 @Field("logged_id") String user_id,
                                 @Field("access_token") String access_token,
                                 @Field("server_key") String serverKey
    );

    /**
     * Two remappings apply: the Java user_id goes out as logged_id and other_id as user_id, so the
     * argument order decides whose highlights are requested.
     */
    @FormUrlEncoded
    @POST("usercontroller/getHighlightFiles?v=1-0-2")
    Call<JsonObject> getHighlightedItems(@Field("logged_id") String user_id,
                                         @Field("time_zone") String time_zone,
                                         @Field("user_id") String other_id,
                                         @Field("access_token") String access_token,
                                         @Field("server_key") String server_key
    );

    /**
     * This is the only call under the Verify/ prefix, and it identifies the user with user_id
     * rather than logged_id.
     */
    @FormUrlEncoded
    @POST("Verify/emailVerification?v=1-0-2")
    Call<JsonObject> changeMail(@Field("user_id") String user_id,
                                @Field("register_email") String register_email,
                                @Field("access_token") String access_token,
                                @Field("server_key") String serverKey

    );

    @FormUrlEncoded
    @POST("posts/addReport?v=1-0-2")
    Call<JsonObject> sendPostsReport(
            @Field("logged_id") String user_id,
            @Field("items_id") String items_id,
            @Field("report_id") String report_id,
            @Field("access_token") String access_token,
            @Field("server_key") String serverKey

    );

    /**
     * The Java name differs from the path, which is deactivateAccount. Only logged_id and
     * credentials are sent.
     */
    @FormUrlEncoded
    @POST("Usercontroller/deactivateAccount?v=1-0-2")
    Call<JsonObject> sleepMode(@Field("logged_id") String user_id,
                               @Field("access_token") String access_token,
                               @Field("server_key") String serverKey
    );

    @FormUrlEncoded
    @POST("usercontroller/socilaMediaLinks?v=1-0-2")
    Call<JsonObject> getSocialMedia(@Field("logged_id") String user_id,
                                    @Field("access_token") String access_token,
                                    @Field("server_key") String serverKey
    );

    @FormUrlEncoded
    @POST("usercontroller/reportComment?v=1-0-2")
    Call<JsonObject> sendcommentReport(
            @Field("logged_id") String user_id,
            @Field("comment_id") String comment_id,
            @Field("report_id") String report_id,
            @Field("access_token") String access_token,
            @Field("server_key") String serverKey

    );

    /**
     * No field carries a privacy value; the request names only the user and credentials.
     */
    @FormUrlEncoded
    @POST("Usercontroller/updateAccountPrivacy?v=1-0-2")
    Call<JsonObject> updateAccountPrivacy(@Field("logged_id") String user_id,
                                          @Field("access_token") String access_token,
                                          @Field("server_key") String serverKey
    );

    /**
     * The key is Items_id with a capital I, unlike the items_id used elsewhere, and form keys are
     * sent case-exact. The Java files_id parameter fills it.
     */
    @FormUrlEncoded
    @POST("usercontroller/getTagusers?v=1-0-2")
    Call<JsonObject> getTagPeoples(
            @Field("logged_id") String user_id,
            @Field("Items_id") String files_id,
            @Field("access_token") String access_token,
            @Field("server_key") String serverKey);

    /**
     * Goes to getPublicProfiles with only logged_id and credentials, although the Java name refers
     * to tagging friends.
     */
    @FormUrlEncoded
    @POST("usercontroller/getPublicProfiles?v=1-0-2")
    Call<JsonObject> getTagFriends(
            @Field("logged_id") String user_id,
            @Field("access_token") String access_token,
            @Field("server_key") String serverKey);



    //POST APIS

    @Multipart
    @POST("posts/userscomment?v=1-0-2")
    Call<JsonObject> sendPostComment(@Part MultipartBody.Part filePart,
                                     @PartMap Map<String, RequestBody> map
    );
}
