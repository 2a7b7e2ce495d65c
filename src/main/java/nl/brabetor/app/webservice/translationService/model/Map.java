/*
 * Holds the app's interface strings as one object that Gson fills from a translations JSON object,
 * with each private String field bound to one key by @SerializedName. An instance comes either
 * from Gson, by way of the no-argument constructor, or from the constructor that hands the new
 * object to a TranslationsBackup. Most keys have a plain getter and setter. Many getters read
 * another key's field, so one JSON value can back several getters, and one setter call changes
 * every getter that shares its field. Some fields carry no @Expose, which matters only when the
 * Gson instance is built to skip unexposed fields.
 */
package nl.brabetor.app.webservice.translationService.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import nl.brabetor.app.webservice.translationService.TranslationsBackup;

/**
 * Managing translations.
 *
 * <p>
 * Translations will be mapped against a class which contains all needed translation keys and their values. If the key does not exist in the json object it will be set to null.
 */
public class Map implements Serializable
{
    // region Variables / Lifecycle

    // ACCEPT
    @SerializedName("ACCEPT")
    @Expose
    private String aCCEPT;

    // ADD
    @SerializedName("ADD")
    @Expose
    private String aDD;

    // ADD FAVORITES
    @SerializedName("SET_UP")
    @Expose
    private String aDDFAVORITEVIEWBUTTON;

    @SerializedName("ADD_FAVORITE_VIEW_MESSAGE")
    @Expose
    private String aDDFAVORITEVIEWMASSAGE;

    /**
     * Backs both getaDDFAVORITEVIEWTITLE and getONBOARDINGFAVORITESTITLE, so the FAVORITE_STORES
     * value is returned by both, and setaDDFAVORITEVIEWTITLE changes both results.
     */
    @SerializedName("FAVORITE_STORES")
    @Expose
    private String aDDFAVORITEVIEWTITLE;

    // AGAIN
    @SerializedName("AGAIN")
    @Expose
    private String aGAIN;

    // APPEND
    @SerializedName("APPEND")
    @Expose
    private String aPPEND;

    // BOOKMARKS
    @SerializedName("BOOKMARK_GUEST_MESSAGE")
    @Expose
    private String bOOKMARKGUESTMESSAGE;

    /**
     * Gson rejects a class in which two fields declare the same serialized name, the first time it
     * handles that class. Each key string here must therefore stay unique; a second field for an
     * existing key does not share the value.
     */
    @SerializedName("BOOKMARK_GUEST_TITLE")
    @Expose
    private String bOOKMARKGUESTTITLE;

    /**
     * The key ANONYMOUS_USER does not match the field name. The accessors follow the field as
     * getbOOKMARKGUESTUSER and setbOOKMARKGUESTUSER with a lower-case b, unlike the two bookmark
     * getters above it.
     */
    @SerializedName("ANONYMOUS_USER")
    @Expose
    private String bOOKMARKGUESTUSER;

    /**
     * Three getters read this field: getBOOKMARKNAVIGATIONBARTITLE, getFLYERTABBARBOOKMARK and
     * getTABBARBOOKMARK. Only setBOOKMARKNAVIGATIONBARTITLE writes it, so one set call changes all
     * three results.
     */
    @SerializedName("SAVED")
    @Expose
    private String bOOKMARKNAVIGATIONBARTITLE;

    /**
     * The BOOKMARK_NOCONTENT title and message are separate keys, so either one can be present in
     * the JSON while the other stays null.
     */
    @SerializedName("BOOKMARK_NOCONTENT_MESSAGE")
    @Expose
    private String bOOKMARKNOCONTENTMESSAGE;

    @SerializedName("BOOKMARK_NOCONTENT_TITLE")
    @Expose
    private String bOOKMARKNOCONTENTTITLE;

    /**
     * Although it sits with the bookmark keys, its key is NO_OFFERS_SAVED, and it is reached only
     * through getBOOKMARKNOSUGGESTIONTITLE and its setter.
     */
    @SerializedName("NO_OFFERS_SAVED")
    @Expose
    private String bOOKMARKNOSUGGESTIONTITLE;

    // CANCEL
    @SerializedName("CANCEL")
    @Expose
    private String cANCEL;

    // CITIESSEARCHPLACEHOLDER
    @SerializedName("LOCATION_SEARCH_PLACEHOLDER")
    @Expose
    private String cITIESSEARCHPLACEHOLDER;

    // CONTINUE
    @SerializedName("CONTINUE")
    @Expose
    private String cONTINUE;

    // DATE
    @SerializedName("DATE_EXPIRED")
    @Expose
    private String dATEEXPIRED;

    /**
     * Each DATE_ key is kept as the raw translated string. This class does no date arithmetic,
     * formatting or placeholder substitution, so whatever template the JSON holds reaches the
     * caller unchanged.
     */
    @SerializedName("DATE_STILL_VALID_WEEK")
    @Expose
    private String dATESTILLVALIDWEEK;

    @SerializedName("DATE_VALID")
    @Expose
    private String dATEVALID;

    @SerializedName("DATE_VALID_FROM_TOMORROW")
    @Expose
    private String dATEVALIDFROMTOMORROW;

    @SerializedName("DATE_VALID_IN_DAYS")
    @Expose
    private String dATEVALIDINDAYS;

    @SerializedName("DATE_VALID_IN_HOUR")
    @Expose
    private String dATEVALIDINHOUR;

    @SerializedName("DATE_VALID_IN_WEEK")
    @Expose
    private String dATEVALIDINWEEK;

    @SerializedName("DATE_VALID_STILL_DAYS")
    @Expose
    private String dATEVALIDSTILLDAYS;

    @SerializedName("DATE_VALID_STILL_HOUR")
    @Expose
    private String dATEVALIDSTILLHOUR;

    @SerializedName("DATE_VALID_UNTIL_TOMORROW")
    @Expose
    private String dATEVALIDUNTILTOMORROW;

    /**
     * Unlike the other date fields, this one is named exactly like its key, underscore included,
     * so its accessors are getDATE_TILL and setDATE_TILL.
     */
    @SerializedName("DATE_TILL")
    @Expose
    private String DATE_TILL;

    // DELETE
    @SerializedName("DELETE")
    @Expose
    private String dELETE;

    // DISCOVER
    @SerializedName("DISCOVER_COOKIEMESSAGE_CANCELBUTTON")
    @Expose
    private String dISCOVERCOOKIEMESSAGECANCELBUTTON;

    /**
     * The three DISCOVER_COOKIEMESSAGE keys are independent. A JSON object may carry the text
     * without one of the buttons, and that button's field then stays null.
     */
    @SerializedName("DISCOVER_COOKIEMESSAGE_LICENCEBUTTON")
    @Expose
    private String dISCOVERCOOKIEMESSAGELICENCEBUTTON;

    @SerializedName("DISCOVER_COOKIEMESSAGE_TEXT")
    @Expose
    private String dISCOVERCOOKIEMESSAGETEXT;

    /**
     * Read by getDISCOVERSEARCHPLACEHOLDER and by onBoardingSearchHint, so both return the
     * SEARCH_PLACEHOLDER text and both follow setDISCOVERSEARCHPLACEHOLDER. The
     * LOCATION_SEARCH_PLACEHOLDER key fills cITIESSEARCHPLACEHOLDER instead, and no onboarding
     * method reads that field.
     */
    @SerializedName("SEARCH_PLACEHOLDER")
    @Expose
    private String dISCOVERSEARCHPLACEHOLDER;

    @SerializedName("CATEGORIES")
    @Expose
    private String dISCOVERSEGMENTEDCONTROLCATEGORY;

    @SerializedName("FOR_YOU")
    @Expose
    private String dISCOVERSEGMENTEDCONTROLFORYOU;

    /**
     * SHOW_ALL is reached only through getDISCOVERSHOWALL and its setter, and no other getter
     * returns it.
     */
    @SerializedName("SHOW_ALL")
    @Expose
    private String dISCOVERSHOWALL;

    // FAVORITES
    @SerializedName("DELETE_FAVORITE_PROMPT")
    @Expose
    private String fAVORITESDELETEALERTMESSAGE;

    /**
     * DELETE_FAVORITE fills the title field and DELETE_FAVORITE_PROMPT fills the message field
     * above it, so the key order and the field order do not line up.
     */
    @SerializedName("DELETE_FAVORITE")
    @Expose
    private String fAVORITESDELETEALERTTITLE;

    @SerializedName("FAVORITES_NOCONTENT_MESSAGE")
    @Expose
    private String fAVORITESNOCONTENTMESSAGE;

    @SerializedName("FAVORITES_NOCONTENT_TITLE")
    @Expose
    private String fAVORITESNOCONTENTTITLE;

    /**
     * RECOMMENDED_STORES fills a field whose name and accessors say SHOPS; callers use
     * getFAVORITESRECOMMENDEDSHOPS as written.
     */
    @SerializedName("RECOMMENDED_STORES")
    @Expose
    private String fAVORITESRECOMMENDEDSHOPS;

    // FLYER
    @SerializedName("PAGE_SAVED")
    @Expose
    private String fLYERADDBOOKMARKMESSAGE;

    /**
     * The accessors keep the FVORITE spelling of these three fields: getFLYERADDFVORITEBUTTON,
     * getFLYERADDFVORITEHINTMESSAGE and getFLYERADDFVORITEMESSAGE.
     */
    @SerializedName("SAVE_AS_FAVORITE")
    @Expose
    private String fLYERADDFVORITEBUTTON;

    @SerializedName("ADD_FAVORITE_HINT")
    @Expose
    private String fLYERADDFVORITEHINTMESSAGE;

    @SerializedName("STORE_ADDED_FAVORITE")
    @Expose
    private String fLYERADDFVORITEMESSAGE;

    /**
     * The removal messages for pages and stores are keys separate from the matching add messages,
     * so each confirmation can be present or null on its own.
     */
    @SerializedName("PAGE_REMOVED")
    @Expose
    private String fLYERDELETEBOOKMARKMESSAGE;

    @SerializedName("STORE_REMOVED_FAVORITE")
    @Expose
    private String fLYERDELETEFAVORITEMESSAGE;

    @SerializedName("ALSO_INTERESTING")
    @Expose
    private String fLYERLASTPAGEALSOINTERESTING;

    /**
     * OVERVIEW and WEBSITE fill two flyer tab fields. The bookmark flyer tab has no field here:
     * getFLYERTABBARBOOKMARK reads the SAVED value instead.
     */
    @SerializedName("OVERVIEW")
    @Expose
    private String fLYERTABBAROVERVIEW;

    @SerializedName("WEBSITE")
    @Expose
    private String fLYERTABBARWEBSITE;

    /**
     * NEW, TIP and TRENDING each fill their own field. No popular flyer type field exists, and
     * getfLYERTYPEPOPULAR returns the shop POPULAR value.
     */
    @SerializedName("NEW")
    @Expose
    private String fLYERTYPENEW;

    @SerializedName("TIP")
    @Expose
    private String fLYERTYPETIP;

    @SerializedName("TRENDING")
    @Expose
    private String fLYERTYPETRENDING;

    // FROM
    @SerializedName("FROM")
    @Expose
    private String fROM;

    /**
     * Backs getLICENSENAVIGATIONTITLE and getSETTINGSTERMSANDCONDITIONS. The latter has no setter,
     * so both follow setLICENSENAVIGATIONTITLE.
     */
    @SerializedName("TERMS_AND_CONDITIONS")
    @Expose
    private String lICENSENAVIGATIONTITLE;

    // LOCALE
    @SerializedName("LOCALE")
    @Expose
    private String lOCALE;

    // LOCATION
    @SerializedName("LOCATION_AUTOMATIC_DETECTION")
    @Expose
    private String lOCATIONAUTOMATICDETECTION;

    /**
     * LOCATION_KM is held as text only; nothing in this class combines it with a distance number.
     */
    @SerializedName("LOCATION_KM")
    @Expose
    private String lOCATIONKM;

