package com.valmelor.ad_base.utils

import android.content.Context
import com.valmelor.ad_base.database.SystemMessageInfo
import com.valmelor.ad_base.greendao.DaoMaster
import com.valmelor.ad_base.greendao.DaoSession
import com.valmelor.ad_base.greendao.SystemMessageInfoDao

/** The app's database (greenDAO), opened once at start by AppContext. */
object DBManager {
    private lateinit var session: DaoSession

    fun init(context: Context) {
        session = DaoMaster(DaoMaster.OpenHelper(context, "app.db").writableDb).newSession()
    }

    /** The logged-in user's stored system messages, newest first. */
    fun querySystemMessages(): List<SystemMessageInfo>? = session.systemMessageInfoDao.queryBuilder()
        .where(SystemMessageInfoDao.Properties.UserId.eq(DataManager.getUserId())).orderDesc(SystemMessageInfoDao.Properties.Id).list()

    fun insertSystemMessage(info: SystemMessageInfo) = session.systemMessageInfoDao.insert(info)
}
