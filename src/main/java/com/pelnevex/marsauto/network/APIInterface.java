/*
 * Declares the book service's HTTP GET endpoints for Retrofit, which builds the implementation in
 * APIUtils.getAPIInterface and resolves each relative path against the base URL given there. Each
 * method returns an unexecuted Call<ResponseBody>, so nothing is sent until the caller runs
 * execute or enqueue. The raw body is left for the caller to read and parse, for example with
 * APIUtils.bodyOf. Almost all arguments fill {name} path segments, which Retrofit percent-encodes;
 * getopics uses a query string and submitFeedback takes pre-encoded text.
 */
package com.pelnevex.marsauto.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIInterface {

    /**
     * The eight values fill the template by placeholder name, not by argument position, and each
     * is encoded on the way in; for example, a City of "New Delhi" is sent as New%20Delhi.
     */
    @GET("CheckUserDataN/{Name}/{EmailID}/{MobileNumber}/{City}/{DeviceID}/{ProductID}/{AppType}/{ProductSeqNo}")
    Call<ResponseBody> getUserData(@Path("Name") String Name,@Path("EmailID") String EmailID, @Path("MobileNumber") String MobileNumber, @Path("City") String City,@Path("DeviceID") String DeviceID,@Path("ProductID") String ProductID,@Path("AppType") String AppType, @Path("ProductSeqNo") String ProductSeqNo);

    @GET("CheckUserExistN/{DeviceID}/{ProductID}/{ProductSeqNo}")
    Call<ResponseBody> checkUserExist(@Path("DeviceID") String DeviceID, @Path("ProductID") String ProductID, @Path("ProductSeqNo") String ProductSeqNo);

    @GET("GetAllTitles/{ProductID}/{LanguageID}")
    Call<ResponseBody> getIndex(@Path("ProductID") String ProductID,@Path("LanguageID") String LanguageID);

    /**
     * This hits the same GetSubUnits path as getTopics below, but the unit ID goes in a query
     * string: unitID "7" gives GetSubUnits?unitID=7, while getTopics gives GetSubUnits/7.
     */
    @GET("GetSubUnits")
    Call<ResponseBody> getopics(@Query("unitID") String unitID);

    /**
     * updateDate is an ordinary path value, so a "/" inside a date string is encoded as %2F
     * instead of starting a new path segment.
     */
    @GET("GetContent/{moduleID}/{unitID}/{topicid}/{ProductID}/{updateDate}/{languageId}")
    Call<ResponseBody> getContent(@Path("moduleID") String moduleID, @Path("unitID") String unitID, @Path("topicid") String topicid, @Path("ProductID") String ProductID, @Path("updateDate") String updateDate, @Path("languageId") String languageId);

    @GET("ContentDownloadedLog/{DeviceID}/{ProductID}/{FileName}")
    Call<ResponseBody> sendContentDownloadedLog(@Path("DeviceID") String DeviceID, @Path("ProductID") String ProductID, @Path("FileName") String FileName);

    /**
     * encoded = true makes Retrofit insert Feedback verbatim, so the caller must percent-encode it
     * first. The text "good app" has to arrive as good%20app, and a raw "/" would split the value
     * into extra segments.
     */
    @GET("SubmitFeedback/{ProductID}/{ProductSeqNo}/{DeviceID}/{Feedback}/{AppType}")
    Call<ResponseBody> submitFeedback(@Path("ProductID") String ProductID, @Path("ProductSeqNo") String ProductSeqNo, @Path("DeviceID") String DeviceID, @Path(value = "Feedback", encoded = true) String Feedback, @Path("AppType") String AppType);

    @GET("SaveRegistrationTokenToDatabase/{token}/{ProductID}/{LanguageID}/{DeviceID}/{Activity}")
    Call<ResponseBody> sendRegistrationToken(@Path("token") String token, @Path("ProductID") String ProductID, @Path("LanguageID") String LanguageID, @Path("DeviceID") String DeviceID, @Path("Activity") String Activity);

    @GET("GetAllLanguages/{ProductID}")
    Call<ResponseBody> getLanguages(@Path("ProductID") String ProductID);

    @GET("UpdateContent/{updateDate}/{ProductID}/{LanguageID}")
    Call<ResponseBody> getNotification(@Path("updateDate") String updateDate, @Path("ProductID") String ProductID, @Path("LanguageID") String LanguageID);

    @GET("CheckBlogURL/{DeviceID}/{ProductID}/{ProductSeqNo}")
    Call<ResponseBody> getBlogURL(@Path("DeviceID") String DeviceID, @Path("ProductID") String ProductID, @Path("ProductSeqNo") String ProductSeqNo);

    @GET("CheckExamURL/{DeviceID}/{ProductID}/{ProductSeqNo}")
    Call<ResponseBody> getExamURL(@Path("DeviceID") String DeviceID, @Path("ProductID") String ProductID, @Path("ProductSeqNo") String ProductSeqNo);

    @GET("SendOTP/{ProductID}/{MobileNumber}/{UserID}")
    Call<ResponseBody> sendOTP(@Path("ProductID") String ProductID, @Path("MobileNumber") String MobileNumber,@Path("UserID") String UserID);

    @GET("VerifyOTP/{OTP}/{DeviceID}/{ProductID}/{AppType}")
    Call<ResponseBody> verifyOTP(@Path("OTP") String OTP, @Path("DeviceID") String DeviceID, @Path("ProductID") String ProductID, @Path("AppType") String AppType);

    @GET("GetModules/{bookID}")
    Call<ResponseBody> getModule(@Path("bookID") String bookID);

    @GET("GetUnits/{moduleID}")
    Call<ResponseBody> getChapters(@Path("moduleID") String moduleID);

    @GET("GetSubUnits/{unitID}")
    Call<ResponseBody> getTopics(@Path("unitID") String unitID);
}
