/*
 * Parcelable download record that is passed between components. writeToParcel and the Parcel
 * constructor must keep the same field order, because reads take values back by position. The file
 * travels as its path string, so a null file comes back as null.
 */
package com.ralrivia.cctool.helper.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * 下载记录
 */
public class VSDownloadFileBean implements Parcelable {
    public String packageName;
    public String url;
    public File file;
    /** where the file goes; after a failure, the error message */
    public String savePath;
    public int status;
    public long size;
    public String name;
    public String fileMd5;
    public String iconUrl;
    public String version;
    public String extraJson;

    public VSDownloadFileBean() {
    }

    /**
     * A new field must be read here at the same place it is written below, or every later field
     * shifts.
     */
    protected VSDownloadFileBean(Parcel in) {
        packageName = in.readString();
        url = in.readString();
        String path = in.readString();
        file = path == null ? null : new File(path);
        savePath = in.readString();
        status = in.readInt();
        size = in.readLong();
        name = in.readString();
        fileMd5 = in.readString();
        iconUrl = in.readString();
        version = in.readString();
        extraJson = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(url);
        dest.writeString(file == null ? null : file.getPath());
        dest.writeString(savePath);
        dest.writeInt(status);
        dest.writeLong(size);
        dest.writeString(name);
        dest.writeString(fileMd5);
        dest.writeString(iconUrl);
        dest.writeString(version);
        dest.writeString(extraJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single records and arrays of them.
     */
    public static final Creator<VSDownloadFileBean> CREATOR = new Creator<VSDownloadFileBean>() {
        @Override
        public VSDownloadFileBean createFromParcel(Parcel in) {
            return new VSDownloadFileBean(in);
        }

        @Override
        public VSDownloadFileBean[] newArray(int size) {
            return new VSDownloadFileBean[size];
        }
    };

    public String getExtraJson() {
        // Callers get an empty string instead of null.
        return extraJson == null ? "" : extraJson;
    }
}
