/*
 * Holds an id, a name and three nullable Integer counts, and can travel either by Java
 * serialization or as an Android Parcel. writeToParcel and the Parcel constructor must write and
 * read the fields in the same order. The static CREATOR is what Android uses to rebuild single
 * instances and arrays from a Parcel.
 */
package com.quavovio.monitor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ProgressBean implements Serializable , Parcelable {
    private String id;
    private String name;
    private Integer offAirDoneCount;
    private Integer taskCount;
    private Integer onAirDoneCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(Integer taskCount) {
        this.taskCount = taskCount;
    }

    public Integer getOnAirDoneCount() {
        return onAirDoneCount;
    }

    public void setOnAirDoneCount(Integer onAirDoneCount) {
        this.onAirDoneCount = onAirDoneCount;
    }

    public Integer getOffAirDoneCount() {
        return offAirDoneCount;
    }

    public void setOffAirDoneCount(Integer offAirDoneCount) {
        this.offAirDoneCount = offAirDoneCount;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeInt(offAirDoneCount);
        parcel.writeInt(taskCount);
        parcel.writeInt(onAirDoneCount);
    }

    /**
     * Reads back in the same order as writeToParcel, and reordering either side would silently
     * swap values between fields.
     */
    protected ProgressBean(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        offAirDoneCount = parcel.readInt();
        taskCount = parcel.readInt();
        onAirDoneCount = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProgressBean> CREATOR = new Creator<ProgressBean>() {
        @Override
        public ProgressBean createFromParcel(Parcel parcel) {
            return new ProgressBean(parcel);
        }

        @Override
        public ProgressBean[] newArray(int i) {
            return new ProgressBean[i];
        }
    };
}
