/*
 * Declares the HTTP API the driver app talks to as a Retrofit interface. On each method, the
 * annotations set the verb, the path and how arguments are encoded, and Retrofit supplies the
 * implementation. Every method except getImage returns an RxJava Observable, so the request runs
 * only when something subscribes, and the parsed reply or the error reaches that subscriber, for
 * example a ResponseObserver subclass. Most replies are read into StandardResponse or one of its
 * subclasses, which add fields for a particular endpoint. The calls cover sign-in and signup,
 * shifts, location reporting, and moving each order through acceptance, pickup, arrival,
 * completion or failure, with signatures and photos.
 */
package com.my.driver.service;

import com.my.driver.model.BodyDataOrder;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import rx.Observable;

/**
 * Only the annotation strings decide what goes over the wire. Renaming a Java parameter changes
 * nothing in the request, but editing a Field, Part, Query or Path value changes the request the
 * server receives.
 */
public interface DeliveryService {
    /**
     * Interface constants are implicitly public static final, so this and the next two are
     * compile-time strings.
     */
    String STAGING_URL = "https://staging.delivery.example/";
    String API_URL = "https://dispatch.delivery.example/";
    /**
     * Aliases API_URL, so any code reading CURRENT_BASE_URL gets API_URL rather than STAGING_URL.
     */
    String CURRENT_BASE_URL = API_URL;
    // Login
    @FormUrlEncoded
    @POST("/signIn")
    Observable<LoginResponse> login(@Field("email") String email, @Field("password") String password, @Field("os_info") String os_info, @Field("device") String device);

    /**
     * Sends only the email. The reply is parsed as LoginResponse, so any sign-in fields it lacks
     * stay null, false or 0.
     */
    @FormUrlEncoded
    @POST("/Carrier/ForgetPassword")
    Observable<LoginResponse> forgetPassword(@Field("email") String email);

    /**
     * Form-encoded signup. The new account's id comes back in SignupResponse.carrierId.
     */
    @FormUrlEncoded
    @POST("/Carriers")
    Observable<SignupResponse> signup(@Field("name") String name, @Field("code_name") String codename, @Field("phone_number") String phone_number, @Field("email") String email, @Field("password") String password);

    // Update FCM Registration Token
    @PUT("/editToken")
    Observable<StandardResponse> updateFCMRegistrationToken(@Body Map<String, String> tokens);

    // Update Current Latlng
    @FormUrlEncoded
    @POST("/UpdateLocation")
    Observable<UpdateLocationResponse> updateLocation(@Field("carrier_id") String carrierId, @Field("company_id") String companyId, @Field("latitude") double latitude, @Field("longitude") double longitude, @Field("gap_time_location") String gap_time_location, @Field("token") String firebaseTokenID);

    // Notify Customer
    @FormUrlEncoded
    @POST("/Carrier/sendETAPageByCarrier")
    Observable<StandardResponse> notifyCustomer(@Field("carrier_id") String carrierId);

    // Custom Optimise Route
    @FormUrlEncoded
    @POST("/Carrier/resort")
    Observable<StandardResponse> optimiseRoute(@Field("carrier_id") String carrierId);

    // Set Begin Shift
    @FormUrlEncoded
    @POST("/Carrier/Shift/Start")
    Observable<BeginShiftResponse> beginShift(@Field("carrier_id") String carrierId);

    // Finish Shift
    @FormUrlEncoded
    @POST("/EndShift")
    Observable<StandardResponse> endShift(@Field("carrier_id") String carrierId, @Field("time") String time);

    /**
     * Unlike endShift, this names the shift by id in the path, an id such as getshiftid returns,
     * and sends the time as the request body rather than as a form field.
     */
    @PUT("/Carrier/Shift/End/{shift_id}")
    Observable<StandardResponse> endShift_new(@Path("shift_id") String shift_id, @Body String time);

    /**
     * Returns Retrofit's raw Response instead of an Observable, so the call runs synchronously on
     * the calling thread. The caller reads the image bytes from its body, and the Headers line
     * sets a JPEG content type on the request.
     */
    @Headers({"Content-Type: image/jpeg; charset=binary"})
    @GET("/Image/public/images/carrier_images/mypic.jpg")
    Response getImage();

    // Load Basic Info
    @GET("/Carrier/Profile/{carrierId}")
    Observable<ProfileResponse> getProfileInfo(@Path("carrierId") String carrierId);

