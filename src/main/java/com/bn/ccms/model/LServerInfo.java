/*
 * Holds the server settings row: id, server address, port, updating employee id, update time, and
 * three flags kept as strings. The eight-argument constructor takes port last, matching the column
 * order that LServerInfoDaoImpl.get selects. Reordering either side would silently swap values,
 * because most of them share the String type.
 */
package com.bn.ccms.model;

public class LServerInfo {
	private int _id;
	private String _serverip;
	private String _serverport;
	private int _updtemplid;
	private String _updtdt;
	private String _isSampling;
	private String _isAppointment;
	private String _isQuestionnaireType;
	public String get_serverport() {
		return _serverport;
	}
	public void set_serverport(String _serverport) {
		this._serverport = _serverport;
	}
	public String get_isSampling() {
		return _isSampling;
	}
	public void set_isSampling(String _isSampling) {
		this._isSampling = _isSampling;
	}
	public String get_isAppointment() {
		return _isAppointment;
	}
	public void set_isAppointment(String _isAppointment) {
		this._isAppointment = _isAppointment;
	}
	public String get_isQuestionnaireType() {
		return _isQuestionnaireType;
	}
	public void set_isQuestionnaireType(String _isQuestionnaireType) {
		this._isQuestionnaireType = _isQuestionnaireType;
	}
	
	public LServerInfo (){
		
	}
	
	/**
	 * Parameter order differs from field order. Port comes after the three flags, and updtemplid
	 * is the only int after id.
	 */
	public LServerInfo (int id, String serverip, 
			int updtemplid, String updtdt,String isSampling,String isAppointment,String isQuestionnaireType, String port){
		this._id = id;
		this._serverip = serverip;
		this._serverport = port;
		this._updtemplid = updtemplid;
		this._updtdt = updtdt;
		this._isSampling = isSampling;
		this._isAppointment = isAppointment; 
		this._isQuestionnaireType = isQuestionnaireType;
	}
	
	public int get_id() {
		return _id;
	}
	public void set_id(int id) {
		this._id = id;
	}
	public String get_serverip() {
		return _serverip;
	}
	public void set_serverip(String serverip) {
		this._serverip = serverip;
	}
	public int get_updtemplid() {
		return _updtemplid;
	}
	public void set_updtemplid(int updtemplid) {
		this._updtemplid = updtemplid;
	}
	public String get_updtdt() {
		return _updtdt;
	}
	public void set_updtdt(String updtdt) {
		this._updtdt = updtdt;
	}
	
	
}