    /**
     * Read by getLOCATIONMYLOCATION and by getSETTINGSMYLOCATION, so both return the MY_LOCATION
     * text.
     */
    @SerializedName("MY_LOCATION")
    @Expose
    private String lOCATIONMYLOCATION;

    /**
     * The singular LOCATION key fills this field. The plural LOCATIONS key fills
     * sTOREPAGELOCATIONS further down; the two fields are unrelated.
     */
    @SerializedName("LOCATION")
    @Expose
    private String lOCATIONNAVIGATIONTITLE;

    /**
     * POPULAR_CITIES here and POPULAIR_LOCATIONS in onBoardingPopularLocations are different keys.
     * onBoardingPopularLocations does not fall back to this value when its own key is absent.
     */
    @SerializedName("POPULAR_CITIES")
    @Expose
    private String lOCATIONPOPULARCITIES;

    @SerializedName("LOCATION_RANGE")
    @Expose
    private String lOCATIONRANGE;

    // LOGIN
    @SerializedName("LOGIN_ASK_EMAIL")
    @Expose
    private String lOGINASKEMAIL;

    @SerializedName("LOGIN_ASK_NAME")
    @Expose
    private String lOGINASKNAME;

    @SerializedName("LOGIN_CREATE_PASSWORD")
    @Expose
    private String lOGINCREATEPASSWORD;

    /**
     * The plain EMAIL key fills this field. LOGIN_ASK_EMAIL above and PASSWORD_FORGOTTEN_MESSAGE
     * further down are separate texts in their own fields.
     */
    @SerializedName("EMAIL")
    @Expose
    private String lOGINEMAIL;

    @SerializedName("PASSWORD_FORGOTTEN_EMAIL_SENT")
    @Expose
    private String lOGINEMAILSENTMESSAGE;

    /**
     * ACCOUNT_CREATED_EMAIL and ACCOUNT_CREATED_FACEBOOK fill lOGINEMAILTEXT and
     * lOGINFACEBOOKTEXT, two separate fields with their own accessors.
     */
    @SerializedName("ACCOUNT_CREATED_EMAIL")
    @Expose
    private String lOGINEMAILTEXT;

    @SerializedName("LOGIN_EMAIL_USED")
    @Expose
    private String lOGINEMAILUSED;

    @SerializedName("LOGIN_EMAIL_USED_TEXT")
    @Expose
    private String lOGINEMAILUSEDTEXT;

    @SerializedName("PASSWORD_FORGOTTEN_MESSAGE")
    @Expose
    private String lOGINENTEREMAIL;

    @SerializedName("ACCOUNT_CREATED_FACEBOOK")
    @Expose
    private String lOGINFACEBOOKTEXT;

    @SerializedName("LOGIN_FAILED_MESSAGE")
    @Expose
    private String lOGINFAILEDMESSAGE;

    @SerializedName("FORGET")
    @Expose
    private String lOGINFORGET;

    @SerializedName("FORGOT_PASSWORD")
    @Expose
    private String lOGINFORGETPASSWORD;

    /**
     * HIDE fills lOGINHIDEPASSWORD and SHOW fills lOGINSHOWPASSWORD further down; each is read
     * only through its own getter.
     */
    @SerializedName("HIDE")
    @Expose
    private String lOGINHIDEPASSWORD;

    /**
     * The INVALID_ENTRY title and the INVALID_EMAIL_OR_PASSWORD message are stored apart, and here
     * the message field comes before the title field.
     */
    @SerializedName("INVALID_EMAIL_OR_PASSWORD")
    @Expose
    private String lOGININVALIDEMAILALERTMESSAGE;

    @SerializedName("INVALID_ENTRY")
    @Expose
    private String lOGININVALIDEMAILALERTTITLE;

    /**
     * Backs getLOGINLOGINBUTTON and getSETTINGSLOGIN. Only setLOGINLOGINBUTTON writes it, so both
     * getters always return the same LOGIN value.
     */
    @SerializedName("LOGIN")
    @Expose
    private String lOGINLOGINBUTTON;

    @SerializedName("PASSWORD")
    @Expose
    private String lOGINPASSWORD;

    @SerializedName("PASSWORD_LIMITS")
    @Expose
    private String lOGINPASSWORDINFOMESSAGE;

    @SerializedName("SHOW")
    @Expose
    private String lOGINSHOWPASSWORD;

    /**
     * Read by getlOGINSKIPBUTTON and getoNBOARDINGLOCATIONSKIPBUTTON. No upper-case
     * getLOGINSKIPBUTTON exists, and the CONTINUE_WITHOUT_ACCOUNT text lives in the separate
     * LOGIN_SKIP_BUTTON2 field.
     */
    @SerializedName("SKIP")
    @Expose
    private String lOGINSKIPBUTTON;

    @SerializedName("CREATE_ACCOUNT")
    @Expose
    private String lOGINSTARTCREATEACCOUNTBUTTON;

    @SerializedName("LOGIN_DISCLAIMER_APP")
    @Expose
    private String lOGINSTARTDISCLAIMER;

    @SerializedName("CONTINUE_WITH_FACEBOOK")
    @Expose
    private String lOGINSTARTFACEBOOKBUTTON;

    /**
     * APP_PITCH_1 to APP_PITCH_3 are three independent fields, not a list. A fourth pitch needs a
     * new field, getter and setter.
     */
    @SerializedName("APP_PITCH_1")
    @Expose
    private String lOGINSTARTINFO1;

    @SerializedName("APP_PITCH_2")
    @Expose
    private String lOGINSTARTINFO2;

    @SerializedName("APP_PITCH_3")
    @Expose
    private String lOGINSTARTINFO3;

    @SerializedName("WELCOME_TO_PLATFORM")
    @Expose
    private String lOGINSTARTWELCOME;

    @SerializedName("LOGIN_SUBSCRIBE_MESSAGE")
    @Expose
    private String lOGINSUBSCRIBEMESSAGE;

    /**
     * REGISTER_SUCCESS_MESSAGE and CONGRATULATIONS act as message and title but are stored in
     * separate fields, so either can be null alone.
     */
    @SerializedName("REGISTER_SUCCESS_MESSAGE")
    @Expose
    private String lOGINSUCCESSMESSAGE;

    @SerializedName("CONGRATULATIONS")
    @Expose
    private String lOGINSUCCESSTITLE;

    @SerializedName("LOGIN_USER_NOT_FOUND_MESSAGE")
    @Expose
    private String lOGINUSERNOTFOUNDMESSAGE;

    // NEXT
    @SerializedName("NEXT")
    @Expose
    private String nEXT;

    // NO CONNECTION
    @SerializedName("NOCONNECTION_ALERT_AGAIN_MESSAGE")
    @Expose
    private String nOCONNECTIONALERTAGAINMESSAGE;

    /**
     * The NOCONNECTION_ALERT keys fill three fields. The AGAIN message above is not the plain
     * AGAIN key held in aGAIN.
     */
    @SerializedName("NOCONNECTION_ALERT_MESSAGE")
    @Expose
    private String nOCONNECTIONALERTMESSAGE;

    @SerializedName("NOCONNECTION_ALERT_TITLE")
    @Expose
    private String nOCONNECTIONALERTTITLE;

    /**
     * NOT_LOGGED_IN sits with the connection alerts but is read only through getNOTLOGGEDINTEXT.
     */
    @SerializedName("NOT_LOGGED_IN")
    @Expose
    private String nOTLOGGEDINTEXT;

    // OK
    @SerializedName("READY")
    @Expose
    private String oK;

    // ONBOARDING LOCATION
    @SerializedName("NOT_NOW_MAYBE_LATER")
    @Expose
    private String oNBOARDINGLOCATIONCANCELBUTTON;

    /**
     * ONBOARDING_LOCATION_MESSAGE is not what onBoardingLocationMsg returns. That method reads
     * locationDesc, which is filled from SET_YOUR_LOCATION_PITCH.
     */
    @SerializedName("ONBOARDING_LOCATION_MESSAGE")
    @Expose
    private String oNBOARDINGLOCATIONMASSAGE;

    /**
     * SET_LOCATION fills this field. onBoardingManualButton reads locManualButton from
     * LOCATION_SET_MANUAL, so the two onboarding accessor groups draw on different keys.
     */
    @SerializedName("SET_LOCATION")
    @Expose
    private String oNBOARDINGLOCATIONOKBUTTON;

    /**
     * Read only by getoNBOARDINGLOCATIONTITLE. onBoardingLocationTitle reads locationTitle, filled
     * from FLYERS_NEAR_YOU, instead.
     */
    @SerializedName("IN_YOUR_VACINITY")
    @Expose
    private String oNBOARDINGLOCATIONTITLE;

    // PAGE
    @SerializedName("PAGE")
    @Expose
    private String pAGE;

    /**
     * PAGE, PAGE_FLYER and PAGES are three distinct keys, each with its own field.
     */
    @SerializedName("PAGE_FLYER")
    @Expose
    private String pAGEFLYER;

    /**
     * Backs getPAGES and getPAGEPLURAL, so both always return the same PAGES value.
     */
    @SerializedName("PAGES")
    @Expose
    private String pAGES;

    // POPUP
    @SerializedName("DENY")
    @Expose
    private String pOPUPNEGATIVE;

    /**
     * DENY and ALLOW fill the negative and positive fields around this one. Their accessors,
     * getpOPUPNEGATIVE and getpOPUPPOSITIVE, start with a lower-case p.
     */
    @SerializedName("POPUP_PERMISSION_MASSAGE")
    @Expose
    private String pOPUPPERMISSIONMASSAGE;

    @SerializedName("ALLOW")
    @Expose
    private String pOPUPPOSITIVE;

    // RESENT
    @SerializedName("RESENT")
    @Expose
    private String rESENT;

    // SAVE
    @SerializedName("SAVE")
    @Expose
    private String sAVE;

    /**
     * Only the alert title has its own key. getSAVECHANGESALERTSAVEBUTTON reads the plain SAVE
     * value from sAVE.
     */
    @SerializedName("SAVE_CHANGES_ALERT_TITLE")
    @Expose
    private String sAVECHANGESALERTTITLE;

    // SEARCH
    @SerializedName("ALL")
    @Expose
    private String sEARCHRESULTALL;

    /**
     * RESULTS and ALL fill two fields here. getSEARCHRESULTFOLDERS and getSEARCHRESULTSHOPS have
     * no fields of their own and read the FLYERS and STORES values.
     */
    @SerializedName("RESULTS")
    @Expose
    private String sEARCHRESULTS;

    // SELECT
    @SerializedName("SELECT")
    @Expose
    private String sELECT;

    // SEND
    @SerializedName("SEND")
    @Expose
    private String sEND;

    // SETTINGS
    @SerializedName("APP_VERSION")
    @Expose
    private String sETTINGSAPPVERSION;

    @SerializedName("VIEW_AND_EDIT_PROFILE")
    @Expose
    private String sETTINGSEDITPROFILE;

    /**
     * Backs getSETTINGSPRIVACYPOLICY and getPRIVACYNAVIGATIONTITLE; only the first has a setter.
     */
    @SerializedName("PRIVACY_POLICY")
    @Expose
    private String sETTINGSPRIVACYPOLICY;

    /**
     * PROFILE_COMPLETENESS is held as text only; no percentage or count is computed in this class.
     */
    @SerializedName("PROFILE_COMPLETENESS")
    @Expose
    private String sETTINGSPROFILECOMPLETENESS;

    @SerializedName("RATE_OUR_APP")
    @Expose
    private String sETTINGSRATEAPP;

    // SHOP
    @SerializedName("STORE")
    @Expose
    private String sHOP;

    /**
     * ALL_STORES is a separate key from the plain ALL key held in sEARCHRESULTALL.
     */
    @SerializedName("ALL_STORES")
    @Expose
    private String sHOPSSEGMENTEDCONTROLALLSHOPS;

    /**
     * Backs getSHOPSSEGMENTEDCONTROLPOPULAR and getfLYERTYPEPOPULAR, so both return the POPULAR
     * value. SORT_TYPE_POPULAR is a separate key in sORTTYPEPOPULAR.
     */
    @SerializedName("POPULAR")
    @Expose
    private String sHOPSSEGMENTEDCONTROLPOPULAR;

