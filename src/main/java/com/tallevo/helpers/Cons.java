/*
 * Holds backend constants: the base address, the endpoint that requests are sent to, request
 * parameter keys, action names and one integer code.
 */
package com.tallevo.helpers;

public class Cons {

    public static final String BASE_URL= "http://backend.example/service-app/";

    /**
     * This resolves to BASE_URL followed by napi.php, a single endpoint under the base address.
     */
    public static final String COMMAN_URL= BASE_URL+"napi.php";


    /**
     * Unlike the final constants, this field and detail_type and full are not final and can be
     * reassigned at runtime.
     */
    public static String login_users_id="login_users_id";



    public static final String NUMBER= "number";
    public static final String name= "name";
    public static final String email= "email";
    public static final String location= "location";
    public static final String height="height";
    public static final String data="data";
    public static final String action="action";


    public static  String detail_type= "detail_type";


    public static final String id= "id";
    public static String full= "full";


    //action
    public static final String ACTION_BlockUnBlockUser= "BlockUnBlockUser";

    /**
     * Action names are sent as values, while NUMBER through id are keys.
     */
    public static final String ACTION_GetBlockList= "GetBlockList";
    public static final String BLOCK = "Block";
    public static final String MUTE = "Mute";
    public static final String MUTE_GROUP ="MuteGroup";
    public static final int QB_LOGIN_ALREADY = -1;



}
