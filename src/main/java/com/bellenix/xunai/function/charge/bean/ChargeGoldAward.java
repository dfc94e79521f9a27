/*
 * Carries a recharge lottery award between Android components through a Parcel. writeToParcel and
 * the Parcel constructor must handle the fields in the same order: title, desc, tips, then a 0/1
 * flag, then the button's text and url only when the flag is 1. CREATOR rebuilds each instance
 * through that constructor.
 */
package com.bellenix.xunai.function.charge.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 充值抽奖奖励：标题、说明、提示和一个按钮（文字和打开的链接）
 */
public class ChargeGoldAward implements Parcelable {
    private String title;
    private String desc;
    private String tips;
    private Btn btn;

    public static class Btn {
        private String text;
        private String url;

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getTips() {
        return tips;
    }

    public Btn getBtn() {
        return btn;
    }

    public ChargeGoldAward() {
    }

    protected ChargeGoldAward(Parcel in) {
        title = in.readString();
        desc = in.readString();
        tips = in.readString();
        // A 1 means the writer had a button. On 0, no more strings are read and btn stays null, so
        // an award without a button comes back without one.
        if (in.readInt() == 1) {
            btn = new Btn();
            btn.text = in.readString();
            btn.url = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(tips);
        // The flag has to come before the button strings so the reader knows whether to read them.
        // Btn is not Parcelable, so its two strings are written inline here.
        dest.writeInt(btn == null ? 0 : 1);
        if (btn != null) {
            dest.writeString(btn.text);
            dest.writeString(btn.url);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChargeGoldAward> CREATOR = new Creator<ChargeGoldAward>() {
        @Override
        public ChargeGoldAward createFromParcel(Parcel in) {
            return new ChargeGoldAward(in);
        }

        @Override
        public ChargeGoldAward[] newArray(int size) {
            return new ChargeGoldAward[size];
        }
    };
}
