/*
 * Safe-parcel holder for an extras bundle and a feature array, written as fields 1 and 2; reading
 * back goes through CREATOR.
 */
package app.auth.client;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import common.FeatureInfo;
import safeparcel.ParcelWriter;
import safeparcel.SafeParcelBase;

public final class FeatureBundleResponse extends SafeParcelBase {
    public static final Parcelable.Creator<FeatureBundleResponse> CREATOR = new FeatureBundleResponseCreator();
    Bundle extras;
    FeatureInfo[] features;

    public FeatureBundleResponse() {

    }

    FeatureBundleResponse(Bundle bundle, FeatureInfo[] featureArr) {
        this.extras = bundle;
        this.features = featureArr;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Fields are written between beginObjectHeader and finishObjectHeader, which takes the
        // position the first call returned; a new field needs an id other than 1 or 2.
        int a = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeBundle(parcel, 1, this.extras, false);
        ParcelWriter.writeTypedArray(parcel, 2, this.features, i, false);
        ParcelWriter.finishObjectHeader(parcel, a);
    }
}
