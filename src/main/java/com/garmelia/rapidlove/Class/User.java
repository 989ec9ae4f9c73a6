package com.garmelia.rapidlove.Class;

import android.location.Location;
import android.text.TextUtils;

import com.garmelia.rapidlove.Utils.OnlineAgo;
import com.parse.GetDataCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The type User.
 */
@ParseClassName("_User")
public class User extends ParseUser {

    /**
     * The constant COL_FIRST_NAME.
     */
    public static final String COL_FIRST_NAME = "firstname";
    /**
     * The constant COL_LAST_NAME.
     */
    public static final String COL_LAST_NAME = "lastname";
    /**
     * The constant COL_PHONE.
     */
    public static final String COL_PHONE = "phone";
    /**
     * The constant COL_AGE.
     */
    public static final String COL_AGE = "age";
    /**
     * The constant COL_PHOTO.
     */
    public static final String COL_PHOTO = "avatar";
    /**
     * The constant COL_CREATED_AT.
     */
    public static final String COL_CREATED_AT = "createdAt";
    /**
     * The constant COL_GENDER.
     */
    public static final String COL_GENDER = "gender";
    /**
     * The constant COL_USERNAME.
     */
    public static final String COL_USERNAME = "username";
    /**
     * The constant COL_ACCOUNT_NUMBER.
     */
    public static final String COL_ACCOUNT_NUMBER = "account_number";
    /**
     * The constant COL_ACCOUNT_TYPE.
     */
    public static final String COL_ACCOUNT_TYPE = "account_type";
    /**
     * The constant COL_BALANCE.
     */
    public static final String COL_BALANCE = "balance";
    /**
     * The constant COL_ID.
     */
    public static final String COL_ID = "objectId";
    /**
     * The constant COL_LAST_ONLINE.
     */
    public static final String COL_LAST_ONLINE = "lastActive";
    /**
     * The constant COL_NACIONALITY.
     */
    public static final String COL_NACIONALITY = "nationality";
    /**
     * The constant COL_PHOTO_THUMB.
     */
    public static final String COL_PHOTO_THUMB = "avatar_thumb";
    /**
     * The constant COL_COVER.
     */
    public static final String COL_COVER = "cover";
    /**
     * The constant COL_BIRTHDAY.
     */
    public static final String COL_BIRTHDAY = "birthday";
    /**
     * The constant COL_BIO.
     */
    public static final String COL_BIO = "bio";
    /**
     * The constant COL_GEO_POINT.
     */
    public static final String COL_GEO_POINT = "geoPoint";
    /**
     * The constant GENDER_MALE.
     */
    public static final String GENDER_MALE = "true";
    /**
     * The constant GENDER_FEMALE.
     */
    public static final String GENDER_FEMALE = "false";
    /**
     * Email verification and signup completion are compared as the exact string "true". Gender is
     * likewise stored as the strings GENDER_MALE and GENDER_FEMALE rather than as booleans.
     */
    private static final String COL_EMAIL_VERIFIED = "emailVerified";
    private static final String COL_EMAIL = "email";
    private static final String COL_EMAILS = "emails";
    private static final String COL_SIGNUP_COMPLETED = "completed";
    private static final String COL_STREET = "street";
    private static final String COL_STREET_2 = "street2";
    private static final String COL_CITY = "city";
    private static final String COL_STATE = "state";
    private static final String COL_ZIP = "zipcode";
    private static final String COL_COUNTRY = "country";
    private static final String COL_INSTALLATION = "installation";


    /**
     * Gets user.
     *
     * @return the user
     */
    public static User getUser() {
        // This returns null when nobody is logged in; callers null-check it. The cast succeeds
        // only when User is registered as the Parse subclass for "_User".
        return (User) ParseUser.getCurrentUser();
    }

    /**
     * Gets user query.
     *
     * @return the user query
     */
    public static ParseQuery<User> getUserQuery() {
        return ParseQuery.getQuery(User.class);
    }

