package com.velrora.renlong.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;

import com.wdsgame.ninja1.R;
import com.velrora.renlong.renlong;

public class SplashScreen extends Activity {
	
    private static Handler sHandler = null;
    private static int isobb = 0; //0为不用obb,1是用
    private String[] permission_M = {
    		"android.permission.WRITE_EXTERNAL_STORAGE",
    		"android.permission.READ_PHONE_STATE"
        };
    private int permissionRefrence = 0; //已请求但尚未授予的权限计数
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);       
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);	
        Resources resources = getResources();
        resources.getDrawable(R.drawable.bkcolor);
        // The resource string must hold an integer, or parseInt throws; 1 routes to
        // SampleDownloaderActivity and any other value to renlong.
        isobb = Integer.parseInt(resources.getString(R.string.isobb));
        setContentView(R.layout.splashscreen);
        
        sHandler = new Handler();
        
        checkPermission(); //检测是否有读写sdcard、读取手机状态等权限
    }

    private void showLogo() {
        // The next screen opens 900 ms after this call, posted on the main-thread handler made in
        // onCreate.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	changeLogo();
            }
        }, 900);
    }
    
    private void changeLogo() {
        Intent mainIntent;
        if(isobb == 1){
        	mainIntent = new Intent(this, SampleDownloaderActivity.class);
        }else{
        	mainIntent = new Intent(this, renlong.class);
        }
        startActivity(mainIntent);

        // Finishing keeps the splash off the back stack.
        finish();
    }
    
    /**
	 * 检查手机系统需要的权限，看权限是否获得
	 */
    protected void checkPermission() {
        boolean isAllpermissionAllow = true; //是否获得所有权限
        for (int i = 0; i < permission_M.length; i++) {
            String permission = permission_M[i];
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
               requestPermission(permission);
               isAllpermissionAllow = false;
               break; // the system takes one request at a time: the next one follows a grant
            }
        }
        // With everything already granted, no request is made and the next screen follows
        // directly.
        if(isAllpermissionAllow){
        	showLogo();
        //如果获得了所有权限，就直接进入下一个界面，否则就一直等待用户把权限授予为止
        }
    }
    
    /**
     * 某个权限没有获取的话就向手机请求获取此项权限
     * @param permission
     */
    protected void requestPermission(String permission) {
        // Request even when a rationale is due (after a denial): without a request the splash
        // would wait forever.
        if (Build.VERSION.SDK_INT >= 23) {
            // Each missing permission gets its own request under code 100, so the counter rises
            // once per system dialog and falls once per grant in onRequestPermissionsResult.
            requestPermissions(new String[]{permission}, 100);
            permissionRefrence++;
            Log.e("-----当前请求权限引用数:", "" + permissionRefrence);//与系统权限弹框对应着加
        }
    }
    
    /**
     * 请求权限后回调结果，判断是否有权限
     */
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            //编号100的请求
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	//判断是否获取了某项权限，如果granResults长度不为0并且第一个值为授权成功才表示有此权能
                	permissionRefrence--;
                	 Log.e("-----当前请求权限引用数:", "" + permissionRefrence);
                	 // Each grant checks again: the next missing permission is requested, and the logo
                	 // step runs only once every permission is granted; a denial only logs, so the
                	 // splash keeps waiting.
                	 if(permissionRefrence <=0){
                		 checkPermission();
                	 }
                } else {                	
                    // permission denied
                	 Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                return;
            }
        }
    }

}