    // SORT
    @SerializedName("SORT")
    @Expose
    private String sORTERNAVIGATIONBARTITLE;

    /**
     * The four SORT_TYPE keys are independent; this class keeps and computes no ordering among
     * them.
     */
    @SerializedName("SORT_TYPE_ALPHABETIC")
    @Expose
    private String sORTTYPEALPHABETIC;

    /**
     * Backs getSORTTYPENEW and getNewestFlyers. The second has no setter, so it follows
     * setSORTTYPENEW.
     */
    @SerializedName("SORT_TYPE_NEW")
    @Expose
    private String sORTTYPENEW;

    @SerializedName("SORT_TYPE_POPULAR")
    @Expose
    private String sORTTYPEPOPULAR;

    @SerializedName("SORT_TYPE_SPOTLIGHT")
    @Expose
    private String sORTTYPESPOTLIGHT;

    // STOREPAGE
    @SerializedName("ABOUT")
    @Expose
    private String sTOREPAGEABOUT;

    @SerializedName("FAVORITE")
    @Expose
    private String sTOREPAGEFAVORITEBUTTON;

    /**
     * The FLYERS key fills this FOLDERS-named field, which backs getSTOREPAGEFOLDERS and
     * getSEARCHRESULTFOLDERS.
     */
    @SerializedName("FLYERS")
    @Expose
    private String sTOREPAGEFOLDERS;

    @SerializedName("INFORMATION")
    @Expose
    private String sTOREPAGEINFORMATION;

    /**
     * Backs getSTOREPAGELOCATIONS and getSTOREPAGELOCATIONSNAVIGATIONTITLE; only the first has a
     * setter.
     */
    @SerializedName("LOCATIONS")
    @Expose
    private String sTOREPAGELOCATIONS;

    @SerializedName("STOREPAGE_NOCONTENT_MESSAGE")
    @Expose
    private String sTOREPAGENOCONTENTMESSAGE;

    /**
     * RELATED_FLYERS fills this field, which is read only through getSTOREPAGERELATEDFOLDERS.
     */
    @SerializedName("RELATED_FLYERS")
    @Expose
    private String sTOREPAGERELATEDFOLDERS;

    /**
     * GO_TO_WEBSITE and OPEN_IN_BROWSER are separate keys, and the flyer tab WEBSITE key is a
     * third, unrelated field.
     */
    @SerializedName("GO_TO_WEBSITE")
    @Expose
    private String sTOREPAGEWEBSITE;

    @SerializedName("OPEN_IN_BROWSER")
    @Expose
    private String sTOREPAGEWEBSITEOPENINBROWSER;

    // SUGGESTION
    @SerializedName("OFFERS")
    @Expose
    private String sUGGESTION;

    // TABBAR
    @SerializedName("DISCOVER")
    @Expose
    private String tABBARDISCOVER;

    /**
     * Backs getTABBARFAVORITE and getFAVORITESNAVIGATIONBARTITLE.
     */
    @SerializedName("FAVORITES")
    @Expose
    private String tABBARFAVORITE;

    /**
     * Backs getTABBARSETTINGS and getSETTINGSNAVIGATIONBARTITLE.
     */
    @SerializedName("SETTINGS")
    @Expose
    private String tABBARSETTINGS;

    /**
     * This is the most widely read field: getTABBARSHOPS, getSEARCHRESULTSHOPS,
     * getSHOPSNAVIGATIONBARTITLE and getSTOREPAGESHOPS all return it. One setTABBARSHOPS call
     * changes four results.
     */
    @SerializedName("STORES")
    @Expose
    private String tABBARSHOPS;

    // TST
    @SerializedName("TST_BUTTON_RIGHT_TEST")
    @Expose
    private String tSTBUTTONRIGHTTEST;

    /**
     * The TST keys are ordinary fields with getters and setters; nothing in this class treats them
     * differently from the rest.
     */
    @SerializedName("TST_BUTTON_TEST")
    @Expose
    private String tSTBUTTONTEST;

    @SerializedName("TST_BUTTON_TEXT")
    @Expose
    private String tSTBUTTONTEXT;

    @SerializedName("TST_HELLO")
    @Expose
    private String tSTHELLO;

    @SerializedName("TST_TEST345")
    @Expose
    private String tSTTEST345;

    // UPDATE
    @SerializedName("UPDATE")
    @Expose
    private String uODATE;

    /**
     * Reads a field declared further down. Java resolves instance fields anywhere in the class, so
     * declaration order affects neither access nor Gson parsing.
     */
    public String getLOGIN_DESCRIPTION()
    {
        return LOGIN_DESCRIPTION;
    }

    public void setLOGIN_DESCRIPTION(String LOGIN_DESCRIPTION)
    {
        this.LOGIN_DESCRIPTION = LOGIN_DESCRIPTION;
    }

    public String getBRANDS_NOCONTENT_MESSAGE()
    {
        return BRANDS_NOCONTENT_MESSAGE;
    }

    public void setBRANDS_NOCONTENT_MESSAGE(String BRANDS_NOCONTENT_MESSAGE)
    {
        this.BRANDS_NOCONTENT_MESSAGE = BRANDS_NOCONTENT_MESSAGE;
    }

    /**
     * LOGIN_SKIP_BUTTON2 holds CONTINUE_WITHOUT_ACCOUNT and is independent of lOGINSKIPBUTTON, so
     * setting one leaves the other unchanged.
     */
    public String getLOGIN_SKIP_BUTTON2()
    {
        return LOGIN_SKIP_BUTTON2;
    }

    public void setLOGIN_SKIP_BUTTON2(String LOGIN_SKIP_BUTTON2)
    {
        this.LOGIN_SKIP_BUTTON2 = LOGIN_SKIP_BUTTON2;
    }

    @SerializedName("LOGIN_DESCRIPTION")
    @Expose
    private String LOGIN_DESCRIPTION;

    /**
     * BRANDS_NOCONTENT_MESSAGE is separate from BRANDS, which fills brandsTitle near the end of
     * the class.
     */
    @SerializedName("BRANDS_NOCONTENT_MESSAGE")
    @Expose
    private String BRANDS_NOCONTENT_MESSAGE;

    @SerializedName("CONTINUE_WITHOUT_ACCOUNT")
    @Expose
    private String LOGIN_SKIP_BUTTON2;

    /**
     * Backs getFAQNAVIGATIONTITLE and getSETTINGSFAQ; only the first has a setter.
     */
    @SerializedName("FREQUENTLY_ASKED_QUESTIONS")
    @Expose
    private String FAQNAVIGATIONTITLE;

    public String getFAQNAVIGATIONTITLE()
    {
        return FAQNAVIGATIONTITLE;
    }

    public void setFAQNAVIGATIONTITLE(String FAQNAVIGATIONTITLE)
    {
        this.FAQNAVIGATIONTITLE = FAQNAVIGATIONTITLE;
    }

    /**
     * The field and accessor names lack the S that is in the key NOTIFICATIONS_AND_MESSAGES. Gson
     * uses only the key, so callers use these names as written.
     */
    public String getNOTIFICATION_AND_MESSAGES()
    {
        return NOTIFICATION_AND_MESSAGES;
    }

    public void setNOTIFICATION_AND_MESSAGES(String NOTIFICATION_AND_MESSAGES)
    {
        this.NOTIFICATION_AND_MESSAGES = NOTIFICATION_AND_MESSAGES;
    }

    // NOTIFICATIONS_AND_MESSAGES
    @SerializedName("NOTIFICATIONS_AND_MESSAGES")
    @Expose
    private String NOTIFICATION_AND_MESSAGES;


    public String getPUSH_NOTIFICATIONS()
    {
        return PUSH_NOTIFICATIONS;
    }
    public void setPUSH_NOTIFICATIONS(String PUSH_NOTIFICATIONS)
    {
        this.PUSH_NOTIFICATIONS = PUSH_NOTIFICATIONS;
    }

    // PUSH_NOTIFICATIONS
    @SerializedName("PUSH_NOTIFICATIONS")
    @Expose
    private String PUSH_NOTIFICATIONS;

    /**
     * Has no field of its own: it returns aDDFAVORITEVIEWTITLE, the FAVORITE_STORES value. With no
     * matching setter, it changes only through setaDDFAVORITEVIEWTITLE or a new parse.
     */
    public String getONBOARDINGFAVORITESTITLE()
    {
        return aDDFAVORITEVIEWTITLE;
    }
    /**
     * Reads ONBOARDING_FAVORITES_MESSAGE, a key separate from ADD_FAVORITE_VIEW_MESSAGE. The title
     * and message returned for onboarding favourites therefore come from unrelated keys.
     */
    public String getONBOARDINGFAVORITESMESSAGE()
    {
        return ONBOARDINGFAVORITESMESSAGE;
    }
    public void setONBOARDINGFAVORITESMESSAGE(String ONBOARDINGFAVORITESMESSAGE)
    {
        this.ONBOARDINGFAVORITESMESSAGE = ONBOARDINGFAVORITESMESSAGE;
    }

    @SerializedName("ONBOARDING_FAVORITES_MESSAGE")
    @Expose
    private String ONBOARDINGFAVORITESMESSAGE;

    /**
     * Returns the SET_UP value; no other getter shares this field.
     */
    public String getaDDFAVORITEVIEWBUTTON()
    {
        return aDDFAVORITEVIEWBUTTON;
    }

    public void setaDDFAVORITEVIEWBUTTON(String aDDFAVORITEVIEWBUTTON)
    {
        this.aDDFAVORITEVIEWBUTTON = aDDFAVORITEVIEWBUTTON;
    }

    public String getaDDFAVORITEVIEWMASSAGE()
    {
        return aDDFAVORITEVIEWMASSAGE;
    }

    public void setaDDFAVORITEVIEWMASSAGE(String aDDFAVORITEVIEWMASSAGE)
    {
        this.aDDFAVORITEVIEWMASSAGE = aDDFAVORITEVIEWMASSAGE;
    }

    public String getaDDFAVORITEVIEWTITLE()
    {
        return aDDFAVORITEVIEWTITLE;
    }

    public void setaDDFAVORITEVIEWTITLE(String aDDFAVORITEVIEWTITLE)
    {
        this.aDDFAVORITEVIEWTITLE = aDDFAVORITEVIEWTITLE;
    }

    public String getpOPUPPOSITIVE()
    {
        return pOPUPPOSITIVE;
    }

    public void setpOPUPPOSITIVE(String pOPUPPOSITIVE)
    {
        this.pOPUPPOSITIVE = pOPUPPOSITIVE;
    }

    public String getpOPUPNEGATIVE()
    {
        return pOPUPNEGATIVE;
    }

    public void setpOPUPNEGATIVE(String pOPUPNEGATIVE)
    {
        this.pOPUPNEGATIVE = pOPUPNEGATIVE;
    }

    public String getpOPUPPERMISSIONMASSAGE()
    {
        return pOPUPPERMISSIONMASSAGE;
    }

    public void setpOPUPPERMISSIONMASSAGE(String pOPUPPERMISSIONMASSAGE)
    {
        this.pOPUPPERMISSIONMASSAGE = pOPUPPERMISSIONMASSAGE;
    }

    /**
     * Returns lOGINSKIPBUTTON, the SKIP value, so it always equals getlOGINSKIPBUTTON. It has no
     * setter of its own.
     */
    public String getoNBOARDINGLOCATIONSKIPBUTTON()
    {
        return lOGINSKIPBUTTON;
    }

    public String getoNBOARDINGLOCATIONTITLE()
    {
        return oNBOARDINGLOCATIONTITLE;
    }

    public void setoNBOARDINGLOCATIONTITLE(String oNBOARDINGLOCATIONTITLE)
    {
        this.oNBOARDINGLOCATIONTITLE = oNBOARDINGLOCATIONTITLE;
    }

    public String getoNBOARDINGLOCATIONMASSAGE()
    {
        return oNBOARDINGLOCATIONMASSAGE;
    }

