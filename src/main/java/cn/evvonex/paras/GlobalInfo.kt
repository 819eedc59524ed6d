/*
 * Keeps one cached UserBean in memory, filled lazily from a JSON string saved in shared
 * preferences under a fixed key. Each update method first makes sure the cache is loaded, changes
 * one field of its data, then writes the whole bean back as JSON. reset clears only the memory
 * copy, so the next read or update parses the stored string again.
 */
package cn.evvonex.paras

import android.text.TextUtils

import cn.evvonex.bean.UserBean
import cn.evvonex.utils.CommonUtils
import cn.evvonex.utils.SPUtils

object GlobalInfo {
    var userInfo: UserBean? = null

    fun reset(){
        userInfo = null
    }

    fun updateLocalAmount(amount: Double?) {
        if (amount != null) {
            // If nothing is stored or parsing failed, userInfo stays null, the assignment is
            // skipped and saveUserInfoToSp writes nothing, so the update is dropped.
            loadUserBean()
            userInfo?.data?.balance = amount
            saveUserInfoToSp()
        }
    }

    fun updateLocalCoin(coin: Double?) {
        if (coin != null) {
            loadUserBean()
            userInfo?.data?.coin = coin
            saveUserInfoToSp()
        }
    }

    fun updateLocalPhone(phone: String?) {
        if (phone != null) {
            loadUserBean()
            userInfo?.data?.phone = phone
            saveUserInfoToSp()
        }
    }
    fun updateUserName(name: String?) {
        if (name != null) {
            loadUserBean()
            userInfo?.data?.name = name
            saveUserInfoToSp()
        }
    }

    private fun saveUserInfoToSp() {
        if (userInfo != null) {
            val userInfoStr = CommonUtils.getGson().toJson(userInfo)
            SPUtils.putSPString("yuelangame_userinfo", userInfoStr)
        }
    }

    private fun loadUserBean() {
        // Storage is read only while the cache is empty, so anything else writing the same key is
        // not seen until reset.
        if (userInfo == null) {
            val userInfoStr = SPUtils.getSPString("yuelangame_userinfo", "")
            if (!TextUtils.isEmpty(userInfoStr)) {
                try {
                    userInfo = CommonUtils.getGson().fromJson(userInfoStr, UserBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
    fun getUserBean(): UserBean? {
        loadUserBean()
        return userInfo
    }
}