    /**
     * Same path as getPerformanceDataWithoutEndDate. This one adds endDate, giving a query like
     * ?carrierId=7&startDate=a&endDate=b&option=c.
     */
    @GET("/Carrier/Shift/Performance")
    Observable<PerformanceResponse> getPerformanceData(@Query("carrierId") String carrierId, @Query("startDate") String startDate, @Query("endDate")String endDate, @Query("option") String option);
    /**
     * Identical request without the endDate query parameter, for callers that have no end of
     * range.
     */
    @GET("/Carrier/Shift/Performance")
    Observable<PerformanceResponse> getPerformanceDataWithoutEndDate(@Query("carrierId") String carrierId, @Query("startDate") String startDate, @Query("option") String option);
    // Driver Checking
    @GET("/Carrier/Deleted/{carrierId}")
    Observable<StandardResponse> checkDriverActive(@Path("carrierId") String carrierId);

    // Update Profile Pic
    @Multipart
    @PUT("/Carrier/Update/ProfilePic/{carrierId}")
    Observable<UpdatepropicResponse> updatepropic(@Path("carrierId") int driverID, @Part("original_image_name") String originalImageName, @Part("thumbnail_image_name") String thumbnailImageName);

    // Update Basic Info
    @PUT("/Carrier/Update/Profile/{carrierId}")
    Observable<StandardResponse> updateprofile(@Path("carrierId") String driverID, @Body ProfileData data);

    // Update Password
    @Multipart
    @PUT("/Carrier/Update/Password/{carrierId}")
    Observable<StandardResponse> updatePassword(@Part("new_password") String newPass, @Part("old_password") String oldPass, @Path("carrierId") String driverID);

    /**
     * Multipart upload of the signature image, but order_id and feedback travel on the URL as
     * query parameters, not as parts. The reply's feedback field is read through FeedbackResponse.
     */
    @Multipart
    @POST("/SaveSignature")
    Observable<FeedbackResponse> uploadSignature(@Query("order_id") long orderId, @Part("picture")TypedFile file,@Query("feedback") int feedback);
    /**
     * Uploads a picture with a type part. PicuploadResponse returns the stored file's filePath.
     */
    @Multipart
    @POST("/AwsImageUpload")
    Observable<PicuploadResponse> pictureupload(@Part("type") String type,@Part("picture")TypedFile file);





    // Add Cash Tips
    @Multipart
    @PUT("/Order/Update/Cashtip/{orderId}")
    Observable<StandardResponse> addTip(@Path("orderId") long orderId, @Part("cash_tip") String tip);

    // Load Estimated Time to Destination
    @FormUrlEncoded
    @POST("/EstimatedTravelTime")
    Observable<EstimatedTimeResponse> getEstimatedTravelTime(@Field("start_latitude") double start_latitude, @Field("start_longitude") double start_longitude, @Field("end_latitude") double end_latitude, @Field("end_longitude") double end_longitude);

    // Load Driving Routes
    @FormUrlEncoded
    @POST("/RoutingPath")
    Observable<RouteResponse> findRoute(@Field("start_latitude") double start_latitude, @Field("start_longitude") double start_longitude, @Field("end_latitude") double end_latitude, @Field("end_longitude") double end_longitude);

    // Set order to PickedUp
    @FormUrlEncoded
    @POST("/PickedUpMultiOrderByCarrier")
    Observable<StandardResponse> pickUpOrder(@Field("carrier_id") String carrierId);

    // Set order to Arrived
    @FormUrlEncoded
    @POST("/ArrivedDestination")
    Observable<StandardResponse> arrivedAtDestination(@Field("order_id") long orderId, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("want_current_order_data") String want_current_order_data);

    /**
     * Marks a single order by id, whereas pickUpOrder sends only carrier_id. Coordinates go as
     * strings, and want_current_order_data is passed through as given.
     */
    @FormUrlEncoded
    @POST("/PickedUpOrder")
    Observable<StandardResponse> pickedUpDelivery(@Field("order_id") long orderId, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("want_current_order_data") String want_current_order_data);

    /**
     * The caller formats each point into one query string, while the order id fills the path.
     * GeofencingResponse adds no fields, so only success, message and response are read.
     */
    @GET("/Geofence/{orderId}")
    Observable<GeofencingResponse> geofence(@Query("sourceLatLng")String sourceLatLng, @Query("destLatLng")String destLatLng , @Path("orderId") long orderId);
    // Set order to Completed
    @FormUrlEncoded
    @POST("/DeliverOrder")
    Observable<StandardResponse> finishDelivery(@Field("order_id") long orderId, @Field("want_current_order_data") String want_current_order_data, @Field("lat") double lat, @Field("lon") double lon);