    /**
     * Gets col first name.
     *
     * @return the col first name
     */
    public String getColFirstName() {
        String firstName = "";
        try {
            // fetchIfNeeded is a blocking call that may hit the network. A fetch failure is
            // swallowed, and a missing field also yields "", so callers never get null.
            firstName = User.this.fetchIfNeeded().getString(User.COL_FIRST_NAME);
            if (firstName == null) {
                firstName = "";
            }
        } catch (ParseException e) {
        }
        return firstName;
    }

    /**
     * Sets col first name.
     *
     * @param firstName the first name
     */
    public void setColFirstName(String firstName) {
        this.put(COL_FIRST_NAME, firstName);
    }

    /**
     * Sets geo GeoPoint.
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     */
    public void setGeoPoint(double latitude, double longitude) {
        // The literal "geoPoint" is the same key as COL_GEO_POINT.
        this.put("geoPoint", new ParseGeoPoint(latitude, longitude));
    }

    /**
     * Sets geo GeoPoint.
     *
     * @param location the location
     */
    public void setGeoPoint(Location location) {
        this.put(COL_GEO_POINT, new ParseGeoPoint(location.getLatitude(), location.getLongitude()));
    }

    /**
     * A missing "online" field is initialised to "no" and saved in the background as a side effect
     * of reading it. Any value other than "yes" reads as "offline".
     */
    public String getOnlineStatus(){


        String status = "offline";

        if(this.getString("online")== null){
            this.put("online", "no");
            this.saveInBackground();
        }else {
            if(getString("online").equals("yes")){
                status = "online";
            }else{
                status = "offline";
            }
        }

        return status;
    }

    /**
     * Gets GeoPoint.
     *
     * @return the GeoPoint
     */
    public ParseGeoPoint getGeoPoint() {
        return (ParseGeoPoint) this.get(COL_GEO_POINT);
    }

    /**
     * Sets GeoPoint.
     *
     * @param location the location
     */
    public void setGeoPoint(ParseGeoPoint location) {
        this.put(COL_GEO_POINT, location);
    }

    /**
     * Gets GeoPoint string.
     *
     * @return the GeoPoint string
     */
    public String getGeoPointString() {
        ParseGeoPoint geopoint = (ParseGeoPoint) this.get(COL_GEO_POINT);

        if (geopoint == null) {
            return "";
        }

        // Longitude is printed before latitude, each with 4 decimals. For example, lat 38.72231,
        // lon -9.13934 gives "-9.1393 : 38.7223". The default locale may use a comma as the
        // decimal separator.
        return String.format("%.4f : %.4f", geopoint.getLongitude(), geopoint.getLatitude());
    }

    /**
     * Sets stil online.
     *
     * @param StileOnline the stile online
     */
    public void setStilOnline(Date StileOnline) {
        this.put(COL_LAST_ONLINE, StileOnline);
    }

    /**
     * Gets online time.
     *
     * @return the online time
     */
    public String getOnlineTime() {
        // messageDate is null when lastActive was never set, and it is handed to OnlineAgo as is.
        Date messageDate = this.getDate(COL_LAST_ONLINE);
        String onlineTime;

        OnlineAgo onlineAgo = new OnlineAgo();
        onlineTime = onlineAgo.getOnlineLast(messageDate);

        return onlineTime;
    }

    /**
     * Gets last active.
     *
     * @return the last active
     */
    public Date getLastActive() {
        Date lastActive = this.getDate(COL_LAST_ONLINE);
        return lastActive;
    }


    /**
     * Gets col last name.
     *
     * @return the col last name
     */
    public String getColLastName() {
        String lastName = "";
        try {
            // This follows the same rule as the first name: a fetch failure or a missing field
            // returns "".
            lastName = User.this.fetchIfNeeded().getString(User.COL_LAST_NAME);
            if (lastName == null) {
                lastName = "";
            }
        } catch (ParseException e) {
        }
        return lastName;
    }

