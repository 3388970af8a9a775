/*
 * Forwards saving, updating and reading of the LServerInfo record to an LServerInfoDaoImpl built
 * from the given Context, adding no logic of its own.
 */
package com.bn.ccms.service;

import android.content.Context;

import com.bn.ccms.dao.LServerInfoDao;
import com.bn.ccms.dao.impl.LServerInfoDaoImpl;
import com.bn.ccms.model.LServerInfo;

public class userservice {

	LServerInfoDao serverInfoDao;
	public userservice(Context context){
		serverInfoDao = new LServerInfoDaoImpl(context);
	}
	//保存请求地址
	public void saveServerInfo(LServerInfo lServerInfo){
		serverInfoDao.save(lServerInfo);
	}
	//更新请求地址
	public void updateServerInfo(LServerInfo lServerInfo){
		serverInfoDao.update(lServerInfo);
	}
	//获取请求地址
	public LServerInfo getServerInfo(){
		return serverInfoDao.get();
	}
	
}
