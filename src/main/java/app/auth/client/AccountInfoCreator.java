/*
 * Rebuilds a LoginRedirectTask from a safe-parcel stream. The object header gives the end
 * position, each field header's id picks which value to read, and ensureAtEnd checks that reading
 * finishes exactly at that end.
 */
package app.auth.client;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import safeparcel.ParcelReader;

public final class AccountInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Account account = null;
        GoogleSignInAccount googleSignInAccount = null;
        int end = ParcelReader.validateObjectHeader(parcel);
        int sessionId = 0;
        int version = 0;
        // Fields may arrive in any order; an id missing from the stream leaves its default of 0 or
        // null, and ids other than 1 to 4 are skipped so extra fields do not break reading.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    account = ParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;
                case 3:
                    sessionId = ParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    googleSignInAccount = ParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new LoginRedirectTask(version, account, sessionId, googleSignInAccount);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LoginRedirectTask[i];
    }
}
