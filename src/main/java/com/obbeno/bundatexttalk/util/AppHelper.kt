/*
 * Groups app-wide helpers into nested objects: bottom-navigation tweaks, string storage in a
 * private shared-preferences file, time formatting, activity launching and constant keys. Only
 * Preferences holds state, keeping the last SharedPreferences it looked up. The Const keys tie
 * callers together, such as VERIFY_OTP_EXTRAS, under which the OTP activity reads its JSON extra.
 */
package com.obbeno.bundatexttalk.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AppCompatActivity
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar

class AppHelper {
    object View {
        @SuppressLint("RestrictedApi")
        fun disableShiftMode(view: BottomNavigationView) {
            val menuView = view.getChildAt(0) as BottomNavigationMenuView
            try {
                val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
                shiftingMode.isAccessible = true
                shiftingMode.setBoolean(menuView, false)
                shiftingMode.isAccessible = false
                for (i in 0 until menuView.childCount) {
                    val item = menuView.getChildAt(i) as BottomNavigationItemView
                    item.setShifting(false)
                    item.setChecked(item.itemData.isChecked)
                }
            } catch (e: NoSuchFieldException) {
                Log.e("BNVHelper", "Unable to get shift mode field", e)
            } catch (e: IllegalAccessException) {
                Log.e("BNVHelper", "Unable to change value of shift mode", e)
            }
        }
    }

    object Preferences {
        private const val KEY_NAME = "MyPref"
        private var sharedPreferences : SharedPreferences? = null

        /**
         * Returns the private preferences file named by KEY_NAME; the context must be an Activity,
         * or the cast throws.
         */
        fun getSP(context: Context) : SharedPreferences? {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context as Activity)
            sharedPreferences = context.getSharedPreferences(KEY_NAME, Context.MODE_PRIVATE)

            return sharedPreferences
        }

        fun savePref(context: Context, key: String, value: String) {
            val preferences = this.getSP(context)!!
            // commit writes synchronously, so the value is on disk when this returns.
            preferences.edit().putString(key, value).commit()
        }

        fun getPref(context: Context, key: String): String? {
            val preferences = this.getSP(context)!!
            // A key that was never saved returns null.
            return preferences.getString(key, null)
        }

        fun removePref(context: Context, key: String) {
            val preferences = this.getSP(context)!!
            preferences.edit().remove(key).commit()
        }
    }

    object Func {
        fun removeLastChar(str: String): String {
            // Drops the final character; an empty string makes the end index -1, so substring
            // throws.
            return str.substring(0, str.length - 1)
        }
        /**
         * Keeps only the hour and minute of a full timestamp, so an input ending in 14:05:30 gives
         * 14:05. Both formats use the default time zone, so the hour is not shifted. Input in any
         * other pattern makes parse throw ParseException.
         */
        fun dateFormat(originalDate: String): String {
            val sdfs = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val sdfsFormatted = SimpleDateFormat("HH:mm")
            val c = Calendar.getInstance()
            c.time = sdfs.parse(originalDate)
            return sdfsFormatted.format(c.time)
        }
    }

    object Navigator {
        /**
         * Only the class of destinationPage is used, so any instance of the target activity type
         * serves to name it.
         */
        fun startActivity(context: Context, destinationPage: AppCompatActivity) {
            val intent = Intent(context, destinationPage::class.java)
            context.startActivity(intent)
        }

        fun startActivityWithParams(
            context: Context,
            paramKey: String,
            paramData: String,
            destinationPage: AppCompatActivity
        ) {
            val intent = Intent(context, destinationPage::class.java)
            intent.putExtra(paramKey, paramData)
            context.startActivity(intent)
        }

        /**
         * Same as the single-extra version, but also adds a boolean extra under the second key.
         */
        fun startActivityWithParams(
            context: Context,
            paramKey1: String,
            paramKey2: String,
            paramData1: String,
            paramData2: Boolean,
            destinationPage: AppCompatActivity
        ) {
            val intent = Intent(context, destinationPage::class.java)
            intent.putExtra(paramKey1, paramData1)
            intent.putExtra(paramKey2, paramData2)
            context.startActivity(intent)
        }
    }

    object Const {
        //SharedPreferences
        val PREF_USER = "pref_user"
        val PREF_PROFILE = "pref_profile"
        val PREF_UPDATE_PROFILE = "pref_update_profile"
        val PREF_MEMBER_ID = "pref_member_id"

        //Extras
        val USER = "user"
        val VERIFY_OTP_EXTRAS = "verify_otp_extras"
        val CONSULTATION = "consutation_extras"
        val MEMBER_ID = "member_id_extras"
        val DETAIL_MEMBER = "detail_member_extras"
        val IMAGE_URL = "image_url"
        val CRUD_BABY_EXTRAS = "crud_baby_extras"
        val IS_UPDATE = "is_update"
        val CRUD_MEMBER_EXTRAS = "crud_member_extras"
        val ISPROFILE_EXTRAS = "is_profile"
        val MEMBER = "member"
        val MEMBER_PARTNER = "member_patner"

        //Bundle
        val VERIFY_OTP_BUNDLE = "verify_otp_bundle"
        val PROFILE_PHONE_ARGS = "profile_phone_args"
        val PROFILE_KEY_ARGS = "profile_key_args"

        //SMS Gateway
        val NUMBER_SENDER_OTP = "+620000000000"

        //default
        val BASE_URL = "http://backend.example:8000/api/"
        val MULTIPART_FORM_DATA = "text/plain"
    }
}
