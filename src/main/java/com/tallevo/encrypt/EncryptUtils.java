/*
 * Manages end-to-end encryption keys with the Themis library and uses them to encrypt and decrypt
 * chat text. configureE2EEServer first checks shared preferences for a stored private key. If
 * there is none, it asks the server, and then either creates and uploads a new keypair
 * (generateNewEncryptedKey, then uploadGeneratedKey) or unseals the pair the server returns
 * (decrypteKeys). getOpponentsPubkeys puts other users' sealed public keys into the app-wide
 * arrPubKeys array. The static helpers read that array and the stored private key to build a
 * SecureMessage that wraps or unwraps message text. Each asynchronous outcome is reported through
 * Listener.finished.
 */
package com.tallevo.encrypt;

import android.util.Base64;

import com.cossacklabs.themis.Keypair;
import com.cossacklabs.themis.KeypairGenerator;
import com.cossacklabs.themis.PrivateKey;
import com.cossacklabs.themis.PublicKey;
import com.cossacklabs.themis.SecureCell;
import com.cossacklabs.themis.SecureCellData;
import com.cossacklabs.themis.SecureMessage;
import com.google.gson.JsonObject;
import com.tallevo.TallevoApp;
import com.tallevo.Utility.RetrofitClient;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class EncryptUtils {

    /**
     * Shared preference store, taken from the app singleton when the object is built. It holds
     * "user_id", "encrypt_private_key" and "encrypt_public_key", and the string "no" marks that no
     * private key is stored.
     */
    private SharedPrefsHelper appSharedHelper = TallevoApp.get().getAppSharedPrefHelper();
    /**
     * Callback that receives the boolean outcome of configureE2EEServer, uploadGeneratedKey,
     * decrypteKeys or getOpponentsPubkeys.
     */
    public Listener listener;
    /**
     * Only the two-argument constructor sets this. generateNewEncryptedKey and decrypteKeys use
     * its UTF-8 bytes as the SecureCell key and context.
     */
    public String phone_number;

    public EncryptUtils(Listener listener) {
        this.listener = listener;
    }

    public EncryptUtils(Listener listener, String phone_number) {
        this.listener = listener;
        this.phone_number = phone_number;
    }

    /**
     * Any stored private key other than "no" counts as configured, so the method reports true
     * without a network call. Otherwise it fetches the user's key record and takes one of the
     * branches in onResponse. The method is synchronized on this instance, but the request itself
     * finishes later on the Retrofit callback.
     */
    public synchronized void configureE2EEServer() {
        if (((String) appSharedHelper.get("encrypt_private_key", "no")).equals("no") == true) {
            Service service = RetrofitClient.getRetrofit().create(Service.class);
            // The user id falls back to "0" when the preference is missing.
            service.getPrivateKey("getUserEKey", (String) appSharedHelper.get("user_id", "0")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        try {
                            // The Gson body is turned back into text and parsed with org.json. If
                            // data is an empty array, getJSONArray(...).get(0) throws
                            // JSONException, and the catch reports false.
                            JSONObject responseObj = new JSONObject(response.body().toString());
                            if (responseObj.optString("msg").equals("success")) {
                                // A private_key of "no" in the first data entry means the server
                                // has no key for this user, so a new pair is created. Otherwise
                                // both sealed values are passed to decrypteKeys.
                                if (((JSONObject) responseObj.getJSONArray("data").get(0)).optString("private_key").equals("no") == true) {
                                    generateNewEncryptedKey();
                                } else {
                                    decrypteKeys(((JSONObject) responseObj.getJSONArray("data").get(0)).optString("private_key"), ((JSONObject) responseObj.getJSONArray("data").get(0)).optString("public_key"));

                                }
                            } else {
                                listener.finished(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.finished(false);
                        }
                    } else {
                        listener.finished(false);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    listener.finished(false);
                }
            });
        } else {
            listener.finished(true);
        }
    }

    /**
     * Creates a Themis keypair and saves both keys locally as Base64. It then seals them and
     * uploads them. Because the keys are stored before the upload, a failed upload has to reset
     * the private key to "no", which uploadGeneratedKey does.
     */
    public void generateNewEncryptedKey() {
        try {
            Charset utf8 = StandardCharsets.UTF_8;
            //Genereate new private and public key
            Keypair userKeyPair = KeypairGenerator.generateKeypair();
            PrivateKey privateKey = userKeyPair.getPrivateKey();
            PublicKey publicKey = userKeyPair.getPublicKey();
            // NO_WRAP keeps the Base64 on one line, so it can be stored as a preference and sent
            // as a query parameter.
            String privateKey_base = Base64.encodeToString(privateKey.toByteArray(), Base64.NO_WRAP);
            String publicKey_base = Base64.encodeToString(publicKey.toByteArray(), Base64.NO_WRAP);
            //Save new private and public key
            appSharedHelper.save("encrypt_private_key", privateKey_base);
            appSharedHelper.save("encrypt_public_key", publicKey_base);
            // The same phone-number bytes act as both the SecureCell key and the context.
            // decrypteKeys can only unseal the values when given the identical number.
            byte[] context = phone_number.getBytes(utf8);
            SecureCell cellAlgorithm = new SecureCell(context, SecureCell.MODE_SEAL);
            // The Base64 text of each key is sealed, not the raw key bytes. Unsealing therefore
            // gives back strings that can be saved straight into preferences.
            byte[] encryptedData = cellAlgorithm.protect(context, null, privateKey_base.getBytes(utf8)).getProtectedData();
            byte[] encryptedDataPublic = cellAlgorithm.protect(context, null, publicKey_base.getBytes(utf8)).getProtectedData();

            String encryptedDataStr = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
            String encryptedDataPublicStr = Base64.encodeToString(encryptedDataPublic, Base64.NO_WRAP);

            uploadGeneratedKey(encryptedDataStr, encryptedDataPublicStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends both sealed keys as query parameters of a POST. A "success" msg reports true. Every
     * other outcome (a different msg, bad JSON, HTTP error or network failure) resets
     * encrypt_private_key to "no" so that a later configureE2EEServer tries again.
     */
    public void uploadGeneratedKey(String encryptedData, String encryptedDataPublic) {
        Service service = RetrofitClient.getRetrofit().create(Service.class);
        service.setPrivateKey("setUserEKey", encryptedData, encryptedDataPublic, (String) appSharedHelper.get("user_id", "0")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject responseObj = new JSONObject(response.body().toString());
                        if (responseObj.optString("msg").equals("success")) {
                            listener.finished(true);
                        } else {
                            appSharedHelper.save("encrypt_private_key", "no");
                            listener.finished(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        appSharedHelper.save("encrypt_private_key", "no");
                        listener.finished(false);
                    }
                } else {
                    appSharedHelper.save("encrypt_private_key", "no");
                    listener.finished(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                appSharedHelper.save("encrypt_private_key", "no");
                listener.finished(false);
            }
        });
    }

    /**
     * Reverses the sealing in generateNewEncryptedKey, using phone_number as key and context. Both
     * keys are saved only after both unprotect calls succeed. An exception, for example from a
     * different phone number or corrupt Base64, stores nothing and reports false.
     */
    public void decrypteKeys(String encryptedData, String encryptedDataPublic) {
        try {
            Charset utf8 = StandardCharsets.UTF_8;
            //Decrteypt the Private && Public Key
            byte[] context = phone_number.getBytes(utf8);
            SecureCell cellAlgorithm = new SecureCell(context, SecureCell.MODE_SEAL);
            SecureCellData protectedData = new SecureCellData(Base64.decode(encryptedData, Base64.NO_WRAP), null);
            SecureCellData protectedDataPublic = new SecureCellData(Base64.decode(encryptedDataPublic, Base64.NO_WRAP), null);
            byte[] userPrivateKeyBuffer = cellAlgorithm.unprotect(context, null, protectedData);
            String decryptPrivateKey = new String(userPrivateKeyBuffer, utf8);
            byte[] userPublicKeyBuffer = cellAlgorithm.unprotect(context, null, protectedDataPublic);
            String decryptPublicKey = new String(userPublicKeyBuffer, utf8);

            //Save new private and public key
            appSharedHelper.save("encrypt_private_key", decryptPrivateKey);
            appSharedHelper.save("encrypt_public_key", decryptPublicKey);
            listener.finished(true);
        } catch (Exception e) {
            e.printStackTrace();
            listener.finished(false);
        }
    }

    /**
     * An empty id list reports true at once with no request. Otherwise the ids are joined with
     * commas: ["12","34","56"] gives "12,34,56".
     */
    public synchronized void getOpponentsPubkeys(ArrayList<String> quickbloxIds) {
        if (quickbloxIds.size() == 0) {
            listener.finished(true);
            return;
        }
        String strCondition = quickbloxIds.get(0);
        for (int i = 0; i < quickbloxIds.size(); i++) {
            if (i != 0) {
                strCondition = strCondition + "," + quickbloxIds.get(i);
            }
        }
        Service service = RetrofitClient.getRetrofit().create(Service.class);
        service.getPubKeys("getOpponentsPubkey", strCondition).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject responseObj = new JSONObject(response.body().toString());
                        if (responseObj.optString("msg").equals("success")) {
                            // An empty data array reports true but leaves arrPubKeys as it was.
                            // Earlier keys remain usable and no new entries are added.
                            if (responseObj.getJSONArray("data").length() == 0) {
                                listener.finished(true);
                            } else {
                                // Replaces the whole shared array. Each entry is read later by its
                                // quickbloxID, phoneNumber and public_key fields.
                                TallevoApp.get().arrPubKeys = responseObj.getJSONArray("data");
                                listener.finished(true);
                            }
                        } else {
                            listener.finished(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.finished(false);
                    }
                } else {
                    listener.finished(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                listener.finished(false);
            }
        });
    }

    /**
     * Finds the opponent's entry in arrPubKeys by quickBlox_id and unseals that public key using
     * the opponent's phone number. It then wraps the text with this user's private key. Every
     * failure path returns messageContent unchanged, so the result is either Base64 ciphertext or
     * the original text.
     */
    public static String convertToEncryptedMessage(String quickBlox_id, String messageContent) {
        //Get Phone number && Public key of Opponents
        String opPhoneNumber = "";
        String opPublicKey = "";
        for (int i = 0; i < TallevoApp.get().arrPubKeys.length(); i++) {
            try {
                JSONObject tempObj = TallevoApp.get().arrPubKeys.getJSONObject(i);
                if (tempObj.optString("quickbloxID").equals(quickBlox_id) == true) {
                    opPhoneNumber = tempObj.optString("phoneNumber");
                    opPublicKey = tempObj.optString("public_key");
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return messageContent;
            }
        }
        try {
            Charset utf8 = StandardCharsets.UTF_8;
            //Decrypt the opponent's Public Key
            byte[] context = opPhoneNumber.getBytes(utf8);
            SecureCell cellAlgorithm = new SecureCell(context, SecureCell.MODE_SEAL);
            SecureCellData protectedData = new SecureCellData(Base64.decode(opPublicKey, Base64.NO_WRAP), null);
            byte[] userPublicKeyBuffer = cellAlgorithm.unprotect(context, null, protectedData);
            String decryptPublicKey = new String(userPublicKeyBuffer, utf8);
            // The private key preference holds Base64, which is decoded into raw Themis key bytes.
            // The opponent's unsealed public key is also Base64 text and is decoded the same way
            // on the next line.
            PrivateKey privateKey = new PrivateKey(Base64.decode(((String) TallevoApp.get().getAppSharedPrefHelper().get("encrypt_private_key", "no")).getBytes(StandardCharsets.UTF_8.name()), Base64.NO_WRAP));
            PublicKey opPubkey = new PublicKey(Base64.decode(decryptPublicKey.getBytes(StandardCharsets.UTF_8.name()), Base64.NO_WRAP));

            // A SecureMessage built from our private key and the peer's public key. wrap encrypts
            // the bytes so that only the matching pair can unwrap them, and the output is
            // Base64-encoded with NO_WRAP.
            SecureMessage senderSecureMessage = new SecureMessage(privateKey, opPubkey);
            byte[] encryptedMessage = senderSecureMessage.wrap(messageContent.getBytes(StandardCharsets.UTF_8.name()));
            return Base64.encodeToString(encryptedMessage, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return messageContent;
        }
    }

    /**
     * Mirror of convertToEncryptedMessage. A null arrPubKeys, meaning no key list has been stored
     * yet, returns the input unchanged before any lookup.
     */
    public static String convertToDecryptedMessage(String quickBlox_id, String messageContent) {
        if (TallevoApp.get().arrPubKeys == null) {
            return messageContent;
        }
        //Get Phone number && Public key of Opponents
        String opPhoneNumber = "";
        String opPublicKey = "";
        for (int i = 0; i < TallevoApp.get().arrPubKeys.length(); i++) {
            try {
                JSONObject tempObj = TallevoApp.get().arrPubKeys.getJSONObject(i);
                if (tempObj.optString("quickbloxID").equals(quickBlox_id) == true) {
                    opPhoneNumber = tempObj.optString("phoneNumber");
                    opPublicKey = tempObj.optString("public_key");
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return messageContent;
            }
        }
        try {
            Charset utf8 = StandardCharsets.UTF_8;
            //Decrypt the opponent's Public Key
            byte[] context = opPhoneNumber.getBytes(utf8);
            SecureCell cellAlgorithm = new SecureCell(context, SecureCell.MODE_SEAL);
            SecureCellData protectedData = new SecureCellData(Base64.decode(opPublicKey, Base64.NO_WRAP), null);
            byte[] userPublicKeyBuffer = cellAlgorithm.unprotect(context, null, protectedData);
            String decryptPublicKey = new String(userPublicKeyBuffer, utf8);
            PrivateKey privateKey = new PrivateKey(Base64.decode(((String) TallevoApp.get().getAppSharedPrefHelper().get("encrypt_private_key", "no")).getBytes(StandardCharsets.UTF_8.name()), Base64.NO_WRAP));
            PublicKey opPubkey = new PublicKey(Base64.decode(decryptPublicKey.getBytes(StandardCharsets.UTF_8.name()), Base64.NO_WRAP));

            SecureMessage messageForMe = new SecureMessage(privateKey, opPubkey);
            // messageContent is expected to be NO_WRAP Base64 of bytes produced by wrap with the
            // sender's private key and our public key. Anything else throws and falls back to
            // returning the input.
            byte[] decryptedMessage = messageForMe.unwrap(Base64.decode(messageContent, Base64.NO_WRAP));
            return new String(decryptedMessage, StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
            return messageContent;
        }
    }

    /**
     * Unwraps one Base64 message with a SecureMessage already built by
     * getSecureMessageForDecrypted. This avoids repeating the key lookup and unsealing for every
     * message. On any exception it returns the input text.
     */
    public static String decryptMessageFromSM(SecureMessage secureMessage, String encryptedMessage) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            byte[] decryptedMessage = secureMessage.unwrap(Base64.decode(encryptedMessage, Base64.NO_WRAP));
            return new String(decryptedMessage, utf8);

        } catch (Exception e) {
            e.printStackTrace();
            return encryptedMessage;
        }
    }

    /**
     * Does the same lookup and key reconstruction as convertToDecryptedMessage but returns the
     * SecureMessage itself. The result is null when arrPubKeys is null or a crypto step throws.
     * Unlike the convert methods, a JSONException on one entry is only logged and the loop goes on
     * to the next entry.
     */
    public static SecureMessage getSecureMessageForDecrypted(String quickBlox_id) {
        if (TallevoApp.get().arrPubKeys == null) {
            return null;
        }
        //Get Phone number && Public key of Opponents
        String opPhoneNumber = "";
        String opPublicKey = "";
        for (int i = 0; i < TallevoApp.get().arrPubKeys.length(); i++) {
            try {
                JSONObject tempObj = TallevoApp.get().arrPubKeys.getJSONObject(i);
                if (tempObj.optString("quickbloxID").equals(quickBlox_id) == true) {
                    opPhoneNumber = tempObj.optString("phoneNumber");
                    opPublicKey = tempObj.optString("public_key");
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            Charset utf8 = StandardCharsets.UTF_8;
            //Decrypt the opponent's Public Key
            byte[] context = opPhoneNumber.getBytes(utf8);
            SecureCell cellAlgorithm = new SecureCell(context, SecureCell.MODE_SEAL);
            SecureCellData protectedData = new SecureCellData(Base64.decode(opPublicKey, Base64.NO_WRAP), null);
            byte[] userPublicKeyBuffer = cellAlgorithm.unprotect(context, null, protectedData);
            String decryptPublicKey = new String(userPublicKeyBuffer, utf8);
            PrivateKey privateKey = new PrivateKey(Base64.decode(((String) TallevoApp.get().getAppSharedPrefHelper().get("encrypt_private_key", "no")).getBytes(StandardCharsets.UTF_8.name()), Base64.NO_WRAP));
            PublicKey opPubkey = new PublicKey(Base64.decode(decryptPublicKey.getBytes(StandardCharsets.UTF_8.name()), Base64.NO_WRAP));

            SecureMessage secureMessage = new SecureMessage(privateKey, opPubkey);
            return secureMessage;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Implemented by callers. success is true when keys are ready, fetched or uploaded, or when
     * there was nothing to do.
     */
    public interface Listener {
        public void finished(boolean success);
    }

    /**
     * Retrofit endpoints that all call api.php and pick the server operation with the "action"
     * query parameter. Every argument goes in the query string, including for the POST calls.
     */
    public interface Service {
        @GET("api.php")
        Call<JsonObject> getPrivateKey(@Query("action") String action,
                                       @Query("userId") String userId);

        @POST("api.php")
        Call<JsonObject> setPrivateKey(@Query("action") String action,
                                       @Query("private_key") String private_key,
                                       @Query("public_key") String public_key,
                                       @Query("id") String id);

        /**
         * qbids carries the comma-joined id list built in getOpponentsPubkeys.
         */
        @POST("api.php")
        Call<JsonObject> getPubKeys(@Query("action") String action,
                                    @Query("qbids") String qbids);
    }
}
