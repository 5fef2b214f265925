/*
 * Plain holder of a user's exercise totals and single-session maxima, with no logic in any
 * accessor.
 */
package com.neusoft.gbzyapp.entity;

/**
 * 用户运动记录实体
 *
 */
public class SmxkUserRecord
{
    private long totalSteps;//总步数
    private long totalCalories;//总热量
    /**
     * totalLength is a double, unlike the whole-number step and calorie totals beside it.
     */
    private double totalLength;//总里程
    /**
     * The maxima are ints while the totals are longs, and no setter checks that a maximum stays at
     * or below its total.
     */
    private int maxSteps;//最大单次运动步数
    private int maxCalorie;//最大单次运动卡路里
    public long getTotalSteps()
    {
        return totalSteps;
    }

    public void setTotalSteps(long totalSteps)
    {
        this.totalSteps = totalSteps;
    }

    public long getTotalCalories()
    {
        return totalCalories;
    }

    public void setTotalCalories(long totalCalories)
    {
        this.totalCalories = totalCalories;
    }

    public double getTotalLength()
    {
        return totalLength;
    }

    public void setTotalLength(double totalLength)
    {
        this.totalLength = totalLength;
    }

    public int getMaxSteps()
    {
        return maxSteps;
    }

    public void setMaxSteps(int maxSteps)
    {
        this.maxSteps = maxSteps;
    }

    public int getMaxCalorie()
    {
        return maxCalorie;
    }

    public void setMaxCalorie(int maxCalorie)
    {
        this.maxCalorie = maxCalorie;
    }

    
}
