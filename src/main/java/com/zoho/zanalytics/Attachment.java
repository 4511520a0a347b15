/*
 * Holds one attachment's name, size, type, path and optional thumbnail, notifying bound views when
 * size, name or type is set. writeToParcel and the private Parcel constructor must keep the same
 * order: a four-string array, then the thumbnail.
 */
package com.zoho.zanalytics;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;

class Attachment extends BaseObservable implements Parcelable {
    String name;
    String size;
    String type;
    String path;

    private Bitmap thumbnail;

    Attachment() {

    }

    private Attachment(Parcel parcel) {
        String[] data = new String[4];
        parcel.readStringArray(data);

        this.name = data[0];
        this.size = data[1];
        this.type = data[2];
        this.path = data[3];
        this.thumbnail = parcel.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Turns a raw byte count into kilobytes on the first call and stores the text back into size,
     * so later calls pass the "KB" check unchanged; e.g. "2500" becomes "2.5 KB". The -0.1f value
     * marks a parse failure and yields "-". A null size throws.
     */
    public String getSize() {
        if (size.contains("KB")) {
            return size;
        }
        float fSize;
        try {
            fSize = Float.parseFloat(size) / 1000;
        } catch (Exception e) {
            Utils.logThrowable(e);
            fSize = -0.1f;
        }
        size = fSize == -0.1f ? "-" : fSize + " KB";
        return size;
    }

    public String getName() {
        return name;
    }


    void setPath(String path){
        this.path=path;
    }

    void setSize(String size) {
        this.size = size;
        notifyPropertyChanged(BR.j);
    }

    public void setThumbnail(Bitmap thubmnail) {
        this.thumbnail = thubmnail;
    }


    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(BR.o);
    }

    public void setType(String type) {
        this.type = type;
        notifyPropertyChanged(BR.p);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringArray(new String[]{this.name, this.size, this.type,this.path});
        parcel.writeParcelable(thumbnail, i);
    }
}