    public void setoNBOARDINGLOCATIONMASSAGE(String oNBOARDINGLOCATIONMASSAGE)
    {
        this.oNBOARDINGLOCATIONMASSAGE = oNBOARDINGLOCATIONMASSAGE;
    }

    public String getoNBOARDINGLOCATIONOKBUTTON()
    {
        return oNBOARDINGLOCATIONOKBUTTON;
    }

    public void setoNBOARDINGLOCATIONOKBUTTON(String oNBOARDINGLOCATIONOKBUTTON)
    {
        this.oNBOARDINGLOCATIONOKBUTTON = oNBOARDINGLOCATIONOKBUTTON;
    }

    public String getoNBOARDINGLOCATIONCANCELBUTTON()
    {
        return oNBOARDINGLOCATIONCANCELBUTTON;
    }

    public void setoNBOARDINGLOCATIONCANCELBUTTON(String oNBOARDINGLOCATIONCANCELBUTTON)
    {
        this.oNBOARDINGLOCATIONCANCELBUTTON = oNBOARDINGLOCATIONCANCELBUTTON;
    }

    public String getpAGEFLYER()
    {
        return pAGEFLYER;
    }

    public void setpAGEFLYER(String pAGEFLYER)
    {
        this.pAGEFLYER = pAGEFLYER;
    }

    /**
     * Gson's default construction uses this constructor when present. A parsed instance therefore
     * starts with every field null and gets only the keys found in the JSON, with no
     * TranslationsBackup defaults on that path.
     */
    public Map()
    {

    }

    /**
     * Fills in the default translations from the given backup.
     *
     * @param backup The backup holding the default translations.
     */
    public Map(TranslationsBackup backup)
    {
        // No field in the class has an initializer, so every field is still null when the backup
        // receives this object. A null backup throws NullPointerException here, before any field
        // is set.
        backup.fillInDefaults(this);
    }

    // endregion

    // region OnBoarding Methods

    public String onBoardingLocationTitle()
    {
        // locationTitle, filled from FLYERS_NEAR_YOU, has no @Expose and no setter. A Gson built
        // with excludeFieldsWithoutExposeAnnotation leaves it null even when the key is present.
        return locationTitle;
    }

    public String onBoardingLocationMsg()
    {
        // Reads locationDesc, filled from SET_YOUR_LOCATION_PITCH, not the
        // ONBOARDING_LOCATION_MESSAGE value that getoNBOARDINGLOCATIONMASSAGE returns.
        return locationDesc;
    }
    public String onBoardingManualButton()
    {
        // Reads locManualButton, filled from LOCATION_SET_MANUAL; this is another unexposed field
        // without a setter.
        return locManualButton;
    }
    public String onBoardingAutoButton()
    {
        // Shares lOCATIONAUTOMATICDETECTION with getLOCATIONAUTOMATICDETECTION, so it follows
        // setLOCATIONAUTOMATICDETECTION.
        return lOCATIONAUTOMATICDETECTION;
    }
    public String onBoardingSearchHint()
    {
        // Shares the SEARCH_PLACEHOLDER field with getDISCOVERSEARCHPLACEHOLDER, not the
        // LOCATION_SEARCH_PLACEHOLDER field.
        return dISCOVERSEARCHPLACEHOLDER;
    }
    public String onBoardingCancelButton()
    {
        // Returns the general CANCEL value, the same field behind getCANCEL and
        // getFAVORITESCANCEL.
        return cANCEL;
    }
    public String onBoardingPopularLocations()
    {
        // Reads the POPULAIR_LOCATIONS key, not the POPULAR_CITIES value; the field is unexposed
        // and has no setter.
        return onBoardingPopularLocations;
    }
    public boolean shouldShowCancelInOnBoarding()
    {

        // Both operands are the literal "true", and lower-casing it gives "true" again. This
        // returns true on every call and reads no translation field.
        return "true".equals("true".toLowerCase());
    }

    // endregion

    public String getACCEPT()
    {
        return aCCEPT;
    }

    public void setACCEPT(String aCCEPT)
    {
        this.aCCEPT = aCCEPT;
    }

    public String getADD()
    {
        return aDD;
    }

    public void setADD(String aDD)
    {
        this.aDD = aDD;
    }

    public String getAGAIN()
    {
        return this.aGAIN;
    }

    public void setAGAIN(String aGAIN)
    {
        this.aGAIN = aGAIN;
    }

    public String getAPPEND()
    {
        return aPPEND;
    }

    public void setAPPEND(String aPPEND)
    {
        this.aPPEND = aPPEND;
    }

    public String getBOOKMARKGUESTMESSAGE()
    {
        return bOOKMARKGUESTMESSAGE;
    }

    public void setBOOKMARKGUESTMESSAGE(String bOOKMARKGUESTMESSAGE)
    {
        this.bOOKMARKGUESTMESSAGE = bOOKMARKGUESTMESSAGE;
    }

    public String getBOOKMARKGUESTTITLE()
    {
        return bOOKMARKGUESTTITLE;
    }

    public void setBOOKMARKGUESTTITLE(String bOOKMARKGUESTTITLE)
    {
        this.bOOKMARKGUESTTITLE = bOOKMARKGUESTTITLE;
    }

    public String getbOOKMARKGUESTUSER()
    {
        return bOOKMARKGUESTUSER;
    }

    public void setbOOKMARKGUESTUSER(String bOOKMARKGUESTUSER){this.bOOKMARKGUESTUSER=bOOKMARKGUESTUSER;}

    public String getBOOKMARKNAVIGATIONBARTITLE()
    {
        return bOOKMARKNAVIGATIONBARTITLE;
    }

    public void setBOOKMARKNAVIGATIONBARTITLE(String bOOKMARKNAVIGATIONBARTITLE)
    {
        this.bOOKMARKNAVIGATIONBARTITLE = bOOKMARKNAVIGATIONBARTITLE;
    }

    public String getBOOKMARKNOCONTENTMESSAGE()
    {
        return bOOKMARKNOCONTENTMESSAGE;
    }

    public void setBOOKMARKNOCONTENTMESSAGE(String bOOKMARKNOCONTENTMESSAGE)
    {
        this.bOOKMARKNOCONTENTMESSAGE = bOOKMARKNOCONTENTMESSAGE;
    }

    public String getBOOKMARKNOCONTENTTITLE()
    {
        return bOOKMARKNOCONTENTTITLE;
    }

    public void setBOOKMARKNOCONTENTTITLE(String bOOKMARKNOCONTENTTITLE)
    {
        this.bOOKMARKNOCONTENTTITLE = bOOKMARKNOCONTENTTITLE;
    }
    public String getBOOKMARKNOSUGGESTIONTITLE()
    {
        return bOOKMARKNOSUGGESTIONTITLE;
    }
    public void setBOOKMARKNOSUGGESTIONTITLE(String bOOKMARKNOSUGGESTIONTITLE)
    {
        this.bOOKMARKNOSUGGESTIONTITLE = bOOKMARKNOSUGGESTIONTITLE;
    }

    public String getCANCEL()
    {
        return cANCEL;
    }

    public void setCANCEL(String cANCEL)
    {
        this.cANCEL = cANCEL;
    }

    public String getCITIESSEARCHPLACEHOLDER()
    {
        return cITIESSEARCHPLACEHOLDER;
    }

    public void setCITIESSEARCHPLACEHOLDER(String cITIESSEARCHPLACEHOLDER)
    {
        this.cITIESSEARCHPLACEHOLDER = cITIESSEARCHPLACEHOLDER;
    }

    public String getCONTINUE()
    {
        return cONTINUE;
    }

    public void setCONTINUE(String cONTINUE)
    {
        this.cONTINUE = cONTINUE;
    }

    public String getDATEEXPIRED()
    {
        return dATEEXPIRED;
    }

    public void setDATEEXPIRED(String dATEEXPIRED)
    {
        this.dATEEXPIRED = dATEEXPIRED;
    }

    public String getDATESTILLVALIDWEEK()
    {
        return dATESTILLVALIDWEEK;
    }

    public void setDATESTILLVALIDWEEK(String dATESTILLVALIDWEEK)
    {
        this.dATESTILLVALIDWEEK = dATESTILLVALIDWEEK;
    }

    public String getDATEVALID()
    {
        return dATEVALID;
    }

    public void setDATEVALID(String dATEVALID)
    {
        this.dATEVALID = dATEVALID;
    }

    public String getDATEVALIDFROMTOMORROW()
    {
        return dATEVALIDFROMTOMORROW;
    }

    public void setDATEVALIDFROMTOMORROW(String dATEVALIDFROMTOMORROW)
    {
        this.dATEVALIDFROMTOMORROW = dATEVALIDFROMTOMORROW;
    }

    public String getDATEVALIDINDAYS()
    {
        return dATEVALIDINDAYS;
    }

    public void setDATEVALIDINDAYS(String dATEVALIDINDAYS)
    {
        this.dATEVALIDINDAYS = dATEVALIDINDAYS;
    }

    public String getDATEVALIDINHOUR()
    {
        return dATEVALIDINHOUR;
    }

    public void setDATEVALIDINHOUR(String dATEVALIDINHOUR)
    {
        this.dATEVALIDINHOUR = dATEVALIDINHOUR;
    }

    public String getDATEVALIDINWEEK()
    {
        return dATEVALIDINWEEK;
    }

    public void setDATEVALIDINWEEK(String dATEVALIDINWEEK)
    {
        this.dATEVALIDINWEEK = dATEVALIDINWEEK;
    }

    public String getDATEVALIDSTILLDAYS()
    {
        return dATEVALIDSTILLDAYS;
    }

    public void setDATEVALIDSTILLDAYS(String dATEVALIDSTILLDAYS)
    {
        this.dATEVALIDSTILLDAYS = dATEVALIDSTILLDAYS;
    }

    public String getDATEVALIDSTILLHOUR()
    {
        return dATEVALIDSTILLHOUR;
    }

    public void setDATEVALIDSTILLHOUR(String dATEVALIDSTILLHOUR)
    {
        this.dATEVALIDSTILLHOUR = dATEVALIDSTILLHOUR;
    }

    public String getDATEVALIDUNTILTOMORROW()
    {
        return dATEVALIDUNTILTOMORROW;
    }

    public void setDATEVALIDUNTILTOMORROW(String dATEVALIDUNTILTOMORROW)
    {
        this.dATEVALIDUNTILTOMORROW = dATEVALIDUNTILTOMORROW;
    }

    public String getDELETE()
    {
        return dELETE;
    }

    public void setDELETE(String dELETE)
    {
        this.dELETE = dELETE;
    }

    public String getDISCOVERCOOKIEMESSAGECANCELBUTTON()
    {
        return dISCOVERCOOKIEMESSAGECANCELBUTTON;
    }

    public void setDISCOVERCOOKIEMESSAGECANCELBUTTON(String dISCOVERCOOKIEMESSAGECANCELBUTTON)
    {
        this.dISCOVERCOOKIEMESSAGECANCELBUTTON = dISCOVERCOOKIEMESSAGECANCELBUTTON;
    }

    public String getDISCOVERCOOKIEMESSAGELICENCEBUTTON()
    {
        return dISCOVERCOOKIEMESSAGELICENCEBUTTON;
    }

    public void setDISCOVERCOOKIEMESSAGELICENCEBUTTON(String dISCOVERCOOKIEMESSAGELICENCEBUTTON)
    {
        this.dISCOVERCOOKIEMESSAGELICENCEBUTTON = dISCOVERCOOKIEMESSAGELICENCEBUTTON;
    }

    public String getDISCOVERCOOKIEMESSAGETEXT()
    {
        return dISCOVERCOOKIEMESSAGETEXT;
    }

    public void setDISCOVERCOOKIEMESSAGETEXT(String dISCOVERCOOKIEMESSAGETEXT)
    {
        this.dISCOVERCOOKIEMESSAGETEXT = dISCOVERCOOKIEMESSAGETEXT;
    }

