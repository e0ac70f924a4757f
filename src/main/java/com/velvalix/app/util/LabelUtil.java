/*
 * Maps numeric trade-type and pay-mode codes to fixed display labels, with a shared fallback label
 * for every other code.
 */
package com.velvalix.app.util;

public class LabelUtil {

   /**
    * Public tables of six ascending score thresholds and five labels, one label fewer than
    * thresholds.
    */
   public static final int[] scoreThresholds = new int[]{35, 55, 60, 65, 70, 95};
   public static final String[] scoreLabels = new String[]{"较差","中等","良好","优秀","极好"};

   public static String getTradeTypeLabel(int type){
      String label;
      switch(type){
         case 1: label = "出售";break;
         case 2: label = "求购";break;
         default:label = "未知";break;
      }
      return label;
   }

   public static String getPayModeLabel(int payMode){
      String label;
      switch (payMode){
         case 0: label = "不限";break;
         case 1: label = "担保";break;
         case 2: label = "线下";break;
         default:label = "未知";break;
      }
      return label;
   }
}
