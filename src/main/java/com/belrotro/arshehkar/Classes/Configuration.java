/*
 * Keeps the user's session and app settings in public static fields and mirrors each one in the
 * private "SESSION" shared preferences. Each setter writes its key with a synchronous commit and
 * then updates the matching static field, so the stored and in-memory values agree. fillFileds
 * goes the other way: it reloads every stored key into the fields and applies the saved language
 * to the app's resources. setupFireBase stores the current messaging token and subscribes to a
 * topic.
 */
package com.belrotro.arshehkar.Classes;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

public class Configuration {
    public static String Domain="http://shop.example/";
    public static String RestFulUrl="http://shop.example/wp-webservice/restfull.php";
    /**
     * Empty means no language has been chosen; fillFileds then leaves the locale alone.
     */
    public static String Lang = "";
    public static Integer numFetch=15;
    public static String Username="";
    public static String UserId="";
    public static String UserEmail="";
    public static String UserProfileName="";
    public static String OneSignalId="";
    public static String Company="";
    /**
     * -1 means no stored state; an "activate" push message sets it to 1.
     */
    public static int State=-1;
    public static boolean hasNotify=false;
    public static boolean inApp=false;

    public static void setToken(final Context context,String Token){
        SharedPreferences session = context.getSharedPreferences("SESSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = session.edit();
        editor.putString("os", Token);
        // commit writes synchronously, so the value is stored before the static field changes.
        editor.commit();
        Configuration.OneSignalId = Token;
    }
    public static void setCompany(final Context context,String val){
        SharedPreferences session = context.getSharedPreferences("SESSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = session.edit();
        editor.putString("company", val);
        editor.commit();
        Configuration.Company = val;
    }
    public static void setEmail(final Context context,String val){
        SharedPreferences session = context.getSharedPreferences("SESSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = session.edit();
        editor.putString("email", val);
        editor.commit();
        Configuration.UserEmail = val;
    }

    /**
     * Writes all profile values in one editor and one commit, so they are stored together; the
     * static fields change only after the commit.
     */
    public static void setUser(final Context context,String uname,String uid,String profileName,String company,String email,int state){
        SharedPreferences session = context.getSharedPreferences("SESSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = session.edit();
        editor.putString("uname", uname);
        editor.putString("uid", uid);
        editor.putString("profile", profileName);
        editor.putString("email", email);
        editor.putString("company", company);
        editor.putInt("state", state);
        editor.commit();
        Configuration.Username = uname;
        Configuration.UserId = uid;
        Configuration.UserProfileName = profileName;
        Configuration.Company = company;
        Configuration.State = state;
        Configuration.UserEmail = email;
    }

    public static void setLang(final Context context,String val){
        SharedPreferences session = context.getSharedPreferences("SESSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = session.edit();
        editor.putString("lang", val);
        editor.commit();
        Configuration.Lang = val;
    }
    public static void setState(final Context context,int val){
        SharedPreferences session = context.getSharedPreferences("SESSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = session.edit();
        editor.putInt("state", val);
        editor.commit();
        Configuration.State = val;
    }

    /**
     * Call this before reading the static fields; until then they keep their declared defaults.
     */
    public static void fillFileds(final Context context){
        SharedPreferences session = context.getSharedPreferences("SESSION", Context.MODE_PRIVATE);
        // Each default here equals the field's declared value, so keys that were never saved leave
        // the fields as they were.
        Configuration.Lang = session.getString("lang","");
        Configuration.State = session.getInt("state",-1);
        Configuration.Username = session.getString("uname","");
        Configuration.UserId = session.getString("uid","");
        Configuration.UserProfileName = session.getString("profile","");
        Configuration.Company = session.getString("company","");
        Configuration.UserEmail = session.getString("email","");
        Configuration.hasNotify = session.getBoolean("has_notify",false);
        Configuration.OneSignalId = session.getString("os","");
        // Only a non-empty saved language changes the locale. It becomes the JVM default and is
        // set on the resources' configuration, so strings loaded afterwards through this context
        // use it.
        if(!Configuration.Lang.equals("")){
            String languageToUse=Configuration.Lang;
            Locale locale = new Locale(languageToUse);
            Locale.setDefault(locale);
            android.content.res.Configuration config = context.getResources().getConfiguration();
            config.setLocale(locale);
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }
    public static void setHasNotify(final Context context,boolean val){
        SharedPreferences session = context.getSharedPreferences("SESSION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = session.edit();
        editor.putBoolean("has_notify", val);
        editor.commit();
        Configuration.hasNotify = val;
    }



	public static void setupFireBase(final Context context){
		// The token is stored as returned here; FirebaseToken stores the new one whenever it
		// changes.
		setToken(context, FirebaseInstanceId.getInstance().getToken());
		FirebaseMessaging.getInstance().subscribeToTopic("Arsheh");
	}
}