    public String getDISCOVERSEARCHPLACEHOLDER()
    {
        return dISCOVERSEARCHPLACEHOLDER;
    }

    public void setDISCOVERSEARCHPLACEHOLDER(String dISCOVERSEARCHPLACEHOLDER)
    {
        this.dISCOVERSEARCHPLACEHOLDER = dISCOVERSEARCHPLACEHOLDER;
    }

    public String getDISCOVERSEGMENTEDCONTROLCATEGORY()
    {
        return dISCOVERSEGMENTEDCONTROLCATEGORY;
    }

    public void setDISCOVERSEGMENTEDCONTROLCATEGORY(String dISCOVERSEGMENTEDCONTROLCATEGORY)
    {
        this.dISCOVERSEGMENTEDCONTROLCATEGORY = dISCOVERSEGMENTEDCONTROLCATEGORY;
    }

    public String getDISCOVERSEGMENTEDCONTROLFORYOU()
    {
        return dISCOVERSEGMENTEDCONTROLFORYOU;
    }

    public void setDISCOVERSEGMENTEDCONTROLFORYOU(String dISCOVERSEGMENTEDCONTROLFORYOU)
    {
        this.dISCOVERSEGMENTEDCONTROLFORYOU = dISCOVERSEGMENTEDCONTROLFORYOU;
    }

    public String getDISCOVERSHOWALL()
    {
        return dISCOVERSHOWALL;
    }

    public void setDISCOVERSHOWALL(String dISCOVERSHOWALL)
    {
        this.dISCOVERSHOWALL = dISCOVERSHOWALL;
    }

    /**
     * Has no field of its own; it returns cANCEL, so it always matches getCANCEL.
     */
    public String getFAVORITESCANCEL()
    {
        return cANCEL;
    }

    public String getFAVORITESDELETEALERTMESSAGE()
    {
        return fAVORITESDELETEALERTMESSAGE;
    }

    public void setFAVORITESDELETEALERTMESSAGE(String fAVORITESDELETEALERTMESSAGE)
    {
        this.fAVORITESDELETEALERTMESSAGE = fAVORITESDELETEALERTMESSAGE;
    }

    public String getFAVORITESDELETEALERTTITLE()
    {
        return fAVORITESDELETEALERTTITLE;
    }

    public void setFAVORITESDELETEALERTTITLE(String fAVORITESDELETEALERTTITLE)
    {
        this.fAVORITESDELETEALERTTITLE = fAVORITESDELETEALERTTITLE;
    }

    /**
     * Returns tABBARFAVORITE, the FAVORITES tab value, and has no setter of its own.
     */
    public String getFAVORITESNAVIGATIONBARTITLE()
    {
        return this.tABBARFAVORITE;
    }

    public String getFAVORITESNOCONTENTMESSAGE()
    {
        return fAVORITESNOCONTENTMESSAGE;
    }

    public void setFAVORITESNOCONTENTMESSAGE(String fAVORITESNOCONTENTMESSAGE)
    {
        this.fAVORITESNOCONTENTMESSAGE = fAVORITESNOCONTENTMESSAGE;
    }

    public String getFAVORITESNOCONTENTTITLE()
    {
        return fAVORITESNOCONTENTTITLE;
    }

    public void setFAVORITESNOCONTENTTITLE(String fAVORITESNOCONTENTTITLE)
    {
        this.fAVORITESNOCONTENTTITLE = fAVORITESNOCONTENTTITLE;
    }

    /**
     * The accessors for RESENT start with a lower-case r, unlike most getters here, so callers
     * must match the name exactly.
     */
    public String getrESENT()
    {
        return rESENT;
    }

    public void setrESENT(String rESENT)
    {
        this.rESENT = rESENT;
    }

    public String getFAVORITESRECOMMENDEDSHOPS()
    {
        return fAVORITESRECOMMENDEDSHOPS;
    }

    public void setFAVORITESRECOMMENDEDSHOPS(String fAVORITESRECOMMENDEDSHOPS)
    {
        this.fAVORITESRECOMMENDEDSHOPS = fAVORITESRECOMMENDEDSHOPS;
    }

    public String getFLYERADDBOOKMARKMESSAGE()
    {
        return fLYERADDBOOKMARKMESSAGE;
    }

    public void setFLYERADDBOOKMARKMESSAGE(String fLYERADDBOOKMARKMESSAGE)
    {
        this.fLYERADDBOOKMARKMESSAGE = fLYERADDBOOKMARKMESSAGE;
    }

    public String getFLYERADDFVORITEBUTTON()
    {
        return fLYERADDFVORITEBUTTON;
    }

    public void setFLYERADDFVORITEBUTTON(String fLYERADDFVORITEBUTTON)
    {
        this.fLYERADDFVORITEBUTTON = fLYERADDFVORITEBUTTON;
    }

    public String getFLYERADDFVORITEHINTMESSAGE()
    {
        return fLYERADDFVORITEHINTMESSAGE;
    }

    public void setFLYERADDFVORITEHINTMESSAGE(String fLYERADDFVORITEHINTMESSAGE)
    {
        this.fLYERADDFVORITEHINTMESSAGE = fLYERADDFVORITEHINTMESSAGE;
    }

    public String getFLYERADDFVORITEMESSAGE()
    {
        return fLYERADDFVORITEMESSAGE;
    }

    public void setFLYERADDFVORITEMESSAGE(String fLYERADDFVORITEMESSAGE)
    {
        this.fLYERADDFVORITEMESSAGE = fLYERADDFVORITEMESSAGE;
    }

    public String getFLYERDELETEBOOKMARKMESSAGE()
    {
        return fLYERDELETEBOOKMARKMESSAGE;
    }

    public void setFLYERDELETEBOOKMARKMESSAGE(String fLYERDELETEBOOKMARKMESSAGE)
    {
        this.fLYERDELETEBOOKMARKMESSAGE = fLYERDELETEBOOKMARKMESSAGE;
    }

    public String getFLYERDELETEFAVORITEMESSAGE()
    {
        return fLYERDELETEFAVORITEMESSAGE;
    }

    public void setFLYERDELETEFAVORITEMESSAGE(String fLYERDELETEFAVORITEMESSAGE)
    {
        this.fLYERDELETEFAVORITEMESSAGE = fLYERDELETEFAVORITEMESSAGE;
    }

    public String getFLYERLASTPAGEALSOINTERESTING()
    {
        return fLYERLASTPAGEALSOINTERESTING;
    }

    public void setFLYERLASTPAGEALSOINTERESTING(String fLYERLASTPAGEALSOINTERESTING)
    {
        this.fLYERLASTPAGEALSOINTERESTING = fLYERLASTPAGEALSOINTERESTING;
    }

    /**
     * Returns the SAVED value from bOOKMARKNAVIGATIONBARTITLE; no flyer-specific bookmark key
     * exists.
     */
    public String getFLYERTABBARBOOKMARK()
    {
        return this.bOOKMARKNAVIGATIONBARTITLE;
    }

    public String getFLYERTABBAROVERVIEW()
    {
        return fLYERTABBAROVERVIEW;
    }

    public void setFLYERTABBAROVERVIEW(String fLYERTABBAROVERVIEW)
    {
        this.fLYERTABBAROVERVIEW = fLYERTABBAROVERVIEW;
    }
    public String getDATE_TILL()
    {
        return DATE_TILL;
    }
    public void setDATE_TILL(String DATE_TILL)
    {
        this.DATE_TILL = DATE_TILL;
    }
    public String getFLYERTABBARWEBSITE()
    {
        return fLYERTABBARWEBSITE;
    }

    public void setFLYERTABBARWEBSITE(String fLYERTABBARWEBSITE)
    {
        this.fLYERTABBARWEBSITE = fLYERTABBARWEBSITE;
    }

    public String getFLYERTYPENEW()
    {
        return fLYERTYPENEW;
    }

    /**
     * No popular flyer field exists; this returns sHOPSSEGMENTEDCONTROLPOPULAR and has no setter.
     */
    public String getfLYERTYPEPOPULAR()
    {
        return this.sHOPSSEGMENTEDCONTROLPOPULAR;
    }

    /**
     * getfLYERTYPETIP and setfLYERTYPETIP use a lower-case f, unlike getFLYERTYPENEW and
     * getFLYERTYPETRENDING, so each name must be matched as written.
     */
    public String getfLYERTYPETIP()
    {
        return fLYERTYPETIP;
    }

    public void setfLYERTYPETIP(String fLYERTYPETIP)
    {
        this.fLYERTYPETIP = fLYERTYPETIP;
    }

    public void setFLYERTYPENEW(String fLYERTYPENEW)
    {
        this.fLYERTYPENEW = fLYERTYPENEW;
    }

    public String getFLYERTYPETRENDING()
    {
        return fLYERTYPETRENDING;
    }

    public void setFLYERTYPETRENDING(String fLYERTYPETRENDING)
    {
        this.fLYERTYPETRENDING = fLYERTYPETRENDING;
    }

    /**
     * The FROM value is returned exactly as stored; no date or price is combined with it in this
     * class.
     */
    public String getfROM()
    {
        return fROM;
    }

    public void setfROM(String fROM)
    {
        this.fROM = fROM;
    }

    public String getLICENSENAVIGATIONTITLE()
    {
        return lICENSENAVIGATIONTITLE;
    }

    public void setLICENSENAVIGATIONTITLE(String lICENSENAVIGATIONTITLE)
    {
        this.lICENSENAVIGATIONTITLE = lICENSENAVIGATIONTITLE;
    }

    /**
     * LOCALE is read from the JSON like any other string; this class neither parses it into a
     * Locale nor checks it.
     */
    public String getLOCALE()
    {
        return lOCALE;
    }

    public void setLOCALE(String lOCALE)
    {
        this.lOCALE = lOCALE;
    }

    public String getLOCATIONAUTOMATICDETECTION()
    {
        return lOCATIONAUTOMATICDETECTION;
    }

    public void setLOCATIONAUTOMATICDETECTION(String lOCATIONAUTOMATICDETECTION)
    {
        this.lOCATIONAUTOMATICDETECTION = lOCATIONAUTOMATICDETECTION;
    }

    public String getLOCATIONKM()
    {
        return lOCATIONKM;
    }

    public void setLOCATIONKM(String lOCATIONKM)
    {
        this.lOCATIONKM = lOCATIONKM;
    }

    public String getLOCATIONMYLOCATION()
    {
        return lOCATIONMYLOCATION;
    }

    public void setLOCATIONMYLOCATION(String lOCATIONMYLOCATION)
    {
        this.lOCATIONMYLOCATION = lOCATIONMYLOCATION;
    }

    public String getLOCATIONNAVIGATIONTITLE()
    {
        return lOCATIONNAVIGATIONTITLE;
    }

    public void setLOCATIONNAVIGATIONTITLE(String lOCATIONNAVIGATIONTITLE)
    {
        this.lOCATIONNAVIGATIONTITLE = lOCATIONNAVIGATIONTITLE;
    }

    public String getLOCATIONPOPULARCITIES()
    {
        return lOCATIONPOPULARCITIES;
    }

    public void setLOCATIONPOPULARCITIES(String lOCATIONPOPULARCITIES)
    {
        this.lOCATIONPOPULARCITIES = lOCATIONPOPULARCITIES;
    }

    public String getLOCATIONRANGE()
    {
        return lOCATIONRANGE;
    }

    public void setLOCATIONRANGE(String lOCATIONRANGE)
    {
        this.lOCATIONRANGE = lOCATIONRANGE;
    }

    public String getLOGINASKEMAIL()
    {
        return lOGINASKEMAIL;
    }

    public void setLOGINASKEMAIL(String lOGINASKEMAIL)
    {
        this.lOGINASKEMAIL = lOGINASKEMAIL;
    }

    public String getLOGINASKNAME()
    {
        return lOGINASKNAME;
    }

    public void setLOGINASKNAME(String lOGINASKNAME)
    {
        this.lOGINASKNAME = lOGINASKNAME;
    }

    public String getLOGINCREATEPASSWORD()
    {
        return lOGINCREATEPASSWORD;
    }

