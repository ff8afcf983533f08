/*
 * Holds the backend endpoint addresses and the request parameter key strings used with them. Each
 * group starts with one endpoint address, followed by the key names for that request. Every value
 * is a public final instance field rather than static, so reading one needs a ConstantsModel
 * instance. Several groups reuse the same literal key under different constant names, so changing
 * one constant affects only the request that reads it.
 */
package com.cymenix.man.android.bluewater.model;

public class ConstantsModel {

    // login request
    public final String LOGIN_SCREEN_URL = "https://backend.example/api/login";
    /**
     * The literal "mail" also serves as the email key for client registration, Facebook,
     * complaints and reset password.
     */
    public final String LOGIN_MAIL_PARAM = "mail";
    public final String LOGIN_PASSWORD_PARAM = "password";

    // client registration request
    public final String REGISTER_CLIENT_SCREEN_URL = "https://backend.example/api/signUp";
    public final String REGISTER_CLIENT_MAIL_PARAM = "mail";
    public final String REGISTER_CLIENT_PASSWORD_PARAM = "password";
    /**
     * Client registration repeats login's mail and password keys and adds name, city, state,
     * mobile and address.
     */
    public final String REGISTER_CLIENT_NAME_PARAM = "name";
    public final String REGISTER_CLIENT_CITY_PARAM = "city";
    public final String REGISTER_CLIENT_STATE_PARAM = "state";
    public final String REGISTER_CLIENT_MOBILE_PARAM = "mobile";
    public final String REGISTER_CLIENT_ADDRESS_PARAM = "address";

    // facebook client request
    public final String FACEBOOK_CLIENT_SCREEN_URL = "https://backend.example/api/checkFB";
    /**
     * The Facebook request carries no password key. It sends the fb_id key from the end of this
     * group instead.
     */
    public final String FACEBOOK_CLIENT_MAIL_PARAM = "mail";
    public final String FACEBOOK_CLIENT_NAME_PARAM = "name";
    public final String FACEBOOK_CLIENT_CITY_PARAM = "city";
    public final String FACEBOOK_CLIENT_STATE_PARAM = "state";
    public final String FACEBOOK_CLIENT_MOBILE_PARAM = "mobile";
    public final String FACEBOOK_CLIENT_ID_PARAM = "fb_id";

    // company registration request
    public final String REGISTER_COMPANY_SCREEN_URL = "https://backend.example/api/addCompany";
    /**
     * Company registration has no mail or password key.
     */
    public final String REGISTER_COMPANY_NAME_PARAM = "name";
    public final String REGISTER_COMPANY_CITY_PARAM = "city";
    public final String REGISTER_COMPANY_STATE_PARAM = "state";
    public final String REGISTER_COMPANY_MOBILE_PARAM = "mobile";
    public final String REGISTER_COMPANY_ADDRESS_PARAM = "address";
    public final String REGISTER_COMPANY_MANAGER_PARAM = "manager";
    public final String REGISTER_COMPANY_COMM_PARAM = "commercial_record";
    public final String REGISTER_COMPANY_TAX_PARAM = "tax_register";
    public final String REGISTER_COMPANY_ACTIVITY_PARAM = "activity";
    public final String REGISTER_COMPANY_WHATS_PARAM = "whats";
    public final String REGISTER_COMPANY_FB_PARAM = "fb";

    // service companies query
    public final String SERVICE_COMPANIES_URL = "https://backend.example/api/Company";
    public final String SERVICE_STATE_PARAM = "state";
    /**
     * The GOV constant maps to the wire key "city", not to a key named gov.
     */
    public final String SERVICE_GOV_PARAM = "city";
    public final String SERVICE_TYPE_PARAM = "type";

    // complaints request
    public final String COMPALINTS_URL = "https://backend.example/api/Complaints";
    public final String COMPALINTS_STATE_PARAM = "state";
    /**
     * As in the service query, the governorate value goes under the "city" key.
     */
    public final String COMPALINTS_GOV_PARAM = "city";
    public final String COMPALINTS_TYPE_PARAM = "type";
    public final String COMPALINTS_TEXT_PARAM = "text";
    public final String COMPALINTS_NAME_PARAM = "name";
    public final String COMPALINTS_MOBILE_PARAM = "mobile";
    public final String COMPALINTS_MAIL_PARAM = "mail";

    // suggest a friend request
    public final String SUGGEST_FRIEND_URL = "https://backend.example/api/addClient";
    /**
     * Keys prefixed s_ hold the suggested friend's fields and keys prefixed c_ hold the current
     * user's, as the constant names pair them.
     */
    public final String SUGGEST_FRIEND_NAME_PARAM = "s_name";
    public final String SUGGEST_FRIEND_PHONE_PARAM = "s_mobile";
    public final String SUGGEST_FRIEND_GOV_PARAM = "s_city";
    public final String SUGGEST_FRIEND_USER_NAME_PARAM = "c_name";
    public final String SUGGEST_FRIEND_USER_PHONE_PARAM = "c_mobile";
    public final String SUGGEST_FRIEND_USER_KEY_PARAM = "c_key";

    // maintenance prices query
    public final String MAINTENANCE_PRICES_URL = "https://backend.example/api/Prices";

    // products query
    public final String PRODUCTS_URL = "https://backend.example/api/Product";

    // follow-up card query
    public final String FOLLOWUP_CARD_URL = "https://backend.example/api/Cart";
    /**
     * This is the same "c_key" literal used by the suggest-friend request.
     */
    public final String FOLLOWUP_CARD_USER_KEY_PARAM = "c_key";

    // reset password request
    public final String RESET_PASSWORD_URL = "https://backend.example/api/resetPassword";
    /**
     * The key is "mail" even though the constant name says EMAIL.
     */
    public final String RESET_PASSWORD_USER_EMAIL_PARAM = "mail";

    // important info query
    public final String IMPORTANT_SCREEN_URL = "https://backend.example/api/info";




}
