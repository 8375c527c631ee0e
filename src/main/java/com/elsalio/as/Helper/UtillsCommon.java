package com.elsalio.as.Helper;

public class UtillsCommon {

public static String API="http://app.example/AndroidClass/api.aspx?";
public static String Image_URL="http://app.example/AndroidClass/Gallery/";
public static String Image_Upload_API="http://app.example/AndroidClass/fileUpload.php";
public static String Image_Upload_API2="http://app.example/AndroidClass/fileUpload2.php";

}