    /**
     * Reports a failed delivery without a photo. pictureuploadFailed posts to the same path with a
     * picture part added.
     */
    @Multipart
    @POST("/FailedDelivery")
    Observable<StandardResponse> failedDelivery(@Part("order_id") long order_id, @Part("failedDeliveryNote")String failedDeliveryNote);

    /**
     * Same endpoint as failedDelivery, with the photo file sent as the picture part.
     */
    @Multipart
    @POST("/FailedDelivery")
    Observable<StandardResponse> pictureuploadFailed(@Part("order_id") long order_id,@Part("picture")TypedFile file,@Part("failedDeliveryNote")String failedDeliveryNote);

    /**
     * Both the order id and the file name become path segments, which Retrofit URL-encodes by
     * default. The time goes as the body.
     */
    @PUT("/Order/Update/Signature/{orderId}/{fileName}")
    Observable<StandardResponse> updateSignaturePic(@Path("orderId")long orderId, @Path("fileName")String fileName, @Body String time);

    /**
     * Coordinates are multipart string parts, while the order id fills the path.
     */
    @Multipart
    @PUT("/SaveSignatureLocation/{orderId}")
    Observable<StandardResponse> updateSignatureLocation(@Part("latitude")String latitude,@Part("longitude")String longitude,@Path("orderId")long orderId);
    // Driver have not accepted deliveries list
    @GET("/Carrier/Order/NotAccepted/{carrierId}")
    Observable<DeliveryResponse> newDeliveryList(@Path("carrierId") String carrier_id);

    // Accept new Delivery
    @POST("/AcceptAndStartOrder/{orderId}")
    Observable<StandardResponse> acceptDelivery(@Path("orderId") long deliveryId, @Body BodyDataOrder data);

    // Reject Delivery
    @POST("/RejectOrder/{orderId}")
    Observable<StandardResponse> rejectDelivery(@Path("orderId") long deliveryId, @Body BodyDataOrder data);

    // Accept update All Delivery List
    @FormUrlEncoded
    @POST("/AcceptMultiOrderByCarrier")
    Observable<StandardResponse> updateAllOrder(@Field("carrier_id") String carrierId);

    // Update DeliveryNote
    @FormUrlEncoded
    @PUT("/Order/Update/DeliveryNote/{orderId}")
    Observable<StandardResponse> updateDeliveryNote(@Path("orderId") long orderId, @Field("deliveryNote") String deliveryNote);

    /**
     * The feedback int becomes a path segment: order 42 with feedback 5 calls
     * /Order/Update/Feedback/42/5, with the time as the body.
     */
    @PUT("/Order/Update/Feedback/{orderId}/{feedback}")
    Observable<StandardResponse> updateFeedback(@Path("orderId") long orderId, @Path("feedback") int feedback, @Body String time);

    // Move an active order back to an earlier status
    @PUT("/RemoveActiveOrderArrivedTime/{orderId}")
    Observable<StandardResponse> backtopickup(@Path("orderId") long orderId, @Body String time);
    /**
     * Pair of backtopickup. Going by the paths, this one targets the picked-up time and
     * backtopickup targets the arrived time.
     */
    @PUT("/RemoveActiveOrderPickedupTime/{orderId}")
    Observable<StandardResponse> backtoaccepted(@Path("orderId") long orderId, @Body String time);
    // Driver Accepted Deliveries List
    @GET("/Carrier/Order/Assigned/{carrierId}")
    Observable<DeliveryResponse> assignedDeliveryList(@Path("carrierId") String carrierId);

    // Driver Completed Deliveries List
    @GET("/Carrier/CompletedOrders/{carrierId}")
    Observable<CompletedResponse> completedDeliveryList(@Path("carrierId") String carrierId);

    // Driver Shift ID
    @GET("/Carrier/Shift/{carrierId}")
    Observable<ShiftResponse> getshiftid(@Path("carrierId") String carrier_id);

    // Acknowledge message
    @GET("/ackMessage/{token}/{message}")
    Observable<StandardResponse> sendACK(@Path("token") String token, @Path("message") String message);


}
