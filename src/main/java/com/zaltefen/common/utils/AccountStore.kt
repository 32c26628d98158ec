/*
 * Keeps the current account in memory and in a private SharedPreferences file, stored as a JSON
 * string under one key. getAccount loads from preferences only while the cache is null, setAccount
 * writes through to both, and clearAccount empties both. Callers share one instance created lazily
 * by the companion object.
 */
package com.zaltefen.common.utils

import android.text.TextUtils
import com.zaltefen.common.AppContext

class AccountStore {
    private var cachedAccount: Account? = null
    fun getAccount(): Account? {
        if (cachedAccount == null) {
            loadAccount()
        }
        // An account whose uid is null or empty comes back as null, yet stays cached, so
        // preferences are not read again.
        return if (!TextUtils.isEmpty(cachedAccount?.uid)) cachedAccount else null
    }

    private fun loadAccount() {
        val sp = AppContext.getContext().getSharedPreferences(prefsName, 0)
        val accountStr = sp.getString(accountKey, "")
        if (TextUtils.isEmpty(accountStr)) {
            // Caching a default Account when nothing is stored stops later calls from rereading
            // preferences.
            cachedAccount = Account()
            return
        }
        var account: Account? = null
        try {
            account = Account.fromJson(accountStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // When parsing fails the cache stays null, so the next getAccount tries preferences again.
        if (account == null) {
            return
        }
        cachedAccount = account
    }

    fun setAccount(account: Account?) {
        cachedAccount = account
        // A null account goes through clearAccount, which wipes storage as well as the cache.
        if (account == null) {
            clearAccount()
            return
        }
        try {
            val sp = AppContext.getContext().getSharedPreferences(prefsName, 0)
            sp.edit()
                .putString(accountKey, Account.toJsonString(account))
                .apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clearAccount() {
        cachedAccount = null
        try {
            val sp = AppContext.getContext().getSharedPreferences(prefsName, 0)
            // clear() removes every key in this preferences file, not only the account entry.
            sp.edit()
                .clear()
                .apply()
        } catch (e: Exception) {
        }
    }

    companion object {
        private var prefsName = "account"
        private var accountKey = "base64_account"
        private val instanceLazy = lazy { AccountStore() }

        @JvmStatic
        val instance: AccountStore
            get() = instanceLazy.value
    }
}
