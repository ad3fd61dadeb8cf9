/*
 * Holds the app's shared names and numbers: string keys for preference entries and extras,
 * notification channel and notification ids, request codes, timing intervals and a few settings
 * that change at runtime. The final fields with primitive or String values are compile-time
 * constants, so their values are inlined into callers, and changing one means rebuilding them.
 * Some fields have no final modifier, such as the colour values, the review strings and the review
 * dialog flag. These act as process-wide state that any class can overwrite.
 */
package com.my.driver.delivery.fuselocation;

@SuppressWarnings("ALL")
public class Constant {

    public final static String FIRST_TIME = "firsTime";
    public final static String MY_DRIVER = "com.my.driver";
    public final static String S_DRIVE = "com.shipday.driver";
    public final static String MY_COOKIES = "my_cookies";
    public final static String SERVER_USER_PIC = "pic";
    public final static String SERVER_USER_THUMB_PIC = "thumb_pic";
    public final static String USER_LOCAL_PIC = "user_local_pic";
    public final static String USER_PROFILE_PATH = "user_profile_path";
    public final static String USER_PROFILE = "user_profile";
    public final static String USER_EMAIL = "user_email";
    public final static String USER_PASSWORD = "user_password";
    public final static String SELECTED_LANGUAGE = "selected_language";
    public final static String CAMERA = "camera";
    public final static String GALLERY = "gallery";
    public final static String IMAGE = "image";
    public final static String ORDER_ID = "orderId";
    public final static String LANGUAGE = "language";
    /**
     * This is the same string as ORDER_ID, so both constants address one key, and writing through
     * either one overwrites the other.
     */
    public final static String PreferenceOrderId = "orderId";
    public final static String ORDER_VALUE = "orderValue";
    public final static String WAITING_ORDER_VALUE = "waitingOrderValue";
    public final static String COUNT = "count";
    public final static String LOGO = "logo";
    public final static String PRIMARY_COLOR = "primary_color";
    public final static String SECONDARY_COLOR = "secondary_color";
    public final static String COMPANY_LOGO = "company_logo";
    public final static String COMPANY_NAME = "company_name";
    public final static String SWITCH_STATUS = "switch_status";
    public final static String SWITCH_SOUND = "switch_sound";
    public final static String SWITCH_DELIVERY_PROOF = "switch_delivery_proof";
    public final static String SWITCH_ADD_TIP = "switch_add_tip";
    public final static String FCM_TOKEN = "fcm_token";
    public final static String CURRENCY_SYMBOL = "currency_symbol";
    public final static String CARRIER_ID = "carrierId";
    public final static String CASH = "CASH";
    public final static String PHONE_NUMBER = "phone_number";
    /**
     * The key text differs from the constant name, so code that reads stored data by a literal
     * string must use this exact value.
     */
    public final static String SHIFT_ID = "shif_id";
    public final static String SHIFT_START_TIME = "shift_start_time";
    public final static String ROUTING = "routing";
    public final static String FROM = "from";

    public final static int EMPTY = 999999;

    public final static String DISPATCH_NUMBER = "dispatcher_number";
    public final static String DISPATCHER_SUPPORT_NUMBER = "dispatcher_support_number";
    public final static int DISPATCH_NUMBER_EDIT = 3327;

    public final static String IS_STAGING = "is_staging";

    public final static String SHIFT_CALCULATED_TIME = "shift_calculated_time";
    public final static String SHIFT_START_DATE_TIME = "shift_start_date_time";

    public static final String NEW_MESSAGE_CHANNEL_ID = "questtag0001";
    /**
     * LocationServiceCheckReceiver cancels this id when a broadcast carries either the
     * internet-off or the screen-off message id.
     */
    public static final int NEW_MESSAGE_NOTIFICATION_ID = 1956;
    public static final String NEW_MESSAGE_CHANNEL_NAME = "On Duty Message";
    public static final String NEW_WAITING_CHANNEL_NAME = "Waiting Message";
    public static final int CUSTOM_SOUND_NOTIFICATION_ID = 1957;

    /**
     * These are boxed Integers that LocationServiceCheckReceiver compares with ==. That comparison
     * matches because values from -128 to 127 share cached Integer instances, so these ids must
     * stay in that range.
     */
    public static final Integer INTERNET_OFF_NOTIFICATION_ID = 1;
    public static final Integer SCREEN_OFF_NOTIFICATION_ID = 2;
    /**
     * This equals SCREEN_OFF_NOTIFICATION_ID (2), so the receiver handles a broadcast carrying the
     * waiting-order id as a screen-off message and clears screenOFFNotification.
     */
    public static final Integer WAITING_ORDER_NOTIFICATION = SCREEN_OFF_NOTIFICATION_ID;

    public final static String FEEDBACK = "feedback";
    public final static String SWITCH_CASH_TIPS = "show_cash_tips";
    public final static String SHOW_DRIVER_EARNING = "show_driver_earning";
    public final static String GEO_STATUS = "geo_status";
    public final static String WAZE_STATUS = "waze_status";
    public final static String GIS_STATUS = "gis_status";
    public final static String YANDEX_STATUS = "yandex_status";
    public final static String ADDRESS_STATUS = "address_status";

    public final static String SHOW_DELIVERY_FEE = "show_delivery_fee";
    public final static String FIXED_DELIVERY_FEE = "fixed_delivery_fee";
    public final static String SHOW_TOTAL_AMOUNT = "show_total_amount";
    public final static String TOTAL_AMOUNT = "total_amount";
    public final static String IS_REVIEW = "isReview";
    public final static String AUTO_ACCEPT_STATUS = "auto_accept_status";

    public final static String DELIVERY_DATA = "deliveryData";
    public static final int LOCATION_UPDATE_INTERVAL = 15000;
    public static final int WAITING_TIME_INTERVAL = 15000;

    /**
     * These are four distinct codes from 1223 to 1226, so a handler that switches on them can tell
     * all four apart.
     */
    public final static int BACK_STATUS_TO_PICKUP = 1224,
            BACK_STATUS_TO_ACCEPTED = 1225,
            UPDATE_ORDER_STATUS = 1223,
            UPDATE_ORDER_COMPLETED = 1226;
    /**
     * Not final: these colour strings start as "#000000" and can be reassigned at runtime, and
     * every reader sees the latest value.
     */
    public static String PRIMARY_COLOR_VALUE = "#000000";
    public static String SECONDARY_COLOR_VALUE = "#000000";
    public static String ENJOYING_APP = "enjoying_app";
    public static String NOT_REALLY_ENJOYING = "not_really_enjoying";
    public static String YES_ENJOYING = "yes_enjoying";
    public static int REVIEW_DIALOG_SHOW_COUNT = 100;
    public static String COMPLETED_ORDER_COUNT = "completed_order_count";

    /**
     * Mutable process-wide flag that starts false in each new process and is not persisted.
     */
    public static boolean IS_REVIEW_DIALOG_OPENED = false;
    public static String ONCE_GIVEN_RATING = "once_given_rating";

    /**
     * Each value is the same text as its constant name.
     */
    public static String NOT_READY_TO_PICKUP = "NOT_READY_TO_PICKUP";
    public static String READY_TO_PICKUP = "READY_TO_PICKUP";
}