    public void setLOGINCREATEPASSWORD(String lOGINCREATEPASSWORD)
    {
        this.lOGINCREATEPASSWORD = lOGINCREATEPASSWORD;
    }

    public String getLOGINEMAIL()
    {
        return lOGINEMAIL;
    }

    public void setLOGINEMAIL(String lOGINEMAIL)
    {
        this.lOGINEMAIL = lOGINEMAIL;
    }

    public String getLOGINEMAILSENTMESSAGE()
    {
        return lOGINEMAILSENTMESSAGE;
    }

    public void setLOGINEMAILSENTMESSAGE(String lOGINEMAILSENTMESSAGE)
    {
        this.lOGINEMAILSENTMESSAGE = lOGINEMAILSENTMESSAGE;
    }

    public String getLOGINEMAILTEXT()
    {
        return lOGINEMAILTEXT;
    }

    public void setLOGINEMAILTEXT(String lOGINEMAILTEXT)
    {
        this.lOGINEMAILTEXT = lOGINEMAILTEXT;
    }

    public String getLOGINEMAILUSED()
    {
        return lOGINEMAILUSED;
    }

    public void setLOGINEMAILUSED(String lOGINEMAILUSED)
    {
        this.lOGINEMAILUSED = lOGINEMAILUSED;
    }

    public String getLOGINEMAILUSEDTEXT()
    {
        return lOGINEMAILUSEDTEXT;
    }

    public void setLOGINEMAILUSEDTEXT(String lOGINEMAILUSEDTEXT)
    {
        this.lOGINEMAILUSEDTEXT = lOGINEMAILUSEDTEXT;
    }

    public String getLOGINENTEREMAIL()
    {
        return lOGINENTEREMAIL;
    }

    public void setLOGINENTEREMAIL(String lOGINENTEREMAIL)
    {
        this.lOGINENTEREMAIL = lOGINENTEREMAIL;
    }

    public String getLOGINFACEBOOKTEXT()
    {
        return lOGINFACEBOOKTEXT;
    }

    public void setLOGINFACEBOOKTEXT(String lOGINFACEBOOKTEXT)
    {
        this.lOGINFACEBOOKTEXT = lOGINFACEBOOKTEXT;
    }

    public String getLOGINFAILEDMESSAGE()
    {
        return lOGINFAILEDMESSAGE;
    }

    public void setLOGINFAILEDMESSAGE(String lOGINFAILEDMESSAGE)
    {
        this.lOGINFAILEDMESSAGE = lOGINFAILEDMESSAGE;
    }

    public String getLOGINFORGET()
    {
        return lOGINFORGET;
    }

    public void setLOGINFORGET(String lOGINFORGET)
    {
        this.lOGINFORGET = lOGINFORGET;
    }

    public String getLOGINFORGETPASSWORD()
    {
        return lOGINFORGETPASSWORD;
    }

    public void setLOGINFORGETPASSWORD(String lOGINFORGETPASSWORD)
    {
        this.lOGINFORGETPASSWORD = lOGINFORGETPASSWORD;
    }

    public String getLOGINHIDEPASSWORD()
    {
        return lOGINHIDEPASSWORD;
    }

    public void setLOGINHIDEPASSWORD(String lOGINHIDEPASSWORD)
    {
        this.lOGINHIDEPASSWORD = lOGINHIDEPASSWORD;
    }

    public String getLOGININVALIDEMAILALERTMESSAGE()
    {
        return lOGININVALIDEMAILALERTMESSAGE;
    }

    public void setLOGININVALIDEMAILALERTMESSAGE(String lOGININVALIDEMAILALERTMESSAGE)
    {
        this.lOGININVALIDEMAILALERTMESSAGE = lOGININVALIDEMAILALERTMESSAGE;
    }

    public String getLOGININVALIDEMAILALERTTITLE()
    {
        return lOGININVALIDEMAILALERTTITLE;
    }

    public void setLOGININVALIDEMAILALERTTITLE(String lOGININVALIDEMAILALERTTITLE)
    {
        this.lOGININVALIDEMAILALERTTITLE = lOGININVALIDEMAILALERTTITLE;
    }

    public String getLOGINLOGINBUTTON()
    {
        return lOGINLOGINBUTTON;
    }

    public void setLOGINLOGINBUTTON(String lOGINLOGINBUTTON)
    {
        this.lOGINLOGINBUTTON = lOGINLOGINBUTTON;
    }

    public String getLOGINPASSWORD()
    {
        return lOGINPASSWORD;
    }

    public void setLOGINPASSWORD(String lOGINPASSWORD)
    {
        this.lOGINPASSWORD = lOGINPASSWORD;
    }

    public String getLOGINPASSWORDINFOMESSAGE()
    {
        return lOGINPASSWORDINFOMESSAGE;
    }

    public void setLOGINPASSWORDINFOMESSAGE(String lOGINPASSWORDINFOMESSAGE)
    {
        this.lOGINPASSWORDINFOMESSAGE = lOGINPASSWORDINFOMESSAGE;
    }

    public String getLOGINSHOWPASSWORD()
    {
        return lOGINSHOWPASSWORD;
    }

    public void setLOGINSHOWPASSWORD(String lOGINSHOWPASSWORD)
    {
        this.lOGINSHOWPASSWORD = lOGINSHOWPASSWORD;
    }

    public String getLOGINSTARTCREATEACCOUNTBUTTON()
    {
        return lOGINSTARTCREATEACCOUNTBUTTON;
    }

    public void setLOGINSTARTCREATEACCOUNTBUTTON(String lOGINSTARTCREATEACCOUNTBUTTON)
    {
        this.lOGINSTARTCREATEACCOUNTBUTTON = lOGINSTARTCREATEACCOUNTBUTTON;
    }

    public String getLOGINSTARTDISCLAIMER()
    {
        return lOGINSTARTDISCLAIMER;
    }

    public void setLOGINSTARTDISCLAIMER(String lOGINSTARTDISCLAIMER)
    {
        this.lOGINSTARTDISCLAIMER = lOGINSTARTDISCLAIMER;
    }

    public String getLOGINSTARTFACEBOOKBUTTON()
    {
        return lOGINSTARTFACEBOOKBUTTON;
    }

    public void setLOGINSTARTFACEBOOKBUTTON(String lOGINSTARTFACEBOOKBUTTON)
    {
        this.lOGINSTARTFACEBOOKBUTTON = lOGINSTARTFACEBOOKBUTTON;
    }

    public String getLOGINSTARTINFO1()
    {
        return lOGINSTARTINFO1;
    }

    public void setLOGINSTARTINFO1(String lOGINSTARTINFO1)
    {
        this.lOGINSTARTINFO1 = lOGINSTARTINFO1;
    }

    public String getLOGINSTARTINFO2()
    {
        return lOGINSTARTINFO2;
    }

    public void setLOGINSTARTINFO2(String lOGINSTARTINFO2)
    {
        this.lOGINSTARTINFO2 = lOGINSTARTINFO2;
    }

    public String getLOGINSTARTINFO3()
    {
        return lOGINSTARTINFO3;
    }

    public void setLOGINSTARTINFO3(String lOGINSTARTINFO3)
    {
        this.lOGINSTARTINFO3 = lOGINSTARTINFO3;
    }

    public String getLOGINSTARTWELCOME()
    {
        return lOGINSTARTWELCOME;
    }

    public void setLOGINSTARTWELCOME(String lOGINSTARTWELCOME)
    {
        this.lOGINSTARTWELCOME = lOGINSTARTWELCOME;
    }

    public String getLOGINSUBSCRIBEMESSAGE()
    {
        return lOGINSUBSCRIBEMESSAGE;
    }

    public void setLOGINSUBSCRIBEMESSAGE(String lOGINSUBSCRIBEMESSAGE)
    {
        this.lOGINSUBSCRIBEMESSAGE = lOGINSUBSCRIBEMESSAGE;
    }

    public String getLOGINSUCCESSMESSAGE()
    {
        return lOGINSUCCESSMESSAGE;
    }

    public void setLOGINSUCCESSMESSAGE(String lOGINSUCCESSMESSAGE)
    {
        this.lOGINSUCCESSMESSAGE = lOGINSUCCESSMESSAGE;
    }

    public String getLOGINSUCCESSTITLE()
    {
        return lOGINSUCCESSTITLE;
    }

    public void setLOGINSUCCESSTITLE(String lOGINSUCCESSTITLE)
    {
        this.lOGINSUCCESSTITLE = lOGINSUCCESSTITLE;
    }

    public String getLOGINUSERNOTFOUNDMESSAGE()
    {
        return lOGINUSERNOTFOUNDMESSAGE;
    }

    public void setLOGINUSERNOTFOUNDMESSAGE(String lOGINUSERNOTFOUNDMESSAGE)
    {
        this.lOGINUSERNOTFOUNDMESSAGE = lOGINUSERNOTFOUNDMESSAGE;
    }

    public String getNEXT()
    {
        return nEXT;
    }

    public void setNEXT(String nEXT)
    {
        this.nEXT = nEXT;
    }

    public String getNOCONNECTIONALERTAGAINMESSAGE()
    {
        return nOCONNECTIONALERTAGAINMESSAGE;
    }

    public void setNOCONNECTIONALERTAGAINMESSAGE(String nOCONNECTIONALERTAGAINMESSAGE)
    {
        this.nOCONNECTIONALERTAGAINMESSAGE = nOCONNECTIONALERTAGAINMESSAGE;
    }

    public String getNOCONNECTIONALERTMESSAGE()
    {
        return nOCONNECTIONALERTMESSAGE;
    }

    public void setNOCONNECTIONALERTMESSAGE(String nOCONNECTIONALERTMESSAGE)
    {
        this.nOCONNECTIONALERTMESSAGE = nOCONNECTIONALERTMESSAGE;
    }

    public String getNOCONNECTIONALERTTITLE()
    {
        return nOCONNECTIONALERTTITLE;
    }

    public void setNOCONNECTIONALERTTITLE(String nOCONNECTIONALERTTITLE)
    {
        this.nOCONNECTIONALERTTITLE = nOCONNECTIONALERTTITLE;
    }

    public String getNOTLOGGEDINTEXT()
    {
        return nOTLOGGEDINTEXT;
    }

    public void setNOTLOGGEDINTEXT(String nOTLOGGEDINTEXT)
    {
        this.nOTLOGGEDINTEXT = nOTLOGGEDINTEXT;
    }

    /**
     * The field oK is filled from the READY key; this class has no OK key.
     */
    public String getOK()
    {
        return oK;
    }

    public void setOK(String oK)
    {
        this.oK = oK;
    }

    public String getPAGE()
    {
        return pAGE;
    }

    public void setPAGE(String pAGE)
    {
        this.pAGE = pAGE;
    }

    public String getPAGES()
    {
        return pAGES;
    }

    public void setPAGES(String pAGES)
    {
        this.pAGES = pAGES;
    }

    /**
     * An alias of getPAGES with no setter; both always return the same value.
     */
    public String getPAGEPLURAL()
    {
        return pAGES;
    }

    /**
     * Returns the PRIVACY_POLICY value from sETTINGSPRIVACYPOLICY.
     */
    public String getPRIVACYNAVIGATIONTITLE()
    {
        return this.sETTINGSPRIVACYPOLICY;
    }

    /**
     * Returns oK, which holds the READY key, so getREADY and getOK always agree.
     */
    public String getREADY()
    {
        return this.oK;
    }

    public String getSAVE()
    {
        return sAVE;
    }

    public void setSAVE(String sAVE)
    {
        this.sAVE = sAVE;
    }

    /**
     * Returns the plain SAVE value, not the SAVE_CHANGES key. That key is held in saveChanges and
     * returned by getSaveChangesNew.
     */
    public String getSAVECHANGES()
    {
        return this.sAVE;
    }
    /**
     * A third getter on sAVE, alongside getSAVE and getSAVECHANGES, so all three follow setSAVE.
     */
    public String getSAVECHANGESALERTSAVEBUTTON()
    {
        return this.sAVE;
    }