    /**
     * Sets col last name.
     *
     * @param lastName the last name
     */
    public void setColLastName(String lastName) {
        this.put(COL_LAST_NAME, lastName);
    }

    /**
     * Gets col bio.
     *
     * @return the col bio
     */
    public String getColBio() {
        return this.getString(COL_BIO);
    }

    /**
     * Sets col bio.
     *
     * @param colBio the col bio
     */
    public void setColBio(String colBio) {
        this.put(COL_BIO, colBio);
    }

    /**
     * Sets birth day.
     *
     * @param colBirthday the col birthday
     */
    public void setBirthDay(Date colBirthday) {
        this.put(COL_BIRTHDAY, colBirthday);
    }

    /**
     * Gets bithdate.
     *
     * @return the bithdate
     */
    public Date getBithdate() {
        return this.getDate(COL_BIRTHDAY);
    }

    /**
     * Gets birth date.
     *
     * @return the birth date
     */
    public String getBirthDate() {
        String time = null;

        if (getBithdate() != null) {
            Date messageDate = this.getBithdate();

            // The date is formatted in the default time zone. For example, 5 March 1990 gives
            // "05/03/1990". The method returns null, not "", when no birthday is stored.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            time = sdf.format(messageDate);
        }

        return time;
    }

    /**
     * Gets age.
     *
     * @return the age
     */
    public Integer getAge() {
        // -1 marks a missing age. getNumber is checked first because getInt alone would return 0
        // for a missing key, which is indistinguishable from a real 0.
        if (this.getNumber(COL_AGE) == null) {
            return -1;
        }

        return this.getInt(COL_AGE);
    }

    /**
     * Sets age.
     *
     * @param age the age
     */
    public void setAge(int age) {
        this.put(COL_AGE, age);
    }

    /**
     * Gets col gender.
     *
     * @return the col gender
     */
    public String getColGender() {
        String gender = this.getString(COL_GENDER);

        if (gender == null) {
            gender = "";
        }

        return gender;
    }

    /**
     * Sets col gender.
     *
     * @param gender the gender
     */
    public void setColGender(String gender) {
        this.put(COL_GENDER, gender);
    }

    /**
     * Gets gender string.
     *
     * @return the gender string
     */
    public String getGenderString() {
        // Only the exact strings "true" and "false" map to a gender. null or any other value gives
        // "not_defined".
        return TextUtils.equals(this.getString(COL_GENDER), GENDER_MALE)
                ? "Male"
                : TextUtils.equals(this.getString(COL_GENDER), GENDER_FEMALE)
                ? "Female"
                : "not_defined";
    }

    /**
     * Sets gender is male.
     *
     * @param isMale the is male
     */
    public void setGenderIsMale(boolean isMale) {
        if (isMale) {
            this.put(COL_GENDER, GENDER_MALE);
        } else if (!isMale) {
            this.put(COL_GENDER, GENDER_FEMALE);
        }
    }

    /**
     * Is male boolean.
     *
     * @return the boolean
     */
    public boolean isMale() {
        return TextUtils.equals(this.getString(COL_GENDER), GENDER_MALE);
    }

    /**
     * Is female boolean.
     *
     * @return the boolean
     */
    public boolean isFemale() {
        return TextUtils.equals(this.getString(COL_GENDER), GENDER_FEMALE);
    }

    /**
     * Gets col account type.
     *
     * @return the col account type
     */
    public String getColAccountType() {
        // The default "personal" is returned only and is not written back to the object.
        String accountType = this.getString(COL_ACCOUNT_TYPE);

        if (accountType == null) {
            accountType = "personal";
        }

        return accountType;
    }

    /**
     * Sets col account type.
     *
     * @param accountType the account type
     */
    public void setColAccountType(String accountType) {
        this.put(COL_ACCOUNT_TYPE, accountType);
    }

    /**
     * Gets col street.
     *
     * @return the col street
     */
    public String getColStreet() {
        return this.getString(COL_STREET);
    }

