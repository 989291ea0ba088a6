/*
 * Holds the signed-in user's email, phone number and photo URL as public mutable strings, any of
 * which may be null. Two instances are equal when all three fields are equal, with two nulls
 * counting as equal. hashCode agrees with equals over the same three fields. If a field changes
 * while the object is a key in a hash-based collection, it can no longer be found there.
 */
package app.remote;

import java.util.Objects;

/**
 * Details of the signed-in user. Every field may be null.
 */
public final class AuthUserDetails {
    public String email;
    public String phoneNumber;
    public String photoUrl;

    /**
     * Delegates to the three-argument constructor, so every field starts null.
     */
    public AuthUserDetails() {
        this(null, null, null);
    }

    public AuthUserDetails(String email, String phoneNumber, String photoUrl) {
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.photoUrl = photoUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AuthUserDetails)) {
            return false;
        }
        AuthUserDetails that = (AuthUserDetails) other;
        return Objects.equals(email, that.email)
                && Objects.equals(phoneNumber, that.phoneNumber)
                && Objects.equals(photoUrl, that.photoUrl);
    }

    @Override
    public int hashCode() {
        // A null field adds 0, so all-null details hash to 0. With only email set, the result is
        // email.hashCode() * 31 * 31.
        int result = (email == null ? 0 : email.hashCode());
        result = 31 * result + (phoneNumber == null ? 0 : phoneNumber.hashCode());
        result = 31 * result + (photoUrl == null ? 0 : photoUrl.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Missing fields print as the text "null", for example AuthUserDetails(email=null,
        // phoneNumber=null, photoUrl=null).
        return "AuthUserDetails(" +
                "email=" + email +
                ", phoneNumber=" + phoneNumber +
                ", photoUrl=" + photoUrl +
                ')';
    }
}
