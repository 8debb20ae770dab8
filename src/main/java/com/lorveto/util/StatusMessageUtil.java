/*
 * Turns a raw server JSON reply into UI reactions. It parses the reply into BaseJson and, by
 * status, shows a message for 0, ends the session for 2, or shows a message and then opens
 * AddNewUserActivity for 3. appStatusIntercept returns true when it handled the reply, so the
 * caller can skip normal processing. Also holds plain dialog helpers and a no-network route that
 * first tells a statically registered CloseActivityWay to close. setCloseActivityWay must be
 * called before noNetworkMethod.
 */
package com.lorveto.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.lorveto.activity.AddNewUserActivity;
import com.lorveto.activity.NewLoginActivity;
import com.lorveto.activity.NoNetWorkAnotherActivity;
import com.lorveto.json.BaseJson;
import com.lorveto.json.ErrorJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.ResultConfig;
import com.google.gson.Gson;

public class StatusMessageUtil {

    /**
     * The single button only dismisses the dialog.
     */
    public static void showErrorMessage(final Activity activity, ErrorJson errorJson) {

        new AlertDialog.Builder(activity).setTitle("提示").setMessage(errorJson.getMsg()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();

    }

    public static void showCheckStatusNoPass(final Activity activity) {
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("您的资料未通过审核，请核实后再提交！").setPositiveButton("确定", null).show();
    }


    /**
     * Returns false when activity is null or the status is anything other than 0, 2 or 3. For
     * statuses 0 and 3 the same text is parsed a second time as ErrorJson to get its message.
     */
    public static boolean appStatusIntercept(final Context activity, final String result) {


        if (activity != null) {

            Gson gson = new Gson();
            BaseJson baseJson = gson.fromJson(result, BaseJson.class);
            if (baseJson.getStatus() == 0) {
                boolean flag = false;

                if (activity != null) {

                    ErrorJson errorJson = gson.fromJson(result, ErrorJson.class);

                    new AlertDialog.Builder(activity).setTitle("提示").setMessage(errorJson.getMsg()).setPositiveButton("确定", null).show();
                    flag = true;
                }
                return flag;
            } else if (baseJson.getStatus() == 2) {
                boolean flag = false;
                // Sets a global flag and clears the cached home data, operator state and avatar
                // before the user answers the dialog.
                PelConfig.STATUS_2 = true;
                if (activity != null) {
                    Toast.makeText(activity, baseJson.getMsg(), Toast.LENGTH_LONG).show();
                    PalmEasyLoanApplication.getInstance().setUserHomeInterfaceJson(null);
                    PalmEasyLoanApplication.getInstance().setOperator(false);
                    PalmEasyLoanApplication.getInstance().setPersonSetDrawableHead(null);
                    AlertDialog.Builder remindDialog = new AlertDialog.Builder(activity);
                    remindDialog.setMessage("你的账号已在其他手机登陆");
                    remindDialog.setTitle("系统提示");
                    remindDialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons wipe the same "TelAndToken" keys and reset the
                            // singleton's phone and token; only the second also opens the login
                            // screen.
                            SharedPreferences myPreferences = activity.getSharedPreferences
                                    ("TelAndToken", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = myPreferences.edit();
                            editor.putString("telephone", null);
                            editor.putString("token", null);
                            editor.putString("password", null);
                            editor.putString("nickname", null);
                            editor.putString("image_path", null);
                            editor.putBoolean("isUnlock", false);
                            editor.commit();
                            PalmEasyLoanApplication.getInstance().setTelephone();
                            PalmEasyLoanApplication.getInstance().setToken();
                            ((Activity) activity).setResult(ResultConfig
                                    .BUCK_ACCOUNT_RESULT);
                            ((Activity) activity).finish();

                        }
                    });
                    remindDialog.setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences myPreferences = activity.getSharedPreferences
                                    ("TelAndToken", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = myPreferences.edit();
                            editor.putString("telephone", null);
                            editor.putString("token", null);
                            editor.putString("password", null);
                            editor.putString("nickname", null);
                            editor.putString("image_path", null);
                            editor.putBoolean("isUnlock", false);
                            editor.commit();
                            PalmEasyLoanApplication.getInstance().setTelephone();
                            PalmEasyLoanApplication.getInstance().setToken();
                            Intent intent = new Intent(activity, NewLoginActivity.class);
                            activity.startActivity(intent);
                            ((Activity) activity).setResult(ResultConfig
                                    .BUCK_ACCOUNT_RESULT);
                            ((Activity) activity).finish();
                        }
                    });
                    remindDialog.create();
                    remindDialog.show();
                    flag = true;
                    return flag;
                }
            } else if (baseJson.getStatus() == 3) {
                boolean flag = false;

                if (activity != null) {

                    ErrorJson errorJson = gson.fromJson(result, ErrorJson.class);

                    new AlertDialog.Builder(activity).setTitle("提示").setMessage(errorJson.getMsg()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, AddNewUserActivity.class);
                            activity.startActivity(intent);
                            ((Activity) activity).finish();

                        }
                    }).show();
                    flag = true;
                }
                return flag;
            }
        }
        return false;

    }

    /**
     * Returns true when any active network is available, whatever its type, and false when there
     * is no active network.
     */
    private static boolean isWifi(Context context) {
        boolean flag = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null)
            flag = cm.getActiveNetworkInfo().isAvailable();

        return flag;

    }

    /**
     * The registered callback receives NONETWORK_CLOSE before the no-network screen starts; if no
     * callback was set, this call throws.
     */
    public static void noNetworkMethod(Context context, String str) {
        Intent intent = new Intent(context, NoNetWorkAnotherActivity.class);
        intent.putExtra("nonetwork", str);
        closeactivityway.doclose(PelConfig.NONETWORK_CLOSE);
        context.startActivity(intent);

    }

    /**
     * A single static slot, so the most recent setCloseActivityWay call, made on any instance,
     * wins.
     */
    private static CloseActivityWay closeactivityway;

    public void setCloseActivityWay(CloseActivityWay closeactivityway) {
        StatusMessageUtil.closeactivityway = closeactivityway;

    }

    public interface CloseActivityWay {
        public void doclose(int closetype);
    }

    /**
     * Confirming finishes the activity without saving; cancelling only dismisses the dialog.
     */
    public static void showInfoSaveAlertDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("您新增的资料还未保存，是否退出编辑  ?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        }).setNegativeButton("取消", null).show();
    }
}
