/*
 * Holds shared fields that screens read and write to pass data to one another, such as the chosen
 * friends keyed by integer and the city competition list. Most of these are static, so they are
 * shared across the whole process.
 */
package com.neusoft.gbzyapp.application;

import android.app.Application;
import android.graphics.Bitmap;

import com.neusoft.gbzyapp.entity.CompetitionCityInfo;
import com.neusoft.gbzyapp.entity.PersonFriendsContactsInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 缓存类,主要用于activity间传递值
 */
public class CacheSession extends Application {
    /**
     * Only getInstance assigns this, on its first call, by creating an instance with new.
     */
    private static CacheSession instance;

    /** 已选择的好友 */
    public static HashMap<Integer, PersonFriendsContactsInfo> choiceFriendsMap = new HashMap<Integer, PersonFriendsContactsInfo>();

    public static CacheSession getInstance() {
        if (instance == null)
            instance = new CacheSession();
        return instance;
    }

    /** 城市比赛信息列表 */
    public static ArrayList<CompetitionCityInfo> competitionCityInfoList;

    public Bitmap bitmap;

    /** 图片缓存 */
    public ArrayList<Bitmap> images = new ArrayList<Bitmap>();
}
