package com.zw.platform.util.common;

public class VehicleUtil {
    /**
     * The plate colour name of a JT/T 808 colour code; any other code gives "".
     */
    public static String getPlateColorStr(String code) {
        switch (String.valueOf(code)) {
            case "1":
                return "蓝色";
            case "2":
                return "黄色";
            case "3":
                return "黑色";
            case "4":
                return "白色";
            case "5":
                return "绿色";
            case "9":
                return "其他";
            default:
                return "";
        }
    }
}
