package com.teltario.socialnetwork.tencentweibo.data;

import com.teltario.socialnetwork.data.SNSUser;

/**
 * Tencent Weibo user with idol, fan and favourite counters and a gender code.
 */
public class TWUser extends SNSUser {
    
    private int mGender = 0;
    private int mIdol;
    private int mFav;
    private int mFan;
    private String mNick;

    /**
     * Tencent's "sex" codes. The parser stores NONE when "sex" is null and swaps MALE and FEMALE
     * into the converter's codes (2 male, 1 female); setGender accepts any int.
     */
    public final class sex {
        public static final int NONE = 0;
        public static final int MALE = 1;
        public static final int FEMALE = 2;
    }

    public void setGender(int gender){
        this.mGender = gender;
    }

    public int getGender(){
        return mGender;
    }
    
    public void setIdolCount(int idol) {
    	this.mIdol = idol;
    }    
    
    public int getIdolCount() {
    	return this.mIdol;
    }
    
    public void setFavCount(int fav) {
    	this.mFav = fav;
    }
    
    public int getFavCount() {
    	return this.mFav;
    }
    
    public void setFanCount(int fan) {
    	this.mFan = fan;
    }
    
    public int getFanCount() {
    	return this.mFan;
    }
    
    public void setNickName(String nick){
        this.mNick = nick;
    }
    
    public String getNicName() {
    	return mNick;
    }
    
}
