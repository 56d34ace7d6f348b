/*
 * Provides a process-wide key-value facade over MMKV-backed KVStrategy instances, kept as static
 * state in the companion object. initialize must run once with a non-null Context before the
 * delegating getters and putters do anything. Every store obtained through getKeyValueStrategy has
 * its id added to an in-memory set, and a copy of that set is saved under "kv_file_name" in a
 * registry store. The clearing methods merge that saved list back into memory and clear the
 * matching stores, so stores registered in earlier runs are cleared too.
 */
package cn.fenbero.agile.lib_kv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable

import cn.fenbero.agile.lib_kv.interf.KVStrategy
import cn.fenbero.agile.lib_kv.strategy.MmkvStrategyImpl

import com.tencent.mmkv.MMKV

import java.util.HashSet

/**
 * ! 说明均指多进程下
 * 通过put方法更新数据请务必使用 apply 提交
 * 在接口回调过程中益使用 commit 提交 不然会出现阻塞
 *
 * 需要立刻写入闪存主要是针对两个进程之间数据的同步问题，必须使用commit才可同步到其他进程
 * 正常情况下使用apply即可
 *
 */
class QuickKeyValue{
    companion object {

        //已使用过的 mmapId 集合
        private var mMMapIdSet: MutableSet<String?> = HashSet()
        //默认的实现
        private var mKeyValueStrategy: KVStrategy? = null

        //保存所有 mmapId 的kv实例
        private var mKvFileNameMap: KVStrategy? = null

        /**
         * Guards initialize: it is set before the underlying setup runs, and setInit can reset it
         * so that a later initialize runs the setup again.
         */
        private var isInit = false

        fun isInit(): Boolean {
            return isInit
        }

        fun setInit(init: Boolean) {
            isInit = init
        }

        fun initialize(context: Context?) {
            // A null context is ignored without setting the flag, so a later call with a real
            // Context can still initialize.
            if (!isInit() && context != null) {
                this.setInit(true)
                MmkvStrategyImpl.initialize(context)
                this.checkKeyValueStrategy()
            }
        }

        /**
         * 根据mmapId获取对应的kv实例
         */
        @Synchronized
        fun getKeyValueStrategy(mmapId: String?): KVStrategy {
            // The id is added before the registry write, so the saved list always includes the id
            // being returned; a duplicate id leaves the set unchanged.
            mMMapIdSet.add(mmapId)
            if (mKvFileNameMap == null) {
                mKvFileNameMap = MmkvStrategyImpl("")
            }
            // A copy is passed, so the saved value is a snapshot and later changes to mMMapIdSet
            // do not alter what was handed to the registry.
            mKvFileNameMap?.putStringSet("kv_file_name", HashSet(mMMapIdSet))
            // A new wrapper is built on every call; callers that need one shared instance must
            // keep the result themselves.
            return MmkvStrategyImpl(mmapId)
        }

        /**
         * 获取根据accountId的键值对
         * 一般存放当前账号中的数据，方便数据筛选
         * 在工程中通常只需要用到它保存键值对即可
         */
        fun getAccountKVStrategy(accountId: String?): KVStrategy {
            // Unlike getKeyValueStrategy, this does not record the id, so clearKVCache and the
            // removeKvFile methods reach such a store only if the same id was also registered
            // there.
            return MmkvStrategyImpl(accountId)
        }

        fun encode(key: String?, value: Parcelable?): Boolean {
            // Before initialize, mKeyValueStrategy is null, so every reader below returns its
            // default (false, null or defValue) and every writer returns null.
            return mKeyValueStrategy?.encode(key, value) ?: false
        }

        fun <T : Parcelable?> decodeParcelable(key: String?, tClass: Class<T>): T? {
            return mKeyValueStrategy?.decodeParcelable(key, tClass)
        }

        fun <T : Parcelable?> decodeParcelable(
            key: String?,
            tClass: Class<T>,
            defaultValue: T?
        ): T? {
            return mKeyValueStrategy?.decodeParcelable(key, tClass, defaultValue) ?: defaultValue
        }

        fun getAll(): Map<String, *>? {
            return mKeyValueStrategy?.all
        }

        fun <T> getObjectFromJson(key: String?, classType: Class<T>): T? {
            return mKeyValueStrategy?.getObjectFromJson(key, classType)
        }

        fun getString(key: String?, defValue: String?): String? {
            return mKeyValueStrategy?.getString(key, defValue) ?: defValue
        }

        fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
            return mKeyValueStrategy?.getStringSet(key, defValues) ?: defValues
        }

        fun getInt(key: String?, defValue: Int): Int {
            return mKeyValueStrategy?.getInt(key, defValue) ?: defValue
        }

        fun getLong(key: String?, defValue: Long): Long {
            return mKeyValueStrategy?.getLong(key, defValue) ?: defValue
        }

        fun getFloat(key: String?, defValue: Float): Float {
            return mKeyValueStrategy?.getFloat(key, defValue) ?: defValue
        }

        fun getBoolean(key: String?, defValue: Boolean): Boolean {
            return mKeyValueStrategy?.getBoolean(key, defValue) ?: defValue
        }

        fun contains(key: String?): Boolean {
            return mKeyValueStrategy?.contains(key) ?: false
        }

        fun edit(): SharedPreferences.Editor? {
            return mKeyValueStrategy?.edit()
        }

        fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
            mKeyValueStrategy?.registerOnSharedPreferenceChangeListener(listener)
        }

        fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
            mKeyValueStrategy?.unregisterOnSharedPreferenceChangeListener(listener)
        }


        /**
         * kv 存储
         */
        fun <T> putObject2Json(key: String?, value: T): SharedPreferences.Editor? {
            return mKeyValueStrategy?.putObject2Json(key, value)
        }

        fun putString(key: String?, value: String?): SharedPreferences.Editor? {
            return mKeyValueStrategy?.putString(key, value)
        }

        fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor? {
            return mKeyValueStrategy?.putStringSet(key, values)
        }

        fun putInt(key: String?, value: Int): SharedPreferences.Editor? {
            return mKeyValueStrategy?.putInt(key, value)
        }

        fun putLong(key: String?, value: Long): SharedPreferences.Editor? {
            return mKeyValueStrategy?.putLong(key, value)
        }

        fun putFloat(key: String?, value: Float): SharedPreferences.Editor? {
            return mKeyValueStrategy?.putFloat(key, value)
        }

        fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor? {
            return mKeyValueStrategy?.putBoolean(key, value)
        }

        fun remove(key: String?): SharedPreferences.Editor? {
            return mKeyValueStrategy?.remove(key)
        }

        fun clear(): SharedPreferences.Editor? {
            return mKeyValueStrategy?.clear()
        }

        /**
         * Returns false when no default store exists, the same result as a failed write.
         */
        fun commit(): Boolean {
            return mKeyValueStrategy?.commit() ?: false
        }


        fun apply() {
            mKeyValueStrategy?.apply()
        }

        ///////////////////////////////////////////////  private method start //////////////////////////////////////
        private fun checkKeyValueStrategy() {
            if (mKeyValueStrategy == null) {
                synchronized(QuickKeyValue::class.java) {
                    if (mKeyValueStrategy == null) {
                        // The null id selects the default store, and because it goes through
                        // getKeyValueStrategy, null is also added to the id set and the registry.
                        mKeyValueStrategy = getKeyValueStrategy(null)
                    }
                }
            }
        }

        /////////////////////////////////////////////// private method end //////////////////////////////////////

        // -------------------------------------------- public method start ---------------------------------------------//

        /**
         * 获取 跟Dir路径
         */
        fun getRootDir(): String? {
            return MMKV.getRootDir()
        }

        /**
         * 清除所有的kv缓存
         */
        fun clearKVCache() {
            // Builds the registry lazily, since this can run before any getKeyValueStrategy call.
            if (mKvFileNameMap == null) {
                mKvFileNameMap = MmkvStrategyImpl("")
            }
            // The in-memory set is the fallback, so with no saved list the loop still covers the
            // ids seen in this process. Example: memory {a} and saved {a, b} give {a, b}, and both
            // stores are cleared.
            val storedIdSet = mKvFileNameMap?.getStringSet("kv_file_name", HashSet(mMMapIdSet))
            if (null != storedIdSet) {
                for (item in storedIdSet) {
                    mMMapIdSet.add(item)
                }
            }
            // Each call below adds an id that is already in the set, so the set does not change
            // shape during iteration, and the registry is rewritten once per id.
            for (mmapId in mMMapIdSet) {
                // Each store has its own try, so a failure on one id does not stop the rest from
                // being cleared.
                try {
                    getKeyValueStrategy(mmapId).clear().commit()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            try {
                // The default store is cleared again after the loop, which covers the case where
                // its id was never recorded in the set.
                mKeyValueStrategy?.clear()?.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 清除指定name的kv file
         */
        fun removeKvFile(kvFileName: String) {
            if (mKvFileNameMap == null) {
                mKvFileNameMap = MmkvStrategyImpl("")
            }
            // The same merge of saved and in-memory ids as in clearKVCache, so a name registered
            // only in an earlier run still matches.
            val storedIdSet = mKvFileNameMap?.getStringSet("kv_file_name", HashSet(mMMapIdSet))
            if (null != storedIdSet) {
                for (item in storedIdSet) {
                    mMMapIdSet.add(item)
                }
            }
            for (mmapId in mMMapIdSet) {
                try {
                    // Matches with String equality; a name that was never registered clears
                    // nothing. The store is emptied and committed, and its id stays in the
                    // registry.
                    if (kvFileName == mmapId) {
                        getKeyValueStrategy(mmapId).clear().commit()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 清除除指定name之外的所有kv file，以及默认的kv缓存
         */
        fun removeKvFileExclude(kvFileName: String) {
            if (mKvFileNameMap == null) {
                mKvFileNameMap = MmkvStrategyImpl("")
            }
            val storedIdSet = mKvFileNameMap?.getStringSet("kv_file_name", HashSet(mMMapIdSet))
            if (null != storedIdSet) {
                for (item in storedIdSet) {
                    mMMapIdSet.add(item)
                }
            }
            for (mmapId in mMMapIdSet) {
                try {
                    // Every other id is cleared, including the null default id, because kvFileName
                    // can never be null.
                    if (kvFileName != mmapId) {
                        getKeyValueStrategy(mmapId).clear().commit()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            try {
                // The default store is then cleared explicitly, matching clearKVCache apart from
                // the one kept name.
                mKeyValueStrategy?.clear()?.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
