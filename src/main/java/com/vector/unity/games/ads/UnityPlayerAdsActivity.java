/*
 * Wires the VectorAds library into a Unity game through this activity. On creation it installs a
 * callback that forwards ad events to Unity, initialises the library with a JSON config, then
 * sends two startup requests. Each lifecycle, focus and result callback is passed on to VectorAds
 * after the superclass call, except onDestroy, which calls VectorAds first. Game code reaches the
 * library through _invokeAds and gets its string result back.
 */
package com.vector.unity.games.ads;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.vector.ads.VectorAds;
import com.vector.ads.plugin.VectorAdsUnityCallBack;
import com.vector.ads.plugin.VectorAdsUnityHelper;
import com.vector.unity.games.UnityPlayerActivity;

/**
 * 与VectorAdsUnityHelper配合使用
 *
 */
public class UnityPlayerAdsActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback sits in a static helper field, so it is set before initAds runs, and a
        // later instance of this activity replaces it.
        VectorAdsUnityHelper.callBack = new VectorAdsUnityCallBack() {
            @Override
            public void invokeGame(int type, String msg) {
                // UnitySendMessage carries one string, so the event is packed as "type,msg"; for
                // example, type 3 with "ok" becomes "3,ok". The receiver should split at the first
                // comma only, since msg may itself contain commas.
                String data= String.format("%d,%s",type,msg);
                Log.d("vector ads invokegame", data);
                // Targets the invokeAdsCallback method on the GameObject named VectorAds; without
                // such an object in the scene the message is not delivered.
                UnityPlayer.UnitySendMessage("VectorAds", "invokeAdsCallback", data);
            }
        };

        VectorAds.initAds(
                this,
                "{\"ver\":5,\"swt\":{\"kp\":1,\"clsver\":[\"\"],\"re\":40},\"am\":{\"kp\":1,\"appId\":\"YOUR_ADMOB_APP_ID\",\"ids\":[\"YOUR_ADMOB_AD_UNIT_ID_1\",\"YOUR_ADMOB_AD_UNIT_ID_2\",\"YOUR_ADMOB_AD_UNIT_ID_3\",\"\"],\"bawt\":20,\"ngswt\":11,\"avwt\":16},\"am1\":{\"kp\":1,\"ids\":[\"YOUR_ADMOB_AD_UNIT_ID_4\",\"YOUR_ADMOB_AD_UNIT_ID_5\",\"YOUR_ADMOB_AD_UNIT_ID_6\",\"\"],\"bawt\":10,\"ngswt\":6,\"avwt\":11},\"am2\":{\"kp\":1,\"ids\":[\"YOUR_ADMOB_AD_UNIT_ID_7\",\"YOUR_ADMOB_AD_UNIT_ID_8\",\"YOUR_ADMOB_AD_UNIT_ID_9\",\"\"],\"bawt\":1,\"ngswt\":1,\"avwt\":1},\"fa\":{\"kp\":1,\"ids\":[\"YOUR_FAN_PLACEMENT_ID_1\",\"YOUR_FAN_PLACEMENT_ID_2\",\"YOUR_FAN_PLACEMENT_ID_3\"],\"bawt\":50,\"ngswt\":16,\"avwt\":21},\"fa1\":{\"kp\":1,\"ids\":[\"YOUR_FAN_PLACEMENT_ID_4\",\"YOUR_FAN_PLACEMENT_ID_5\",\"YOUR_FAN_PLACEMENT_ID_6\"],\"bawt\":30,\"ngswt\":11,\"avwt\":16},\"fa2\":{\"kp\":1,\"ids\":[\"YOUR_FAN_PLACEMENT_ID_7\",\"YOUR_FAN_PLACEMENT_ID_8\",\"YOUR_FAN_PLACEMENT_ID_9\"],\"bawt\":10,\"ngswt\":6,\"avwt\":11},\"ua\":{\"kp\":1,\"ids\":[\"YOUR_UNITY_ADS_GAME_ID\"],\"ngswt\":1,\"avwt\":1},\"isl\":{\"kp\":1,\"appId\":\"YOUR_IRONSOURCE_APP_KEY\",\"ids\":[\"YOUR_IRONSOURCE_INSTANCE_ID_1\",\"YOUR_IRONSOURCE_INSTANCE_ID_2\"],\"ngswt\":11,\"avwt\":16},\"isl1\":{\"kp\":1,\"ids\":[\"YOUR_IRONSOURCE_INSTANCE_ID_3\",\"YOUR_IRONSOURCE_INSTANCE_ID_4\"],\"ngswt\":6,\"avwt\":11},\"isl2\":{\"kp\":1,\"ids\":[\"0\",\"0\"],\"ngswt\":1,\"avwt\":1}}",
                "nlhexa_ads",
                false,
                null);

        // Sent only after initAds, so the library is already configured when these requests
        // arrive.
        VectorAds.invokeAds(103,"0.0");
        VectorAds.invokeAds(102,"");
    }


    /**
     * Logs both arguments to standard output, then returns the string from VectorAds.invokeAds
     * unchanged.
     */
    public String _invokeAds(int type,String arg){
        System.out.println("_invokeAds,type : " + type + ", msg : " + arg);
        return VectorAds.invokeAds(type,arg);
    }


    @Override
    protected void onDestroy() {
        // Releases the library before the superclass tears the activity down, the reverse of the
        // setup order in onCreate.
        VectorAds.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VectorAds.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VectorAds.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        VectorAds.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VectorAds.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        VectorAds.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result first, then it is forwarded with the same codes so a
        // request the library started still gets its answer.
        super.onActivityResult(requestCode, resultCode, data);
        VectorAds.onActivityResult(requestCode,resultCode,data);
    }
}
