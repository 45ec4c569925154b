/*
 * Carries a user's usage summary: registration days, creation time, word and document counts, a
 * per-day heat map, and lists of status texts and emojis. Today's status is found by matching a
 * heat-map entry's timestamp against HeatMapHelper's start of today, then using that entry's
 * status as an index into statusList or emojiList. Both this class and MAUBean are Parcelable,
 * writing and reading their fields in one fixed order.
 */
package com.evtedor.setting.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.evtedor.app.contract.bean.ResponseBaseData;
import com.evtedor.setting.heat.HeatMapHelper;

import java.util.List;

/**
 * @title :获取今日状态接口返回数据
 */
@Keep
public class UserUseStatusResponse extends ResponseBaseData implements Parcelable {
    public int registerDays;
    public long createTime;
    public String wordCount;
    public String docCount;
    public List<MAUBean> heatMap;
    public List<String> statusList;
    public List<String> emojiList;

    /**
     * Returns the status of the first heat-map entry whose timeStamp exactly equals today's start
     * in seconds, or 0 when none matches; heatMap must be non-null. With entries at yesterday's
     * start (status 1) and today's start (status 2), the result is 2.
     */
    private int getStatusIndex() {
        long todaySeconds = HeatMapHelper.getTodayStartSeconds();
        int statusIndex = 0;
        for (MAUBean mauBean : heatMap) {
            if (mauBean.timeStamp == todaySeconds) {
                statusIndex = mauBean.status;
                break;
            }
        }
        return statusIndex;
    }

    public String getTodayStatus(String defaultStatus) {
        int statusIndex = getStatusIndex();
        String todayStatus;

        // Only the upper bound is checked: with three statuses, index 2 picks the third and index
        // 3 falls back to defaultStatus.
        if (statusIndex < statusList.size()) {
            todayStatus = statusList.get(statusIndex);
        } else {
            todayStatus = defaultStatus;
        }
        return todayStatus;
    }

    public String getTodayStatusEmoji() {
        int statusIndex = getStatusIndex();
        String todayStatusEmoji;
        if (statusIndex < emojiList.size()) {
            todayStatusEmoji = emojiList.get(statusIndex);
        } else {
            // Used when emojiList is too short for the index, e.g. index 4 with four emojis.
            todayStatusEmoji = "🏹";
        }
        return todayStatusEmoji;
    }

    @Keep
    public static class MAUBean implements Parcelable {

        public long timeStamp;
        public int level;
        public int status;

        public static final Creator<MAUBean> CREATOR = new Creator<MAUBean>() {
            @Override
            public MAUBean createFromParcel(Parcel in) {
                return new MAUBean(in);
            }

            @Override
            public MAUBean[] newArray(int size) {
                return new MAUBean[size];
            }
        };

        /**
         * Field order here must match the Parcel constructor and readFromParcel, since Parcel
         * values are read back positionally.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(timeStamp);
            dest.writeInt(level);
            dest.writeInt(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void readFromParcel(Parcel in) {
            timeStamp = in.readLong();
            level = in.readInt();
            status = in.readInt();
        }

        public MAUBean(){}

        public MAUBean(Parcel in) {
            timeStamp = in.readLong();
            level = in.readInt();
            status = in.readInt();
        }


    }

    @Override
    public String toString() {
        // Calls size() on both lists, so statusList and emojiList must be non-null when this runs;
        // heatMap is left out.
        return "UserUseStatusResponse{" +
                "registerDays=" + registerDays +
                ", createTime=" + createTime +
                ", wordCount='" + wordCount + '\'' +
                ", docCount=" + docCount +
                ", statusList.size='" + statusList.size() + '\'' +
                ", emojiList.size='" + emojiList.size() + '\'' +
                '}';
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<UserUseStatusResponse> CREATOR = new Creator<UserUseStatusResponse>() {
        @Override
        public UserUseStatusResponse createFromParcel(Parcel in) {
            return new UserUseStatusResponse(in);
        }

        @Override
        public UserUseStatusResponse[] newArray(int size) {
            return new UserUseStatusResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order that the Parcel constructor and readFromParcel read: int, long, two
     * strings, the typed MAUBean list, then two string lists.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(registerDays);
        dest.writeLong(createTime);
        dest.writeString(wordCount);
        dest.writeString(docCount);
        dest.writeTypedList(heatMap);
        dest.writeStringList(statusList);
        dest.writeStringList(emojiList);
    }

    public void readFromParcel(Parcel in) {
        registerDays = in.readInt();
        createTime = in.readLong();
        wordCount = in.readString();
        docCount = in.readString();
        heatMap = in.createTypedArrayList(MAUBean.CREATOR);
        statusList = in.createStringArrayList();
        emojiList = in.createStringArrayList();
    }

    public UserUseStatusResponse() {
    }

    public UserUseStatusResponse(Parcel in) {
        registerDays = in.readInt();
        createTime = in.readLong();
        wordCount = in.readString();
        docCount = in.readString();
        heatMap = in.createTypedArrayList(MAUBean.CREATOR);
        statusList = in.createStringArrayList();
        emojiList = in.createStringArrayList();
    }
}