    /**
     * Sets col street.
     *
     * @param colStreet the col street
     */
    public void setColStreet(String colStreet) {
        this.put(COL_STREET, colStreet);
    }

    /**
     * Gets col street 2.
     *
     * @return the col street 2
     */
    public String getColStreet2() {
        return this.getString(COL_STREET_2);
    }

    /**
     * Sets col street 2.
     *
     * @param colStreet2 the col street 2
     */
    public void setColStreet2(String colStreet2) {
        this.put(COL_STREET_2, colStreet2);
    }

    /**
     * Gets col city.
     *
     * @return the col city
     */
    public String getColCity() {
        return this.getString(COL_CITY);
    }

    /**
     * Sets col city.
     *
     * @param colCity the col city
     */
    public void setColCity(String colCity) {
        this.put(COL_CITY, colCity);
    }

    /**
     * Gets col state.
     *
     * @return the col state
     */
    public String getColState() {
        return this.getString(COL_STATE);
    }

    /**
     * Sets col state.
     *
     * @param colState the col state
     */
    public void setColState(String colState) {
        this.put(COL_STATE, colState);
    }

    /**
     * Gets col zip.
     *
     * @return the col zip
     */
    public String getColZip() {
        return this.getString(COL_ZIP);
    }

    /**
     * Sets col zip.
     *
     * @param colZip the col zip
     */
    public void setColZip(String colZip) {
        this.put(COL_ZIP, colZip);
    }

    /**
     * Gets col country.
     *
     * @return the col country
     */
    public String getColCountry() {
        return this.getString(COL_COUNTRY);
    }

    /**
     * Sets col country.
     *
     * @param colCountry the col country
     */
    public void setColCountry(String colCountry) {
        this.put(COL_COUNTRY, colCountry);
    }

    /**
     * Gets email.
     *
     * @return the email
     */
    @Override
    public String getEmail() {
        return this.getString(COL_EMAIL);
    }

    /**
     * Sets email.
     *
     * @param email the email
     */
    @Override
    public void setEmail(String email) {
        this.put(COL_EMAIL, email);
    }

    /**
     * Gets emails.
     *
     * @return the emails
     */
    public String getEmails() {
        return this.getString(COL_EMAILS);
    }

    /**
     * Sets emails.
     *
     * @param email the email
     */
    public void setEmails(String email) {
        this.put(COL_EMAILS, email);
    }

    /**
     * Gets verified.
     *
     * @return the verified
     */
    public String getVerified() {
        // The server keeps the flag as a boolean: only true reads as verified.
        String status = this.getBoolean(COL_EMAIL_VERIFIED)
                ? "verified"
                : "unverified";

        return status;
    }

    /**
     * Is verified boolean.
     *
     * @return the boolean
     */
    public boolean isVerified() {
        return this.getBoolean(COL_EMAIL_VERIFIED);
    }

