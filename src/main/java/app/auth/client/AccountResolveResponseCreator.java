/*
 * Reads a ResolveAccountResponse back from a safe-parcel stream using field ids 1 to 5, which
 * match its writeToParcel: version, accessor binder, connection status and the two flags. The loop
 * walks field headers up to the end position taken from the object header, and ensureAtEnd checks
 * nothing is left over.
 */
package app.auth.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import common.ConnectionStatus;
import safeparcel.ParcelReader;

public final class AccountResolveResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        IBinder accessorBinder = null;
        ConnectionStatus connectionResult = null;
        int version = 0;
        boolean saveDefaultAccount = false;
        boolean fromCrossClient = false;

        // An absent field keeps its default of 0, null or false; unknown ids are skipped rather
        // than rejected.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // The binder is kept raw; ResolveAccountResponse turns it into an
                    // AccountAccessor only when asked.
                    accessorBinder = ParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    connectionResult = ParcelReader.createParcelable(parcel, header, ConnectionStatus.CREATOR);
                    break;
                case 4:
                    saveDefaultAccount = ParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    fromCrossClient = ParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        ParcelReader.ensureAtEnd(parcel, end);

        return new ResolveAccountResponse(version, accessorBinder, connectionResult, saveDefaultAccount, fromCrossClient);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ResolveAccountResponse[i];
    }
}
