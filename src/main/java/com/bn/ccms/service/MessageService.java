package com.bn.ccms.service;

import android.content.Context;

import com.bn.ccms.dao.LMessageDao;
import com.bn.ccms.dao.impl.LMessageDaoImpl;
import com.bn.ccms.model.LMessage;
import com.bn.ccms.model.LMessageReaded;

import java.util.List;

/**
 * Thin wrapper; every call goes straight to the LMessageDao made from the given context.
 */
public class MessageService {
	LMessageDao dao ;
	public MessageService(Context context){
		dao=new LMessageDaoImpl(context);
	}
	/**
	 * 保存消息
	 * @param lmessage
	 */
	public void savaMessage(LMessage lmessage){
		dao.savaMessage(lmessage);
	}
	/**
	 * 保存消息读取记录
	 * @param messageReaded
	 */
	public void saveMessageReaded(LMessageReaded messageReaded){
		dao.saveMessageReaded(messageReaded);
	}
	/**
	 * 判断某条消息是否已阅读
	 * @param messageId
	 * @param userId
	 * @return
	 */
	public boolean isReaded(int messageId,int userId){
	   return dao.isReaded(messageId, userId);
	}
	/**
	 * 获取未读消息列表
	 * @param userId
	 * @return
	 */
	public List<LMessage> getNoReadMessage(int userId){
		return dao.getNoReadMessage(userId);
	}
	/**
	 * 获取已读消息列表
	 * @param userId
	 * @return
	 */
	public List<LMessage> getReadedMessage(int userId){
		return dao.getReadedMessage(userId);
	}
	/**
	 *获取全部消息列表
	 * @param userId
	 * @return
	 */
	public List<LMessage> getAllMessage(int userId){
		return dao.getAllMessage(userId);
	}
	
}
