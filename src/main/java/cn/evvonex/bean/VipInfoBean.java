package cn.evvonex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.evvonex.base.BaseResponseBean;

/**
 * The user's member card.
 */
public class VipInfoBean extends BaseResponseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Parcelable, because DuoYouRulesBean carries it in its own parcel.
     */
    public static class Data implements Parcelable {

        private boolean hasCard;       //是否有会员卡
        private String  cardName;
        /**
         * Extra share of the game income for members, for example 0.2 for 20 % more.
         */
        private double  gameBonusRate;

        public boolean isHasCard() {
            return hasCard;
        }

        public String getCardName() {
            return cardName;
        }

        public double getGameBonusRate() {
            return gameBonusRate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Parcel constructor reads these back in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.hasCard ? (byte) 1 : (byte) 0);
            dest.writeString(this.cardName);
            dest.writeDouble(this.gameBonusRate);
        }

        public Data() {
        }

        protected Data(Parcel in) {
            this.hasCard = in.readByte() != 0;
            this.cardName = in.readString();
            this.gameBonusRate = in.readDouble();
        }

        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
