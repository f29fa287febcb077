/*
 * Whenever it receives a broadcast, deletes the downloaded update package xiaoshenchu_hz.apk from
 * the download folder on external storage if that file exists, ignoring the result of the delete.
 */
package cn.tornetec.xiaoshenchu_hz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

public class ReplaceBroadcastReceiver extends BroadcastReceiver {
     
   @Override
   public void onReceive(Context context, Intent intent) {
       File downLoadApk = new File(
               Environment.getExternalStorageDirectory() + "/download/",
               "xiaoshenchu_hz.apk");
       if (downLoadApk.exists()) {
           // 删除更新包
           downLoadApk.delete();
       } 
   }
}
