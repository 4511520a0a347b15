/*
 * Safe-parcel result of an account resolution, made of a version, a raw binder for the account
 * accessor, a connection status and two flags. They are written with field ids 1 to 5, which
 * AccountResolveResponseCreator reads back.
 */
package app.auth.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import common.ConnectionStatus;
import safeparcel.ParcelWriter;
import safeparcel.SafeParcelBase;

public class ResolveAccountResponse extends SafeParcelBase {

    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new AccountResolveResponseCreator();

    /**
     * Fixed at construction; this class defines no setters for the other fields either.
     */
    private final int version;
    private IBinder accountAccessorBinder;
    private ConnectionStatus connectionResult;
    private boolean saveDefaultAccount;
    private  boolean fromCrossClient ;

    ResolveAccountResponse(int version, IBinder accountAccessorBinder,
                           ConnectionStatus connectionResult, boolean saveDefaultAccount, boolean fromCrossClient) {
        this.version = version;
        this.accountAccessorBinder = accountAccessorBinder;
        this.connectionResult = connectionResult;
        this.saveDefaultAccount = saveDefaultAccount;
        this.fromCrossClient = fromCrossClient;
    }

    /**
     * Equality looks only at the connection status and the accessor interface; version and both
     * flags are ignored, so two responses that differ only in their flags compare equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof ResolveAccountResponse)) {
            return false;
        }

        ResolveAccountResponse rhs = (ResolveAccountResponse) other;

        return connectionResult.equals(rhs.connectionResult) &&
                getAccountAccessor().equals(rhs.getAccountAccessor());
    }

    /**
     * Gets an {@link AccountAccessor} to the resolved account.
     */
    public AccountAccessor getAccountAccessor() {
        // Converts the stored binder on every call rather than caching the interface.
        return AccountAccessor.Stub.toInterface(accountAccessorBinder);
    }

    /**
     * @return the connection result of resolving account access.
     */
    public ConnectionStatus getConnectionResult() {
        return connectionResult;
    }

    public boolean getSaveDefaultAccount() {
        return saveDefaultAccount;
    }

    public boolean getFromCrossClient() {

        return fromCrossClient;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field ids and their order here must stay in step with AccountResolveResponseCreator,
        // which maps ids 1 to 5 back to the same constructor arguments.
        int parcel = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, this.version);
        ParcelWriter.writeIBinder(dest, 2, this.accountAccessorBinder, false);
        ParcelWriter.writeParcelable(dest, 3, getConnectionResult(), flags, false);
        ParcelWriter.writeBoolean(dest, 4, this.getSaveDefaultAccount());
        ParcelWriter.writeBoolean(dest, 5, this.getFromCrossClient());
        ParcelWriter.finishObjectHeader(dest, parcel);
    }
}
