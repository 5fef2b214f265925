/*
 * Pairs an arbitrary item object with its drag image view.
 */
package com.neusoft.gbzyapp.ui;

import android.widget.ImageView;

/**
 * dragGridView页面元素实体类
 *
 */
public class ItemInfo
{
  public Object obj;
  public ImageView dragImgView;
}
