/*
 * Keeps the app's per-user state in one private SharedPreferences file, reached through a single
 * shared PreferenceManager from get(Context). Flags and strings are written with edit()...apply()
 * and read back with fixed defaults. FAQ data, alerts and the colleague and department lists are
 * stored as JSON strings. The password is the one encrypted value: the constructor derives a DES
 * key once, setPassword encrypts and Base64-encodes it through encryptString, and getPassword
 * reverses that through decodeString. isLoggedIn needs a stored username and a password that still
 * decrypts, and userLoggedOut removes the password along with a few other entries.
 */
package no.norsavik.minside.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.Pair;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import no.norsavik.iceservice.alerts.model.AlertModel;
import no.norsavik.iceservice.alerts.model.AlertsModel;
import no.norsavik.iceservice.contentserver.model.help.HelpFaqModel;
import no.norsavik.minside.frontpage.colleagues.ColleagueEntryUIModel;
import no.norsavik.minside.frontpage.colleagues.ColleagueUIModel;
import no.norsavik.minside.frontpage.colleagues.DepartmentUIModel;
import no.norsavik.minside.util.DateTimeConverter;

import org.joda.time.DateTime;

public class PreferenceManager {
    /**
     * Created by the first get call and reused afterwards, so every caller shares the same
     * SharedPreferences and the same key.
     */
    private static PreferenceManager instance;

    private static final String PREFERENCE_FILE_NAME = "icePrefs";
    private static final String KEY_PASSWORD = "PASSWORD";
    private static final String KEY_USERNAME = "USERNAME";
    private static final String KEY_COMPANYID = "COMPANYID";
    private static final String KEY_PRODUCTID = "PRODUCTID";
    private static final String KEY_COLLEAGUES = "COLLEAGUES";
    private static final String KEY_DEPARTMENTS = "DEPARTMENTS";
    private static final String KEY_HAS_EUPLUS = "HAS_EU_PLUS";
    private static final String KEY_IS_MOBILE_BEDRIFTPLAN = "IS_MOBILE_BEDRIFTPLAN";
    private static final String KEY_IS_COMPANY_SUBSCRIPTION = "IS_COMPANY_SUBSCRIPTION";
    private static final String KEY_MSISDN = "MSISDN";
    private static final String KEY_CAN_GIFT = "CAN_GIFT";
    private static final String KEY_NEW_APP_OVERLAY_SHOWN_FOR_VERSION = "KEY_NEW_APP_OVERLAY_SHOWN_FOR_VERSION";
    private static final String KEY_HELP_FAQ_DATA = "KEY_HELP_FAQ_DATA";
    private static final String KEY_ALERTS = "KEY_ALERTS";

    private final SharedPreferences sharedPreferences;
    /**
     * Stays null if key derivation in the constructor throws. encryptString and decodeString then
     * return an empty string for every input, so no password can be stored or read back.
     */
    SecretKey key;