    public String getSAVECHANGESALERTTITLE()
    {
        return sAVECHANGESALERTTITLE;
    }

    public void setSAVECHANGESALERTTITLE(String sAVECHANGESALERTTITLE)
    {
        this.sAVECHANGESALERTTITLE = sAVECHANGESALERTTITLE;
    }

    public String getSEARCHRESULTS()
    {
        return sEARCHRESULTS;
    }

    public void setSEARCHRESULTS(String sEARCHRESULTS)
    {
        this.sEARCHRESULTS = sEARCHRESULTS;
    }

    public String getSEARCHRESULTALL()
    {
        return sEARCHRESULTALL;
    }

    public void setSEARCHRESULTALL(String sEARCHRESULTALL)
    {
        this.sEARCHRESULTALL = sEARCHRESULTALL;
    }

    /**
     * Returns the FLYERS value held in sTOREPAGEFOLDERS.
     */
    public String getSEARCHRESULTFOLDERS()
    {
        return this.sTOREPAGEFOLDERS;
    }

    /**
     * Returns the STORES tab value, the same field as getTABBARSHOPS.
     */
    public String getSEARCHRESULTSHOPS()
    {
        return this.tABBARSHOPS;
    }

    public String getSELECT()
    {
        return sELECT;
    }

    public void setSELECT(String sELECT)
    {
        this.sELECT = sELECT;
    }

    public String getSEND()
    {
        return sEND;
    }

    public void setSEND(String sEND)
    {
        this.sEND = sEND;
    }

    public String getSETTINGSAPPVERSION()
    {
        return sETTINGSAPPVERSION;
    }

    public void setSETTINGSAPPVERSION(String sETTINGSAPPVERSION)
    {
        this.sETTINGSAPPVERSION = sETTINGSAPPVERSION;
    }

    public String getSETTINGSEDITPROFILE()
    {
        return sETTINGSEDITPROFILE;
    }

    public void setSETTINGSEDITPROFILE(String sETTINGSEDITPROFILE)
    {
        this.sETTINGSEDITPROFILE = sETTINGSEDITPROFILE;
    }

    /**
     * Returns FREQUENTLY_ASKED_QUESTIONS from FAQNAVIGATIONTITLE.
     */
    public String getSETTINGSFAQ()
    {
        return this.FAQNAVIGATIONTITLE;
    }

    /**
     * Returns the LOGIN value from lOGINLOGINBUTTON.
     */
    public String getSETTINGSLOGIN()
    {
        return this.lOGINLOGINBUTTON;
    }

    /**
     * Returns MY_LOCATION from lOCATIONMYLOCATION.
     */
    public String getSETTINGSMYLOCATION()
    {
        return this.lOCATIONMYLOCATION;
    }

    /**
     * Returns the SETTINGS tab value from tABBARSETTINGS.
     */
    public String getSETTINGSNAVIGATIONBARTITLE()
    {
        return this.tABBARSETTINGS;
    }

    public String getSETTINGSPRIVACYPOLICY()
    {
        return sETTINGSPRIVACYPOLICY;
    }

    public void setSETTINGSPRIVACYPOLICY(String sETTINGSPRIVACYPOLICY)
    {
        this.sETTINGSPRIVACYPOLICY = sETTINGSPRIVACYPOLICY;
    }

    public String getSETTINGSPROFILECOMPLETENESS()
    {
        return sETTINGSPROFILECOMPLETENESS;
    }

    public void setSETTINGSPROFILECOMPLETENESS(String sETTINGSPROFILECOMPLETENESS)
    {
        this.sETTINGSPROFILECOMPLETENESS = sETTINGSPROFILECOMPLETENESS;
    }

    public String getSETTINGSRATEAPP()
    {
        return sETTINGSRATEAPP;
    }

    public void setSETTINGSRATEAPP(String sETTINGSRATEAPP)
    {
        this.sETTINGSRATEAPP = sETTINGSRATEAPP;
    }

    /**
     * Returns TERMS_AND_CONDITIONS from lICENSENAVIGATIONTITLE.
     */
    public String getSETTINGSTERMSANDCONDITIONS()
    {
        return this.lICENSENAVIGATIONTITLE;
    }

    public String getSHOP()
    {
        return sHOP;
    }

    public void setSHOP(String sHOP)
    {
        this.sHOP = sHOP;
    }

    /**
     * Another reader of tABBARSHOPS, without a setter of its own.
     */
    public String getSHOPSNAVIGATIONBARTITLE()
    {
        return this.tABBARSHOPS;
    }

    public String getSHOPSSEGMENTEDCONTROLALLSHOPS()
    {
        return sHOPSSEGMENTEDCONTROLALLSHOPS;
    }

    public void setSHOPSSEGMENTEDCONTROLALLSHOPS(String sHOPSSEGMENTEDCONTROLALLSHOPS)
    {
        this.sHOPSSEGMENTEDCONTROLALLSHOPS = sHOPSSEGMENTEDCONTROLALLSHOPS;
    }

    public String getSHOPSSEGMENTEDCONTROLPOPULAR()
    {
        return sHOPSSEGMENTEDCONTROLPOPULAR;
    }

    public void setSHOPSSEGMENTEDCONTROLPOPULAR(String sHOPSSEGMENTEDCONTROLPOPULAR)
    {
        this.sHOPSSEGMENTEDCONTROLPOPULAR = sHOPSSEGMENTEDCONTROLPOPULAR;
    }

    public String getSORTERNAVIGATIONBARTITLE()
    {
        return sORTERNAVIGATIONBARTITLE;
    }

    public void setSORTERNAVIGATIONBARTITLE(String sORTERNAVIGATIONBARTITLE)
    {
        this.sORTERNAVIGATIONBARTITLE = sORTERNAVIGATIONBARTITLE;
    }

    public String getSORTTYPEALPHABETIC()
    {
        return sORTTYPEALPHABETIC;
    }

    public void setSORTTYPEALPHABETIC(String sORTTYPEALPHABETIC)
    {
        this.sORTTYPEALPHABETIC = sORTTYPEALPHABETIC;
    }

    public String getSORTTYPENEW()
    {
        return sORTTYPENEW;
    }

    public void setSORTTYPENEW(String sORTTYPENEW)
    {
        this.sORTTYPENEW = sORTTYPENEW;
    }

    public String getSORTTYPEPOPULAR()
    {
        return sORTTYPEPOPULAR;
    }

    public void setSORTTYPEPOPULAR(String sORTTYPEPOPULAR)
    {
        this.sORTTYPEPOPULAR = sORTTYPEPOPULAR;
    }

    public String getSORTTYPESPOTLIGHT()
    {
        return sORTTYPESPOTLIGHT;
    }

    public void setSORTTYPESPOTLIGHT(String sORTTYPESPOTLIGHT)
    {
        this.sORTTYPESPOTLIGHT = sORTTYPESPOTLIGHT;
    }

    public String getSTOREPAGEABOUT()
    {
        return sTOREPAGEABOUT;
    }

    public void setSTOREPAGEABOUT(String sTOREPAGEABOUT)
    {
        this.sTOREPAGEABOUT = sTOREPAGEABOUT;
    }

    public String getSTOREPAGEFAVORITEBUTTON()
    {
        return sTOREPAGEFAVORITEBUTTON;
    }

    public void setSTOREPAGEFAVORITEBUTTON(String sTOREPAGEFAVORITEBUTTON)
    {
        this.sTOREPAGEFAVORITEBUTTON = sTOREPAGEFAVORITEBUTTON;
    }

    public String getSTOREPAGEFOLDERS()
    {
        return sTOREPAGEFOLDERS;
    }

    public void setSTOREPAGEFOLDERS(String sTOREPAGEFOLDERS)
    {
        this.sTOREPAGEFOLDERS = sTOREPAGEFOLDERS;
    }

    public String getSTOREPAGEINFORMATION()
    {
        return sTOREPAGEINFORMATION;
    }

    public void setSTOREPAGEINFORMATION(String sTOREPAGEINFORMATION)
    {
        this.sTOREPAGEINFORMATION = sTOREPAGEINFORMATION;
    }

    public String getSTOREPAGELOCATIONS()
    {
        return sTOREPAGELOCATIONS;
    }

    public void setSTOREPAGELOCATIONS(String sTOREPAGELOCATIONS)
    {
        this.sTOREPAGELOCATIONS = sTOREPAGELOCATIONS;
    }

    /**
     * The same field as getSTOREPAGELOCATIONS, with no setter.
     */
    public String getSTOREPAGELOCATIONSNAVIGATIONTITLE()
    {
        return this.sTOREPAGELOCATIONS;
    }

    public String getSTOREPAGENOCONTENTMESSAGE()
    {
        return sTOREPAGENOCONTENTMESSAGE;
    }

    public void setSTOREPAGENOCONTENTMESSAGE(String sTOREPAGENOCONTENTMESSAGE)
    {
        this.sTOREPAGENOCONTENTMESSAGE = sTOREPAGENOCONTENTMESSAGE;
    }

    public String getSTOREPAGERELATEDFOLDERS()
    {
        return sTOREPAGERELATEDFOLDERS;
    }

    public void setSTOREPAGERELATEDFOLDERS(String sTOREPAGERELATEDFOLDERS)
    {
        this.sTOREPAGERELATEDFOLDERS = sTOREPAGERELATEDFOLDERS;
    }

    /**
     * Another reader of tABBARSHOPS, so it returns the STORES value.
     */
    public String getSTOREPAGESHOPS()
    {
        return this.tABBARSHOPS;
    }

    public String getSTOREPAGEWEBSITE()
    {
        return sTOREPAGEWEBSITE;
    }

    public void setSTOREPAGEWEBSITE(String sTOREPAGEWEBSITE)
    {
        this.sTOREPAGEWEBSITE = sTOREPAGEWEBSITE;
    }

    public String getSTOREPAGEWEBSITEOPENINBROWSER()
    {
        return sTOREPAGEWEBSITEOPENINBROWSER;
    }

    public void setSTOREPAGEWEBSITEOPENINBROWSER(String sTOREPAGEWEBSITEOPENINBROWSER)
    {
        this.sTOREPAGEWEBSITEOPENINBROWSER = sTOREPAGEWEBSITEOPENINBROWSER;
    }

    public String getSUGGESTION()
    {
        return sUGGESTION;
    }

    public void setSUGGESTION(String sUGGESTION)
    {
        this.sUGGESTION = sUGGESTION;
    }

    /**
     * Returns the same SAVED value as getBOOKMARKNAVIGATIONBARTITLE and getFLYERTABBARBOOKMARK.
     */
    public String getTABBARBOOKMARK()
    {
        return this.bOOKMARKNAVIGATIONBARTITLE;
    }

    public String getTABBARDISCOVER()
    {
        return tABBARDISCOVER;
    }

    public void setTABBARDISCOVER(String tABBARDISCOVER)
    {
        this.tABBARDISCOVER = tABBARDISCOVER;
    }

    public String getTABBARFAVORITE()
    {
        return tABBARFAVORITE;
    }

    public void setTABBARFAVORITE(String tABBARFAVORITE)
    {
        this.tABBARFAVORITE = tABBARFAVORITE;
    }

    public String getTABBARSETTINGS()
    {
        return tABBARSETTINGS;
    }

    public void setTABBARSETTINGS(String tABBARSETTINGS)
    {
        this.tABBARSETTINGS = tABBARSETTINGS;
    }

    public String getTABBARSHOPS()
    {
        return tABBARSHOPS;
    }

    public void setTABBARSHOPS(String tABBARSHOPS)
    {
        this.tABBARSHOPS = tABBARSHOPS;
    }

    public String getTSTBUTTONRIGHTTEST()
    {
        return tSTBUTTONRIGHTTEST;
    }

    public void setTSTBUTTONRIGHTTEST(String tSTBUTTONRIGHTTEST)
    {
        this.tSTBUTTONRIGHTTEST = tSTBUTTONRIGHTTEST;
    }

    public String getTSTBUTTONTEST()
    {
        return tSTBUTTONTEST;
    }

