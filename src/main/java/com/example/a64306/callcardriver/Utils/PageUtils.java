/*
 * Returns how many pages of ten items count fills, rounding up, with a minimum of one; e.g. 25
 * gives 3 and 0 gives 1.
 */
package com.example.a64306.callcardriver.Utils;

/**
 * 获取应有的分页
 */

public class PageUtils {
    public  static int  getPage(int count){
        if (count<10){
            return  1;
        }else if(count%10==0){
           return count/10;
        }else {
            return count/10+1;
        }

    }
}