    private PreferenceManager(SharedPreferences sharedPrefs) {
        sharedPreferences = sharedPrefs;
        // DESKeySpec takes the first 8 bytes of the array and throws InvalidKeyException if there
        // are fewer. Every listed exception is caught, which leaves key null instead of failing
        // construction.
        try {
            String text = "PLACEHOLDER_DES_KEY";
            byte[] keyBytes = text.getBytes("UTF8");
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            key = keyFactory.generateSecret(keySpec);
        } catch (InvalidKeyException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (InvalidKeySpecException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Only the first call's context is used to open the file; later contexts are ignored because
     * the existing instance is returned.
     */
    public static PreferenceManager get(Context context) {
        if (instance == null) {
            instance = new PreferenceManager(context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE));
        }
        return instance;
    }

    public void setMsisdn(String msisdn) {
        sharedPreferences.edit().putString(KEY_MSISDN, msisdn).apply();
    }

    public void setCanGift(boolean canGift) {
        sharedPreferences.edit().putBoolean(KEY_CAN_GIFT, canGift).apply();
    }

    public void setHelpFaqModel(HelpFaqModel helpFaqModel) {
        String json = helpFaqModel.getJsonString();
        sharedPreferences.edit().putString(KEY_HELP_FAQ_DATA, json).apply();
    }

    public HelpFaqModel getHelpFaqModel() {
        // When nothing has been stored, an empty string is what gets passed to fromJsonString.
        String json = sharedPreferences.getString(KEY_HELP_FAQ_DATA, "");
        return HelpFaqModel.fromJsonString(json);
    }

    public void setNewAppShownForVersion() {
        // 756 is the current app version code
        sharedPreferences.edit().putInt(KEY_NEW_APP_OVERLAY_SHOWN_FOR_VERSION, 756).apply();
    }

    public boolean hasNewAppOverlayBeenShownForCurrentVersion() {
        // The default 0 makes a fresh install, or an entry cleared by logout, report the overlay
        // as not shown.
        int versionShownFor = sharedPreferences.getInt(KEY_NEW_APP_OVERLAY_SHOWN_FOR_VERSION, 0);
        return versionShownFor == 756;
    }

    /**
     * Called from userLoggedOut, so the overlay counts as not shown again after a logout.
     */
    private void clearNewAppShownInfo() {
        sharedPreferences.edit().remove(KEY_NEW_APP_OVERLAY_SHOWN_FOR_VERSION).apply();
    }

    public void setAlerts(List<AlertModel> alerts) {
        String json = AlertsModel.getJsonString(alerts);
        sharedPreferences.edit().putString(KEY_ALERTS, json).apply();
    }

    public List<AlertModel> getAlerts() {
        // As with the FAQ data, an empty string is passed on when no alerts have been stored.
        String json = sharedPreferences.getString(KEY_ALERTS, "");
        return AlertsModel.fromJsonString(json);
    }

    public boolean isCompanySubscription() {
        return sharedPreferences.getBoolean(KEY_IS_COMPANY_SUBSCRIPTION, false);
    }

    public void setIsCompanySubscription(boolean isCompanySubscription) {
        sharedPreferences.edit().putBoolean(KEY_IS_COMPANY_SUBSCRIPTION, isCompanySubscription).apply();
    }

    public boolean hasEuPlus() {
        return sharedPreferences.getBoolean(KEY_HAS_EUPLUS, false);
    }

    public void setHasEuPlus(boolean hasEuPlus) {
        sharedPreferences.edit().putBoolean(KEY_HAS_EUPLUS, hasEuPlus).apply();
    }

    public void clearHasEuPlus() {
        sharedPreferences.edit().remove(KEY_HAS_EUPLUS).apply();
    }

    /**
     * Separates "never set" from a stored false, which hasEuPlus cannot do because it defaults to
     * false. clearHasEuPlus and userLoggedOut return it to the unset state.
     */
    public boolean isEuPlusStatusSet() {
        return sharedPreferences.contains(KEY_HAS_EUPLUS);
    }

    public boolean isMobileBedriftPlan() {
        // When the plan flag has never been written but the company-subscription flag has, that
        // flag stands in for it. For example, if only IS_COMPANY_SUBSCRIPTION=true is stored, the
        // result is true. Once setIsMobileBedriftPlan has run, its own value always wins.
        if (!sharedPreferences.contains(KEY_IS_MOBILE_BEDRIFTPLAN) && sharedPreferences.contains(KEY_IS_COMPANY_SUBSCRIPTION)) {
            return sharedPreferences.getBoolean(KEY_IS_COMPANY_SUBSCRIPTION, false);
        }
        return sharedPreferences.getBoolean(KEY_IS_MOBILE_BEDRIFTPLAN, false);
    }

    public void setIsMobileBedriftPlan(boolean isMobileBedriftPlan) {
        sharedPreferences.edit().putBoolean(KEY_IS_MOBILE_BEDRIFTPLAN, isMobileBedriftPlan).apply();
    }

    public String getMsisdn() {
        return sharedPreferences.getString(KEY_MSISDN, "");
    }

    public boolean canGift() {
        return sharedPreferences.getBoolean(KEY_CAN_GIFT, false);
    }

    public void setUsername(String username) {
        sharedPreferences.edit().putString(KEY_USERNAME, username).apply();
    }

    public String getUsername() {
        return sharedPreferences.getString(KEY_USERNAME, "");
    }

    public void setCompanyId(String companyId) {
        sharedPreferences.edit().putString(KEY_COMPANYID, companyId).apply();
    }

    public void clearCompanyId() {
        sharedPreferences.edit().remove(KEY_COMPANYID).apply();
    }

    public String getCompanyId() {
        return sharedPreferences.getString(KEY_COMPANYID, "");
    }

    public void setProductId(String productId) {
        sharedPreferences.edit().putString(KEY_PRODUCTID, productId).apply();
    }

    public void clearProductId() {
        sharedPreferences.edit().remove(KEY_PRODUCTID).apply();
    }

    public String getProductId() {
        // Unlike the other string getters, this one defaults to the text "not logged in" rather
        // than an empty string. userLoggedOut does not remove this entry.
        return sharedPreferences.getString(KEY_PRODUCTID, "not logged in");
    }

    public Pair<List<ColleagueEntryUIModel>,List<DepartmentUIModel>> getColleagueInfo() {
        // The DateTime adapter matches the one used in setColleagueInfo, so timestamps written
        // there parse back here.
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeConverter()).create();
        String colleagueInfo = sharedPreferences.getString(KEY_COLLEAGUES, "");
        String departmentInfo = sharedPreferences.getString(KEY_DEPARTMENTS, "");
        List<ColleagueEntryUIModel> colleagues = new ArrayList<>();
        List<DepartmentUIModel> departments = new ArrayList<>();

        // Both keys must hold text. If either is missing or empty, null is returned rather than
        // empty lists.
        if (!colleagueInfo.isEmpty() && !departmentInfo.isEmpty()) {
            try {
                // Colleagues are read back as ColleagueUIModel elements, whatever entry types were
                // written. Each array is copied into an ArrayList, so callers receive modifiable
                // lists.
                colleagues = new ArrayList<>(Arrays.asList(gson.fromJson(colleagueInfo, ColleagueUIModel[].class)));
                departments = new ArrayList<>(Arrays.asList(gson.fromJson(departmentInfo, DepartmentUIModel[].class)));
                return new Pair<>(colleagues, departments);
            } catch (Exception e) {
                Log.d("EXCEPTION", e.getLocalizedMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * infoPair must not be null. The two lists go out in separate apply calls. An empty list
     * serializes to "[]", which is not empty text, so getColleagueInfo still treats it as present.
     */
    public void setColleagueInfo(Pair<List<ColleagueEntryUIModel>, List<DepartmentUIModel>> infoPair) {
        List<ColleagueEntryUIModel> colleagues = infoPair.first;
        List<DepartmentUIModel> departments = infoPair.second;
        Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeConverter()).create();
        String colleagueJson = gson.toJson(colleagues);
        String departmentJson = gson.toJson(departments);
        sharedPreferences.edit().putString(KEY_COLLEAGUES, colleagueJson).apply();
        sharedPreferences.edit().putString(KEY_DEPARTMENTS, departmentJson).apply();
    }

    public void setPassword(String password) {
        // If encryption yields an empty string (no key, or a caught cipher error), nothing is
        // written, and any previously stored password remains.
        String encodedPassword = encryptString(password);
        if (!encodedPassword.equals("")) {
            sharedPreferences.edit().putString(KEY_PASSWORD, encodedPassword).apply();
        }
    }

    private String encryptString(String password) {
        if (key != null) {
            try {
                // When a key exists, password must not be null: getBytes on null throws an
                // exception that none of the catch blocks handle.
                byte[] textBytes = password.getBytes("UTF8");
                Cipher encryptCipher = Cipher.getInstance("DES");
                encryptCipher.init(Cipher.ENCRYPT_MODE, key);
                // The cipher bytes are Base64-encoded so they fit in a string preference;
                // decodeString reverses this with the same DEFAULT flag.
                return Base64.encodeToString(encryptCipher.doFinal(textBytes), Base64.DEFAULT);
            } catch (InvalidKeyException e) {
            } catch (UnsupportedEncodingException e) {
            } catch (NoSuchPaddingException e) {
            } catch (NoSuchAlgorithmException e) {
            } catch (BadPaddingException e) {
            } catch (IllegalBlockSizeException e) {
            }
        }
        return "";
    }

    /**
     * Returns an empty string when the key is null, or when decryption throws any of the caught
     * exceptions, for example if the stored bytes were encrypted under a different key.
     */
    private String decodeString(String encryptedStr) {
        if (key != null) {
            String decodedStr = "";
            try {
                byte[] encryptedBytes = Base64.decode(encryptedStr, Base64.DEFAULT);
                Cipher decryptCipher = Cipher.getInstance("DES");
                decryptCipher.init(Cipher.DECRYPT_MODE, key);
                byte[] decodedBytes = decryptCipher.doFinal(encryptedBytes);
                decodedStr = new String(decodedBytes, "UTF8");
            } catch (IllegalBlockSizeException e) {

            } catch (BadPaddingException e) {
            } catch (InvalidKeyException e) {
            } catch (UnsupportedEncodingException e) {
            } catch (NoSuchAlgorithmException e) {
            } catch (NoSuchPaddingException e) {
            }
            return decodedStr;
        }
        return "";
    }

    public String getPassword() {
        // An empty string means nothing is stored. A failed decryption also yields an empty
        // string, so callers cannot tell the two cases apart.
        String encryptedStr = sharedPreferences.getString(KEY_PASSWORD, "");

        if (!encryptedStr.equals("")) {
            return decodeString(encryptedStr);
        } else return "";
    }

    public boolean isLoggedIn() {
        String userName = getUsername();
        String pw = getPassword();
        // A password that no longer decrypts counts as logged out, and so does an empty username
        // even when a password is stored.
        return pw != null && userName != null && !pw.equals("") && !userName.equals("");
    }

    /**
     * Removes only the password, the EU plus flag, the company id and the overlay flag. Username,
     * MSISDN, product id, colleague data, alerts and the other flags remain. Removing the password
     * alone is enough to make isLoggedIn return false.
     */
    public void userLoggedOut() {
        sharedPreferences.edit().remove(KEY_PASSWORD).apply();
        clearHasEuPlus();
        clearCompanyId();
        clearNewAppShownInfo();
    }

    /**
     * The caller-chosen key lives in the same preference file as the fixed keys above, so it must
     * not collide with them. The value is DateTime's ISO-8601 string, which getTimestampForKey
     * parses back.
     */
    public void setTimestampForKey(String key) {
        sharedPreferences.edit().putString(key, DateTime.now().toString()).apply();
    }

    /**
     * Returns null when the key has never been set or was removed by resetTimestampForKey.
     */
    public DateTime getTimestampForKey(String key) {
        String timestamp = sharedPreferences.getString(key, "");

        if (!timestamp.isEmpty()) {
            return DateTime.parse(timestamp);
        } else {
            return null;
        }
    }

    public void resetTimestampForKey(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
