/*
 * Keeps one private SharedPreferences file, named at construction, with one editor made once in
 * init. Each put method stages a value on that shared editor and then commits it at once. Each get
 * method reads from the preferences directly and returns the caller's default when the key is
 * missing. removePreference empties only this named file.
 */
package th.co.mirilix.bgm.z_util

import android.content.Context
import android.content.SharedPreferences

/**
 * คลาสนี้เกี่ยวกับการจัดการตระกูล SharePreference
 * @param context ในการใช้ SharePreference ก็ต้องใช้ Context ของหน้าจอนั้นๆ
 * @param PREF_NAME ชื่อ SharePreference ที่ต้องการสร้าง
 */
class JPreference(context: Context, PREF_NAME: String) {
        internal var context: Context
        internal var sp: SharedPreferences
        /**
         * Every put method and removePreference reuse this one editor, so anything staged is
         * written by whichever commit runs next.
         */
        internal var editor: SharedPreferences.Editor

       init {
            this.context = context
            sp = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            editor = sp.edit()
       }

        /**
         * ฟังก์ชันนี้จะเคลียร์เฉพาะ JPreference ตัวนี้ ไม่เกี่ยวกับ JPreference ตัวอื่น
         */
        fun removePreference() {
            // clear() stages removal of every key in this file only; the synchronous commit then
            // writes the empty file before the method returns.
            editor.clear().commit()
        }

        /**
         * ฟังก์ชันนี้ใช้สำหรับบันทึกค่าประเภท Boolean
         * @param keyword คิดชื่อเองตามใจชอบ
         * @param value ค่าที่ต้องการบันทึก ห้ามเป็น null
         */
        fun putBoolean(keyword: String, value: Boolean?) {
            // A null value throws NullPointerException here, before anything is staged or
            // committed.
            editor.putBoolean(keyword, value!!)
            this.commit()
        }

        fun putString(keyword: String, value: String) {
            editor.putString(keyword, value)
            this.commit()
        }

        fun putInt(keyword: String, value: Int) {
            editor.putInt(keyword, value)
            this.commit()
        }

        fun putFloat(keyword: String, value: Float) {
            editor.putFloat(keyword, value)
            this.commit()
        }

        fun putStringArray(keyword: String, value: Set<String>) {
            editor.putStringSet(keyword, value)
            this.commit()
        }

        fun commit() {
            // commit() writes synchronously and returns whether it succeeded; that result is
            // ignored, so a failed write goes unreported to callers.
            editor.commit()
        }

        /**
         * ฟังก์ชันนี้ใช้ดึงข้อมูลออกมา
         * @param keyword ต้องตรงกับตัว Key ที่ Put ไว้
         * @return ค่าที่บันทึกไว้ หรือ false ถ้ายังไม่มี
         */
        fun getBoolean(keyword: String): Boolean {
            // A missing key returns false, so an unset flag cannot be told apart from a stored
            // false.
            return sp.getBoolean(keyword, false)
        }

        fun getString(keyword: String, defValue: String): String? {
            return sp.getString(keyword, defValue)
        }

        fun getInt(keyword: String, defValue: Int): Int {
            return sp.getInt(keyword, defValue)
        }

        fun getFloat(keyword: String, defValue: Float?): Float? {
            // A null defValue throws NullPointerException even when the key exists, because the
            // unwrap runs before the lookup.
            return sp.getFloat(keyword, defValue!!)
        }

        fun getStringSet(keyword: String, defValue: Set<String>): Set<String>? {
            return sp.getStringSet(keyword, defValue)
        }
    }