    /**
     * Is completed boolean.
     *
     * @return the boolean
     */
    public boolean isCompleted() {
        // Only the string "true" counts as completed, which matches what setCompleted writes.
        String status = this.getString(COL_SIGNUP_COMPLETED);
        if (status == null) {
            return false;
        }
        else if (TextUtils.equals(status, "true")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Sets completed.
     *
     * @param completed the completed
     */
    public void setCompleted(boolean completed) {
        if (completed == true) {
            this.put(COL_SIGNUP_COMPLETED, "true");
        } else {
            this.put(COL_SIGNUP_COMPLETED, "false");
        }
    }

    /**
     * Gets photo url.
     *
     * @return the photo url
     */
    public String getPhotoUrl() {


        // The fetched value is discarded. The call only loads the object's data so that
        // getParseFile below can see the avatar. If the fetch fails, the locally held data is
        // used.
        try {
            User.this.fetchIfNeeded().getString(COL_PHOTO);
        } catch (ParseException e) {

        }
        ParseFile photoFile = getParseFile(COL_PHOTO);
        return photoFile != null ? getParseFile(COL_PHOTO).getUrl() : "";
    }

    /**
     * Gets photo thumb url.
     *
     * @return the photo thumb url
     */
    public String getPhotoThumbUrl() {


        try {
            User.this.fetchIfNeeded().getString(COL_PHOTO_THUMB);
        } catch (ParseException e) {

        }
        ParseFile photoFile = getParseFile(COL_PHOTO_THUMB);
        return photoFile != null ? getParseFile(COL_PHOTO_THUMB).getUrl() : "";
    }

    /**
     * Gets cover url.
     *
     * @return the cover url
     */
    public String getCoverUrl() {
        // Unlike the avatar getters, this does not fetch, so it sees only data already loaded
        // locally.
        ParseFile photoFile = getParseFile(COL_COVER);
        return photoFile != null ? getParseFile(COL_COVER).getUrl() : "";
    }

    /**
     * Get avatar.
     *
     * @param callback the callback
     */
    public void getAvatar(GetDataCallback callback) {
        // The avatar field must be set. Otherwise getParseFile returns null and this call throws.
        // The same precondition applies to getCover and getAvatarThumb.
        getParseFile(COL_PHOTO).getDataInBackground(callback);
    }

    /**
     * Get cover.
     *
     * @param callback the callback
     */
    public void getCover(GetDataCallback callback) {
        getParseFile(COL_COVER).getDataInBackground(callback);
    }

    /**
     * Get avatar thumb.
     *
     * @param callback the callback
     */
    public void getAvatarThumb(GetDataCallback callback) {
        getParseFile(COL_PHOTO_THUMB).getDataInBackground(callback);
    }

    /**
     * Sets profile photo.
     *
     * @param image the image
     */
    public void setProfilePhoto(ParseFile image) {
        this.put(COL_PHOTO, image);
    }

    /**
     * Sets cover photo.
     *
     * @param image the image
     */
    public void setCoverPhoto(ParseFile image) {
        this.put(COL_COVER, image);
    }

    /**
     * Sets profile photo thumb.
     *
     * @param image the image
     */
    public void setProfilePhotoThumb(ParseFile image) {
        this.put(COL_PHOTO_THUMB, image);
    }

    /**
     * Gets col balance.
     *
     * @return the col balance
     */
    public double getColBalance() {
        // A missing balance reads as 0.00.
        return this.getNumber(COL_BALANCE) == null ? 0.00 : this.getDouble(COL_BALANCE);
    }

    /**
     * Sets col balance.
     *
     * @param balance the balance
     */
    public void setColBalance(double balance) {
        this.put(COL_BALANCE, balance);
    }

    /**
     * Gets col phone.
     *
     * @return the col phone
     */
    public String getColPhone() {
        String phone = this.getString(COL_PHONE);

        if (phone == null) {
            phone = "";
        }

        return phone;
    }

    /**
     * Sets col phone.
     *
     * @param phone the phone
     */
    public void setColPhone(String phone) {
        this.put(COL_PHONE, phone);
    }

    /**
     * Gets col account number.
     *
     * @return the col account number
     */
    public Integer getColAccountNumber() {
        // A missing account number reads as 0.
        return this.getNumber(COL_ACCOUNT_NUMBER) == null ? 0 : this.getInt(COL_ACCOUNT_NUMBER);
    }

    /**
     * Sets col account number.
     *
     * @param accountNumber the account number
     */
    public void setColAccountNumber(int accountNumber) {
        this.put(COL_ACCOUNT_NUMBER, accountNumber);
    }

    /**
     * Gets installation.
     *
     * @return the installation
     */
    public ParseInstallation getInstallation() {
        ParseInstallation installation =  null;
        try {
            // Both a fetch failure and an unset field return null, so callers must handle null.
            installation = (ParseInstallation) User.this.fetchIfNeeded().get(COL_INSTALLATION);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return installation;
    }

    /**
     * Sets installation.
     *
     * @param installation the installation
     */
    public void setInstallation(ParseInstallation installation) {
        this.put(COL_INSTALLATION, installation);
    }

}