    public void setTSTBUTTONTEST(String tSTBUTTONTEST)
    {
        this.tSTBUTTONTEST = tSTBUTTONTEST;
    }

    public String getTSTBUTTONTEXT()
    {
        return tSTBUTTONTEXT;
    }

    public void setTSTBUTTONTEXT(String tSTBUTTONTEXT)
    {
        this.tSTBUTTONTEXT = tSTBUTTONTEXT;
    }

    public String getTSTHELLO()
    {
        return tSTHELLO;
    }

    public void setTSTHELLO(String tSTHELLO)
    {
        this.tSTHELLO = tSTHELLO;
    }

    public String getTSTTEST345()
    {
        return tSTTEST345;
    }

    public void setTSTTEST345(String tSTTEST345)
    {
        this.tSTTEST345 = tSTTEST345;
    }

    /**
     * Reads the UPDATE key; the accessor names follow the field spelling uODATE.
     */
    public String getUODATE()
    {
        return uODATE;
    }

    public void setUODATE(String uODATE)
    {
        this.uODATE = uODATE;
    }

    public String getUSERPAGEBIRTHDATE()
    {
        return uSERPAGEBIRTHDATE;
    }

    public void setUSERPAGEBIRTHDATE(String uSERPAGEBIRTHDATE)
    {
        this.uSERPAGEBIRTHDATE = uSERPAGEBIRTHDATE;
    }

    public String getUSERPAGEGENDER()
    {
        return uSERPAGEGENDER;
    }

    public void setUSERPAGEGENDER(String uSERPAGEGENDER)
    {
        this.uSERPAGEGENDER = uSERPAGEGENDER;
    }

    /**
     * GENDER_MALE, GENDER_FEMALE and GENDER_UNKNOWN fill separate fields; this class does not map
     * a stored gender value to one of them.
     */
    public String getUSERPAGEGENDERMAN()
    {
        return uSERPAGEGENDERMAN;
    }

    public void setUSERPAGEGENDERMAN(String uSERPAGEGENDERMAN)
    {
        this.uSERPAGEGENDERMAN = uSERPAGEGENDERMAN;
    }

    public String getUSERPAGEGENDERUNKNOWN()
    {
        return uSERPAGEGENDERUNKNOWN;
    }

    public void setUSERPAGEGENDERUNKNOWN(String uSERPAGEGENDERUNKNOWN)
    {
        this.uSERPAGEGENDERUNKNOWN = uSERPAGEGENDERUNKNOWN;
    }

    public String getUSERPAGEGENDERWOMAN()
    {
        return uSERPAGEGENDERWOMAN;
    }

    public void setUSERPAGEGENDERWOMAN(String uSERPAGEGENDERWOMAN)
    {
        this.uSERPAGEGENDERWOMAN = uSERPAGEGENDERWOMAN;
    }

    public String getUSERPAGELOGOUT()
    {
        return uSERPAGELOGOUT;
    }

    public void setUSERPAGELOGOUT(String uSERPAGELOGOUT)
    {
        this.uSERPAGELOGOUT = uSERPAGELOGOUT;
    }

    public String getUSERPAGENAME()
    {
        return uSERPAGENAME;
    }

    public void setUSERPAGENAME(String uSERPAGENAME)
    {
        this.uSERPAGENAME = uSERPAGENAME;
    }

    /**
     * POSTALCODE and POSTALCODE_PLACEHOLDER are separate texts; no postal code is checked or
     * formatted here.
     */
    public String getUSERPAGEPOSTCODE()
    {
        return uSERPAGEPOSTCODE;
    }

    public void setUSERPAGEPOSTCODE(String uSERPAGEPOSTCODE)
    {
        this.uSERPAGEPOSTCODE = uSERPAGEPOSTCODE;
    }

    public String getUSERPAGEPOSTCODEPLACEHOLDER()
    {
        return uSERPAGEPOSTCODEPLACEHOLDER;
    }

    public void setUSERPAGEPOSTCODEPLACEHOLDER(String uSERPAGEPOSTCODEPLACEHOLDER)
    {
        this.uSERPAGEPOSTCODEPLACEHOLDER = uSERPAGEPOSTCODEPLACEHOLDER;
    }

    /**
     * Filled from the STREETNUMBER_SUFFIX key, next to STREETNUMBER in getUSERPAGESTREETNUMBER.
     */
    public String getUSERPAGESTREETNAMESUFFIX()
    {
        return uSERPAGESTREETNAMESUFFIX;
    }

    public void setUSERPAGESTREETNAMESUFFIX(String uSERPAGESTREETNAMESUFFIX)
    {
        this.uSERPAGESTREETNAMESUFFIX = uSERPAGESTREETNAMESUFFIX;
    }

    public String getUSERPAGESTREETNUMBER()
    {
        return uSERPAGESTREETNUMBER;
    }

    public void setUSERPAGESTREETNUMBER(String uSERPAGESTREETNUMBER)
    {
        this.uSERPAGESTREETNUMBER = uSERPAGESTREETNUMBER;
    }

    public String getUSERPAGESURNAME()
    {
        return uSERPAGESURNAME;
    }

    public void setUSERPAGESURNAME(String uSERPAGESURNAME)
    {
        this.uSERPAGESURNAME = uSERPAGESURNAME;
    }

    /**
     * The lower-case accessor pair for SKIP. The same field also backs
     * getoNBOARDINGLOCATIONSKIPBUTTON.
     */
    public String getlOGINSKIPBUTTON()
    {
        return lOGINSKIPBUTTON;
    }

    /**
     * Writing here also changes what getoNBOARDINGLOCATIONSKIPBUTTON returns.
     */
    public void setlOGINSKIPBUTTON(String lOGINSKIPBUTTON)
    {
        this.lOGINSKIPBUTTON = lOGINSKIPBUTTON;
    }

    /**
     * Except for getNewestFlyers, whose field has setSORTTYPENEW, the getters from here to
     * getAutomaticLocationNotDetected read fields that no setter in this class writes.
     */
    public String getStoreLocationsHeaderAddition()
    {
        return this.storeLocationsHeaderAddition;
    }

    public String getCurrentlyNoFlyers()
    {
        return this.currentlyNoFlyers;
    }

    /**
     * Returns the SORT_TYPE_NEW value shared with getSORTTYPENEW.
     */
    public String getNewestFlyers()
    {
        return this.sORTTYPENEW;
    }

    /**
     * Returns the BRANDS value, which is separate from BRANDS_NOCONTENT_MESSAGE.
     */
    public String getBrandsTitle()
    {
        return this.brandsTitle;
    }

    public String getRateAppTitle()
    {
        return this.rateAppTitle;
    }

    public String getRateAppDescription()
    {
        return this.rateAppDescription;
    }

    /**
     * Returns NOT_NOW, a key distinct from NOT_NOW_MAYBE_LATER, which fills the onboarding
     * location cancel field.
     */
    public String getRateNotNow()
    {
        return this.rateNotNow;
    }

    /**
     * Reads SAVE_CHANGES from saveChanges, unlike getSAVECHANGES, which returns the plain SAVE
     * value.
     */
    public String getSaveChangesNew()
    {
        return this.saveChanges;
    }

    public String getCategoryNOContentMsg()
    {
        return this.categoryNOContentMsg;
    }

    /**
     * Reads an unexposed field, so with a Gson that skips unexposed fields this stays null.
     */
    public String getSelectYourFavorites()
    {
        return selectYourFavorites;
    }

    /**
     * Reads SET_YOUR_LOCATION, another unexposed field with no setter.
     */
    public String getSetYourLocationTitle()
    {
        return setYourLocationTitle;
    }

    /**
     * Reads LOCATION_ACCESS_ALERT_MESSAGE, the partner of SET_YOUR_LOCATION in
     * getSetYourLocationTitle; the field is unexposed.
     */
    public String getSetYourLocationMessage()
    {
        return setYourLocationMessage;
    }

    /**
     * Reads AUTOMATIC_LOCATION_NOT_DETECTED, which is unexposed and has no setter.
     */
    public String getAutomaticLocationNotDetected()
    {
        return automaticLocationNotDetected;
    }


    // region OnBoarding

    // LOCATION_TITLE
    @SerializedName("FLYERS_NEAR_YOU")
    private String locationTitle;

    // LOCATION_DESC
    @SerializedName("SET_YOUR_LOCATION_PITCH")
    private String locationDesc;

    // LOC_MANUAL_BUTTON
    @SerializedName("LOCATION_SET_MANUAL")
    private String locManualButton;

    // POPULAR_LOCATIONS
    @SerializedName("POPULAIR_LOCATIONS")
    private String onBoardingPopularLocations;

    // endregion

    @Expose
    @SerializedName("CURRENTLY_NO_FLYERS")
    private String currentlyNoFlyers;

    @Expose
    @SerializedName("BRANDS")
    private String brandsTitle;

    @Expose
    @SerializedName("RATE_APP_TITLE")
    private String rateAppTitle;

    @Expose
    @SerializedName("RATE_APP_DESCRIPTION")
    private String rateAppDescription;

    /**
     * NOT_NOW fills rateNotNow, which getRateNotNow returns.
     */
    @Expose
    @SerializedName("NOT_NOW")
    private String rateNotNow;

    /**
     * SAVE_CHANGES is stored here, separate from the plain SAVE key in sAVE.
     */
    @Expose
    @SerializedName("SAVE_CHANGES")
    private String saveChanges;

    @Expose
    @SerializedName("CATEGORY_NOCONTENT_MESSAGE")
    private String categoryNOContentMsg;

    /**
     * The header addition is stored as text; nothing here joins it to a store name or count.
     */
    @Expose
    @SerializedName("STORE_LOCATIONS_HEADER_ADDITION")
    private String storeLocationsHeaderAddition;

    @SerializedName("SELECT_YOUR_FAVORITES")
    private String selectYourFavorites;

    @SerializedName("SET_YOUR_LOCATION")
    private String setYourLocationTitle;

    @SerializedName("LOCATION_ACCESS_ALERT_MESSAGE")
    private String setYourLocationMessage;

    @SerializedName("AUTOMATIC_LOCATION_NOT_DETECTED")
    private String automaticLocationNotDetected;

    /**
     * The user page fields from here to the end are exposed, and each has a getter and setter.
     * Their keys do not always match the accessor names.
     */
    @Expose
    @SerializedName("DATE_OF_BIRTH")
    private String uSERPAGEBIRTHDATE;
    @Expose
    @SerializedName("GENDER")
    private String uSERPAGEGENDER;
    @Expose
    @SerializedName("GENDER_MALE")
    private String uSERPAGEGENDERMAN;
    @Expose
    @SerializedName("GENDER_UNKNOWN")
    private String uSERPAGEGENDERUNKNOWN;
    @Expose
    @SerializedName("GENDER_FEMALE")
    private String uSERPAGEGENDERWOMAN;
    @Expose
    @SerializedName("LOGOUT")
    private String uSERPAGELOGOUT;
    /**
     * FIRSTNAME fills uSERPAGENAME, and LASTNAME, at the end, fills uSERPAGESURNAME.
     */
    @Expose
    @SerializedName("FIRSTNAME")
    private String uSERPAGENAME;
    @Expose
    @SerializedName("POSTALCODE")
    private String uSERPAGEPOSTCODE;
    @Expose
    @SerializedName("POSTALCODE_PLACEHOLDER")
    private String uSERPAGEPOSTCODEPLACEHOLDER;
    /**
     * STREETNUMBER_SUFFIX fills the field that getUSERPAGESTREETNAMESUFFIX returns.
     */
    @Expose
    @SerializedName("STREETNUMBER_SUFFIX")
    private String uSERPAGESTREETNAMESUFFIX;
    @Expose
    @SerializedName("STREETNUMBER")
    private String uSERPAGESTREETNUMBER;
    /**
     * LASTNAME fills the surname field, returned by getUSERPAGESURNAME.
     */
    @Expose
    @SerializedName("LASTNAME")
    private String uSERPAGESURNAME;
}
