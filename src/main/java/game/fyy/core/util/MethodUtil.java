/*
 * Turns scores into cup tiers and measures days since the user's stored login time. getCupPoint
 * takes difficulty-specific thresholds from getDegree and returns the index of the first threshold
 * the score is below. getCupPoint2 uses one fixed scale instead.
 */
package game.fyy.core.util;

import game.fyy.core.data.UserData;

public class MethodUtil {
    public static int getCupPoint(int point,String difficultyName){
        int[] degree=getDegree(difficultyName);
        // For "normal", 94000 is not below degree[5]=93000 but is below degree[6]=96000, so it
        // returns 6; a score of 99000 or more there returns 8.
        if(point<degree[0]){
            return 0;
        }else if(point<degree[1]){
            return 1;
        }else if(point<degree[2]){
            return 2;
        }else if(point<degree[3]){
            return 3;
        }else if(point<degree[4]){
            return 4;
        }else if(point<degree[5]){
            return 5;
        }
        else if(point<degree[6]){
            return 6;
        }
        else if(point<degree[7]){
            return 7;
        }else{
            return 8;
        }
    }

    public static long getCrossDay(){
        // Whole elapsed days since the stored millisecond timestamp, counted from 1. The same day
        // is day 1, and 50 hours later is day 3.
        return (System.currentTimeMillis()-UserData.getLoginTimes())/(1000*60*60*24)+1;
    }

    public static boolean less3day(){
        // True on days 1 through 3.
        return getCrossDay()<4;
    }
    public static int[] getDegree(String difficultyName){
        // A new array is built on each call, so the overrides below never carry over between
        // difficulties. Names other than the four listed keep 95000, 97000 and 99000, and
        // difficultyName must not be null.
        int[]degree={1,15000,30000,50000,75000,95000,97000,99000};
        if(difficultyName.equals("normal")){
            degree[5]=93000;
            degree[6]=96000;
            degree[7]=98500;
        }else if(difficultyName.equals("hard")){
            degree[5]=91000;
            degree[6]=95000;
            degree[7]=98000;
        }else if(difficultyName.equals("expert")){
            degree[5]=89000;
            degree[6]=94000;
            degree[7]=97500;
        }else if(difficultyName.equals("hell")){
            degree[5]=87000;
            degree[6]=93000;
            degree[7]=97000;
        }
        return degree;
    }
    public static int getCupPoint2(int point){
        // 45000 is not below 30000 but is below 50000, so it returns 3.
        if(point<10000){
            return 0;
        }else if(point<20000){
            return 1;
        }else if(point<30000){
            return 2;
        }
        else if(point<50000){
            return 3;
        }else if(point<80000){
            return 4;
        }else{
            return 5;
        }
    }
}
