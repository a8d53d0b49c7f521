/*
 * Names the string keys used to store app data, such as the SharedPreferences keys that
 * GSAppContext.clearAll removes. Each value is the stored key itself, so changing a value leaves
 * anything already saved under the old one unreachable.
 */
package com.zalvevex.app;

public class GSConsts {



    public static final String USER_TOKEN_KEY = "user_token";

    public static final String USER_PASSWORD_KEY = "user_password";

    public static final String USER_EMAIL_KEY = "user_email";

    public static final String INTRO_VIEWED_KEY = "intro_viewed";

    public static final String NOTIFICATIONS_ID = "notification_id";

    public static final String MATCH_ID = "match_id";

    /**
     * USER_CLUBS and five others (VK token, balance, info, settings, notifications count) are the
     * keys GSAppContext.clearAll removes; the rest survive that call.
     */
    public static final String USER_CLUBS = "players_clubs";

    public static final String FCM_TOKEN = "fcm_token";

    public static final String USER_LICENSE = "user_license_text";

    public static final String MY_NOTIFICATIONS = "my_notifications";

    public static final String MY_ALL_MATCHES = "my_all_matches";

    public static final String MY_NEAREST_MATCHES = "my_matches";

    public static final String                   TRAININGS = "my_trainings";

    public static final String USER_SETTINGS = "user_settings";

    public static final String NOTIFICATIONS_COUNT = "noitifications_count";

    public static final String USER_INFO = "user_info";

    public static final String USER_BALANCE = "user_balance";

    public static final String USER_VK_ACCESS_TOKEN = "user_vk_access_token";

    public static final String BADGE_COUNT = "badges_count";


    // CHAT CONSTANTS
    public static final String CHATS            = "chats_list";
    /**
     * The chat keys name separate stored entries, so the unread map and the two counts are not
     * kept in step by anything in this class.
     */
    public static final String UNREAD_CHATS_MAP = "unread_chats_map";
    public static final String UNREAD_CHATS_COUNT = "unread_chats_count";
    public static final String UNREAD_MESSAGES_COUNT = "unread_messages_count";


    //ADMIN
    public static final String ADMINED_TOURNAMENTS = "admined_tournaments";

    //USER TOURNAMENTS
    public static final String FAVOURITE_TOURNAMENTS = "fav_tournaments";

    public static final String ADMINED_CLUBS = "admined_clubs";


    public static final String TOURNIR_CLUBS = "clubs_from_tournirs";

    public static final String FAVOURITE_CLUBS = "favourite_clubs";

}
